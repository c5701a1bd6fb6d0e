/*
 * Dialog that collects an email address to finish a social sign-up whose uid, timestamp, signature
 * and provider arrive through the fragment arguments. onCreate copies the arguments into fields. A
 * login click checks the email and, depending on doSubscribe, runs BackgroundTask.signUpWithSocial
 * on an io thread as a guest (flag true) or a subscriber (flag false), with callbacks on the main
 * thread. The guest path opens MainActivity and finishes the current activity; the subscriber path
 * asks a PurchaseHandler activity to start a purchase, and doPostPurchaseWork then shows a
 * thank-you dialog. The shared progressDialog and error flag link the loading UI to the observer
 * callbacks, and onDestroy unsubscribes both requests.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hu.sydator.commons.logging.L;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.interfaces.PostPurchaseWorker;
import tv.accedo.nbcu.interfaces.PurchaseHandler;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.util.Util;

public class PromptForEmailDialogFragment extends DialogFragment implements PostPurchaseWorker {

    /**
     * Tag that callers can use when adding this dialog to a fragment manager.
     */
    public static final String PROMPT_FOR_EMAIL_DIALOG_FRAGMENT_TAG = "promptforemaildialogfragmenttag";

    @Bind(R.id.email_address)
    EditText emailAddressEditTxt;
    @Bind(R.id.smallLogo)
    ImageView smallLogo;

    /**
     * When true, a valid email goes down the subscriber path; a missing argument means the guest
     * path.
     */
    private boolean doSubscribe = false;
    /**
     * These four values are passed unchanged to signUpWithSocial; each is an empty string when its
     * argument is missing.
     */
    private String gigyaUid = "";
    private String gigyaTimestamp = "";
    private String gigyaSignature = "";
    private String provider = "";

    /**
     * Lets the anonymous Observer in the subscriber path hand this fragment to startPurchase,
     * since a plain this there would be the Observer; cleared in onDestroy.
     */
    private Fragment instance;
    /**
     * Argument keys read in onCreate; the Bundle given to newInstance must use them.
     */
    public static final String EXTRA_DO_SUBSCRIBE = "dosubsribe";
    public static final String EXTRA_GIGYA_UID = "extraGigyaUid";
    public static final String EXTRA_GIGYA_TIMESTAMP = "extraGigyaTimestamp";
    public static final String EXTRA_GIGYA_SIGNATURE = "extraGigyaSignature";
    public static final String EXTRA_PROVIDER = "provider";

    /**
     * One loading dialog shared by both sign-up paths: showLoadingDialog reuses it while it is
     * showing, and onError, the guest completion and doPostPurchaseWork dismiss it.
     */
    private ProgressDialog progressDialog;
    private InputMethodManager imm;
    /**
     * Both subscriptions are kept so onDestroy can unsubscribe and stop callbacks that would touch
     * the views and dialogs of a destroyed fragment.
     */
    private Subscription guestSignUpSubscription;
    private Subscription subscriberSignUpSubscription;
    /**
     * Set by onError so that the guest path's onCompleted skips navigation when onNext has
     * reported a bad response itself; each guest sign-up resets it at its start and after
     * completion.
     */
    boolean error = false;

    /**
     * Arguments go in through setArguments so they survive fragment recreation and are read back
     * in onCreate.
     */
    public static PromptForEmailDialogFragment newInstance(Bundle args) {
        PromptForEmailDialogFragment fragment = new PromptForEmailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getArguments() != null) {
            doSubscribe = getArguments().getBoolean(EXTRA_DO_SUBSCRIBE, false);
            gigyaUid = getArguments().getString(EXTRA_GIGYA_UID, "");
            gigyaTimestamp = getArguments().getString(EXTRA_GIGYA_TIMESTAMP, "");
            gigyaSignature = getArguments().getString(EXTRA_GIGYA_SIGNATURE, "");
            provider = getArguments().getString(EXTRA_PROVIDER, "");
        }
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in a view callback.
        setStyle(STYLE_NORMAL, R.style.DialogAnimationFade);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prompt_email_modal, container, false);
        ButterKnife.bind(this, view);
        // The logo URL takes two lookups: the homepage config gives the small logo's asset key,
        // and the assets map turns that key into the URL that is loaded as an SVG.
        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet(smallLogoUrl, smallLogo);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar and keeps the keyboard hidden when the dialog opens; once the
        // keyboard appears, the window resizes.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The input manager is fetched only once the activity exists; until then hideKeyboard does
        // nothing.
        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    private void hideKeyboard() {
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @OnClick({R.id.close, R.id.login_email})
    public void doOnclick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getDialog().dismiss();
                break;
            case R.id.login_email:
                // Invalid input shows a snackbar and sends no request. Valid input passes the raw
                // field text, together with the stored social values, to the path chosen by
                // doSubscribe.
                if (Util.isValidEmail(emailAddressEditTxt.getText())) {
                    if (doSubscribe) {
                        signUpWithSocialAsSubscriber(emailAddressEditTxt.getText().toString(), gigyaUid, gigyaTimestamp, gigyaSignature, provider);
                    } else {
                        signUpWithSocialAsGuest(emailAddressEditTxt.getText().toString(), gigyaUid, gigyaTimestamp, gigyaSignature, provider);
                    }
                } else {
                    Util.showSnackbar(v, getResources().getString(R.string.validation_email_error));
                }
                break;
        }
    }

    private void signUpWithSocialAsGuest(String email, String gigyaUID, String timestamp, String signature, String provider) {
        // Cleared so that an error left from an earlier attempt does not block navigation after
        // this one.
        error = false;
        showLoadingDialog();
        // true marks a guest sign-up. Network work runs on the io scheduler, and callbacks run on
        // the main thread because they touch views and dialogs.
        guestSignUpSubscription = BackgroundTask.signUpWithSocial(getActivity(), email, gigyaUID, timestamp, signature, true, provider)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("SIGN IN", "Success sign in");
                        // onNext reports bad responses by calling onError directly, which does not
                        // end the stream, so onCompleted still arrives. For example, a response
                        // with getError() true sets error, and this check keeps it from opening
                        // MainActivity.
                        if (!error) {
                            // Opens MainActivity first, then closes the loading and prompt dialogs
                            // and finishes the activity that hosted this dialog.
                            NavigationHelper.startMainActivity(getActivity(), MainActivity.class);
                            progressDialog.dismiss();
                            getDialog().dismiss();
                            getActivity().finish();
                        }
                        error = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("SIGN IN", "Error sign in: " + e);
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Util.showSnackbar(emailAddressEditTxt, e.getMessage());
                        error = true;
                    }

                    @Override
                    public void onNext(UserResponse response) {
                        Log.i("SIGN IN", "Getting sign in response");
                        // A null response becomes the general error message, and a response
                        // flagged as an error uses its own message. Both go through this
                        // observer's onError, which dismisses the loading dialog and shows a
                        // snackbar.
                        if (response == null) {
                            this.onError(new Throwable(getResources().getString(R.string.general_error)));
                        }
                        if (response != null && response.getError()) {
                            this.onError(new Throwable(response.getMessage()));
                        }
                    }
                });
    }

    /**
     * Same request with the guest flag false. On success the loading dialog is not closed here; it
     * stays up until onError or doPostPurchaseWork closes it.
     */
    private void signUpWithSocialAsSubscriber(String email, String gigyaUID, String timestamp, String signature, String provider) {
        showLoadingDialog();
        // false marks a subscriber sign-up; the threading is the same as in the guest path.
        subscriberSignUpSubscription = BackgroundTask.signUpWithSocial(getActivity(), email, gigyaUID, timestamp, signature, false, provider)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("SIGN IN", "Success sign in");
                        error = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("SIGN IN", "Error sign in: " + e);
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Util.showSnackbar(emailAddressEditTxt, e.getMessage());
                        error = true;
                    }

                    @Override
                    public void onNext(UserResponse response) {
                        Log.i("SIGN IN", "Getting sign in response");

                        // The purchase starts only for a non-null response without an error, and
                        // only when the hosting activity implements PurchaseHandler; otherwise
                        // startPurchase is not called.
                        if (response != null && !response.getError()) {
                            if (getActivity() instanceof PurchaseHandler) {
                                ((PurchaseHandler) getActivity()).startPurchase(instance);
                            }
                        }
                        // Null and error responses are reported through this observer's onError,
                        // as in the guest path.
                        if (response == null) {
                            this.onError(new Throwable(getResources().getString(R.string.general_error)));
                        }
                        if (response != null && response.getError()) {
                            this.onError(new Throwable(response.getMessage()));
                        }

                    }
                });
    }

    /**
     * Closes the loading dialog that the subscriber path left open. On success it adds
     * ThanksForSubscribingDialogFragment with the fade style and closes this prompt; on failure it
     * only logs.
     */
    @Override
    public void doPostPurchaseWork(boolean isSuccess) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulled so that the next showLoadingDialog builds a fresh dialog.
            progressDialog = null;
        }
        if (isSuccess) {
            Bundle b = new Bundle();
            b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
            FragmentTransaction ft;
            ThanksForSubscribingDialogFragment newThanksForSubscribingDialogFragment = ThanksForSubscribingDialogFragment.newInstance(b);
            ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(newThanksForSubscribingDialogFragment, "ThanksForSubscribe");
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state; the added dialog may then be lost if the activity is restored.
            ft.commitAllowingStateLoss();
            getDialog().dismiss();
        } else {
            L.e("Purchase: " + isSuccess);
        }
    }

    /**
     * Builds a new ProgressDialog only when none is showing, so repeated calls do not stack
     * dialogs. The keyboard is hidden in either case.
     */
    private void showLoadingDialog() {
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            // Before Lollipop the progressDialogStyle theme is passed in; Lollipop and later use
            // the activity's default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                progressDialog = new ProgressDialog(getActivity());
            else
                progressDialog = new ProgressDialog(getActivity(), R.style.progressDialogStyle);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.dialog_bg)));
            // Back and outside touches cannot close it, so the user waits until the request
            // finishes or fails.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
            progressDialog.show();
        }
        hideKeyboard();
    }

    /**
     * Unbinds the views, closes any loading dialog and unsubscribes both requests so that no
     * pending callback reaches this destroyed fragment; instance is dropped so the fragment no
     * longer holds itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (guestSignUpSubscription != null) {
            guestSignUpSubscription.unsubscribe();
        }
        if (subscriberSignUpSubscription != null) {
            subscriberSignUpSubscription.unsubscribe();
        }
        instance = null;
    }


}
