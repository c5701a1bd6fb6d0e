/*
 * Shows a sign-up dialog that offers e-mail, Facebook or Twitter, or a switch to the login dialog,
 * with its text taken from the config's SignupLogin section. Choosing a social provider stores the
 * choice in isSocial and isFacebook and first asks PermissionsManager for write-external-storage
 * permission. Once that is granted, doLogin starts the provider login and passes this fragment as
 * the OnSocialLogin callback. A returned e-mail leads to signUpWithSocial, which asks a
 * PurchaseHandler activity to start the purchase; the activity's result then arrives in
 * doPostPurchaseWork. The shared progressDialog stays up across these asynchronous steps and is
 * dismissed on failure or at the end.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hu.sydator.commons.logging.L;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.interfaces.OnSocialLogin;
import tv.accedo.nbcu.interfaces.PostPurchaseWorker;
import tv.accedo.nbcu.interfaces.PurchaseHandler;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.managers.PermissionsManager;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.util.Util;

/***
 * <h1>Subscribe Now - Dialog Fragment</h1>
 * <p>This dialog lets the user sign up with e-mail, Facebook or Twitter</p> <br/>
 * <p>If the user already has an account, it offers a link to the login dialog</p>
 */
public class SubscribeNowDialogFragment extends DialogFragment implements OnSocialLogin, PostPurchaseWorker, PermissionsManager.IPermissionHandler {

    /**
     * Fragment tag used when adding the e-mail sign-up form dialog.
     */
    private static final String SUBSCRIBE_NOW_FORM_DIALOG_TAG = "SubscribeNowFormDialog";

    /**
     * Fragment tag used when showing the login dialog.
     */
    private static final String LOG_IN_TAG = "log_in";
    @Bind(R.id.smallLogo)
    ImageView smallLogo;

    /**
     * Set in onActivityCreated, so it is null before then; hideKeyboard checks for that.
     */
    private InputMethodManager imm;
    //UI Elements
    @Bind(R.id.sign_up_paid_page_title)
    TextView signUpPageTitle;
    @Bind(R.id.sign_up_paid_page_desc)
    TextView signUpPageDesc;
    @Bind(R.id.sign_up_email)
    Button signUpWithEmailBtn;
    @Bind(R.id.sign_up_facebook)
    Button signUpWithFacebookBtn;
    @Bind(R.id.sign_up_with_twitter)
    Button signUpWithTwitter;
    @Bind(R.id.login_here_text)
    TextView loginHereTxt;
    /**
     * A dialog that is already showing is reused; otherwise a new one is created. Several paths
     * null it after dismissing so the next call builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Points to this fragment from onCreate until onDestroy. The sign-up observer passes it to
     * startPurchase because inside the anonymous Observer, this would mean the observer.
     */
    private Fragment instance;
    /**
     * Set by doOnclick before the permission check and read later in doLogin, which may run only
     * after the permission flow returns. Starting at false means the unboxing in doLogin never
     * sees null.
     */
    private Boolean isSocial = false;
    private Boolean isFacebook = false;
    /**
     * Set true by the sign-up observer's onError and false by its onCompleted.
     */
    boolean error = false;
    /**
     * Created in onCreate with this fragment as the handler, so permission outcomes come back
     * through the IPermissionHandler methods below.
     */
    private PermissionsManager permissionsManager;

    /***
     * Instantiate a new SubscribeNowDialogFragment
     */
    public static SubscribeNowDialogFragment newInstance(Bundle args) {
        // The arguments may carry "Nbcu.dialogAnimStyle" to choose the dialog's animation style.
        SubscribeNowDialogFragment mSubscribeNowDialogFragment = new SubscribeNowDialogFragment();
        mSubscribeNowDialogFragment.setArguments(args);
        return mSubscribeNowDialogFragment;
    }

    /**
     * Uses the animation style from the arguments when present, falling back to
     * DialogAnimationSlideAndFade. The permission manager is created here so it exists before any
     * button can be tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Give it a default transition
        if (getArguments() != null)
            setStyle(DialogFragment.STYLE_NORMAL, getArguments().getInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationSlideAndFade));
        else setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogAnimationSlideAndFade);

        //tracking
        OmnitureMan.trackAppState(getContext(), "Subscribe: Step 2", "tve.subscribe", "true", "Sign Up", false);

        permissionsManager = new PermissionsManager();
        permissionsManager.setPermissionHandler(this);
    }

    /**
     * ButterKnife.bind must run before fillViewsFromAppgrid, because filling writes into the bound
     * views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscribe_now_modal, container, false);
        //inject
        ButterKnife.bind(this, view);


        Config.SignupLogin signupLogin = Service.config.getConfig(getActivity()).getSignupLogin();

        // fill the views
        fillViewsFromAppgrid(signupLogin);

        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        // The config's homepage small-logo value is used as a key into the assets map to get the
        // image URL.
        String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet(smallLogoUrl, smallLogo);


        //return the view
        return view;
    }

    /**
     * Fill the views with the data from the Config
     *
     * @param signupLogin object from which we get the text that needs to be displayed
     */
    private void fillViewsFromAppgrid(Config.SignupLogin signupLogin) {
        // With no SignupLogin section, the views keep whatever text the layout gives them.
        if (signupLogin != null) {
            Util.getCorrectStringFromAppgrid(signUpPageTitle, signupLogin.getTXT_SIGNUP_AS_PAID_PAGE_TITLE(), false);
            Util.getCorrectStringFromAppgrid(signUpPageDesc, signupLogin.getTXT_SIGNUP_AS_PAID_PAGE_DESC(), false);
            Util.getCorrectStringFromAppgrid(signUpWithEmailBtn, signupLogin.getBTN_TXT_SIGNUP_EMAIL(), false);
            Util.getCorrectStringFromAppgrid(signUpWithFacebookBtn, signupLogin.getBTN_TXT_SIGNUP_FACEBOOK(), false);
            Util.getCorrectStringFromAppgrid(signUpWithTwitter, signupLogin.getBTN_TXT_SIGNUP_TWITTER(), false);
            Util.getCorrectStringFromAppgrid(loginHereTxt, signupLogin.getTXT_SIGNUP_LOGIN_HERE(), true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the dialog's title bar, lets the window resize for the keyboard and starts with
        // the keyboard hidden.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @OnClick({R.id.close, R.id.sign_up_with_twitter, R.id.sign_up_facebook, R.id.login_here_text, R.id.sign_up_email})
    public void doOnclick(View view) {
        // Dispatches on the id of the tapped view; each id here matches one listener attached by
        // the view binder.
        switch (view.getId()) {
            case R.id.close: {
                getDialog().dismiss();
            }
            break;
            case R.id.sign_up_with_twitter: {
                isSocial = true;
                isFacebook = false;
                // The flags must be set before this call, because the permission grant can lead
                // straight to doLogin, which reads them.
                checkWriteExternalStoragePermissions();
                MixpanelMan.getInstance().setPath("Twitter");
                MixpanelMan.getInstance().track("Sign Up Step 2: Select Path", new HashMap<String, Object>() {{
                    put("Platform", "Android");
                    put("Path", "Twitter");
                }});
            }
            break;
            case R.id.sign_up_facebook: {
                isSocial = true;
                isFacebook = true;
                checkWriteExternalStoragePermissions();
                MixpanelMan.getInstance().setPath("Facebook");
                MixpanelMan.getInstance().track("Sign Up Step 2: Select Path", new HashMap<String, Object>() {{
                    put("Platform", "Android");
                    put("Path", "Facebook");
                }});
            }
            break;
            case R.id.login_here_text: {
                Bundle b = new Bundle();
                b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
                // The login dialog is shown with a plain fade, and then this dialog is dismissed
                // so only one of the two remains.
                LogInDialogFragment newLogInDialogFragment = LogInDialogFragment.newInstance(b);
                newLogInDialogFragment.show(getFragmentManager(), LOG_IN_TAG);
                getDialog().dismiss();
            }
            break;
            case R.id.sign_up_email: {
                Bundle b = new Bundle();
                b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
                SubscribeNowFormDialogFragment newSubscribeNowFormDialogFragment = SubscribeNowFormDialogFragment.newInstance(b);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(newSubscribeNowFormDialogFragment, SUBSCRIBE_NOW_FORM_DIALOG_TAG);
                // Committing while allowing state loss avoids the exception a normal commit throws
                // once the activity has saved its state.
                ft.commitAllowingStateLoss();
                getDialog().dismiss();
                // Unlike the social paths, e-mail is recorded as the path only after the form is
                // opened and this dialog dismissed.
                MixpanelMan.getInstance().setPath("Email");
                MixpanelMan.getInstance().track("Sign Up Step 2: Select Path", new HashMap<String, Object>() {{
                    put("Platform", "Android");
                    put("Path", "Email");
                }});
            }
            break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, and instance is dropped so nothing refers to this fragment
        // afterwards.
        ButterKnife.unbind(this);
        instance = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is needed to get the system service, which is why this happens here rather
        // than in onCreate.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /***
     * Closes the keyboard
     */
    private void hideKeyboard() {
        // Any exception is swallowed, for example when getView() returns null after the view is
        // gone.
        try {
            if (imm != null)
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /***
     * Shows loading Dialog
     */
    private void showLoadingDialog() {
        // Equivalent to "no dialog or not showing", so repeated calls never stack a second dialog
        // over a visible one. The keyboard is hidden in either case.
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(getActivity());
            } else {
                // Before Lollipop the dialog is built with the app's progressDialogStyle; from
                // Lollipop on it uses the default theme.
                progressDialog = new ProgressDialog(getActivity(), R.style.progressDialogStyle);
            }
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.dialog_bg)));
            // Not cancelable by back or an outside touch, so the user cannot dismiss it while a
            // request is still running.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
            progressDialog.show();
        }
        hideKeyboard();
    }

    /**
     * Try to sign up, when the signup is success -> start the purchase
     *
     * @param email     with which we sign in
     * @param gigyaUID to verify the social login
     * @param timestamp to verify the social login
     * @param signature to verify the social login
     * @param provider   to verify the social login
     */
    private void signUpWithSocial(String email, String gigyaUID, String timestamp, String signature, String provider) {
        showLoadingDialog();

        // Try to sign up the user, when the signup is success -> start the purchase
        BackgroundTask.signUpWithSocial(getActivity(), email, gigyaUID, timestamp, signature, false, provider).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserResponse>() {
            @Override
            public void onCompleted() {
                Log.i("SIGN IN", "Success sign in");
                error = false;
            }

            @Override
            public void onError(Throwable e) {
                Log.i("SIGN IN", "Error sign in: " + e);
                e.printStackTrace();
                // Dismisses the loading dialog and shows the error text as a snackbar anchored on
                // the e-mail button.
                progressDialog.dismiss();
                Util.showSnackbar(signUpWithEmailBtn, e.getMessage());
                error = true;

            }

            @Override
            public void onNext(UserResponse response) {
                Log.i("SIGN IN", "Getting sign in response");
                // On success the loading dialog stays up, and doPostPurchaseWork dismisses it when
                // the purchase finishes. A null response becomes the general error, and a response
                // flagged as an error passes its own message to onError.
                if (response != null && !response.getError()) {
                    if (getActivity() instanceof PurchaseHandler) {
                        ((PurchaseHandler) getActivity()).startPurchase(instance);
                    }
                }
                if (response == null) {
                    onError(new Throwable(getResources().getString(R.string.general_error)));
                }
                if (response != null && response.getError()) {
                    onError(new Throwable(response.getMessage()));
                }
            }
        });
    }


    @Override
    public void doPostPurchaseWork(boolean isSuccess) {
        // The loading dialog is dismissed whether the purchase succeeded or not.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Success replaces this dialog with the thanks dialog. On failure only a log line is
        // written and this dialog stays open.
        if (isSuccess) {
            Bundle b = new Bundle();
            b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
            ThanksForSubscribingDialogFragment newThanksForSubscribingDialogFragment = ThanksForSubscribingDialogFragment.newInstance(b);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(newThanksForSubscribingDialogFragment, "ThanksForSubscribe");
            ft.commitAllowingStateLoss();
            getDialog().dismiss();
        } else {
            L.e("Purchase: " + isSuccess);
        }
    }

    @Override
    public void onSocialLogin(boolean isSuccess, int errorCode, String email, String gigyaUID, String timestamp, String signature, String provider) {
        if (isSuccess) {
            // An e-mail that is null, empty or the literal "none" counts as missing. In that case
            // the user is asked for one, and the Gigya values plus "dosubsribe" true go to the
            // prompt dialog.
            if (email != null && !email.isEmpty() && !email.equals("none")) {
                signUpWithSocial(email, gigyaUID, timestamp, signature, provider);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Bundle b = new Bundle();
                b.putString("extraGigyaUid", gigyaUID);
                b.putString("extraGigyaTimestamp", timestamp);
                b.putString("extraGigyaSignature", signature);
                b.putBoolean("dosubsribe", true);
                PromptForEmailDialogFragment promptForEmailDialogFragment = PromptForEmailDialogFragment.newInstance(b);
                // A failure to add the prompt dialog is swallowed. The null check guards the
                // dismiss in case the dialog is already gone.
                try {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(promptForEmailDialogFragment, "promptforemaildialogfragmenttag");
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                }
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        } else {
            // Both providers anchor their failure snackbar on the Facebook button. Only error code
            // 200001 gets the cancel message; any other code gets the general social error.
            if (errorCode == 200001)// the user cancelled the login
                Util.showSnackbar(signUpWithFacebookBtn, getResources().getString(R.string.social_login_cancel));
            else
                Util.showSnackbar(signUpWithFacebookBtn, getResources().getString(R.string.social_login_error));
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Checks for permissions
     */
    private void checkWriteExternalStoragePermissions() {
        // The outcome does not come back here; it arrives through onGrantedPermission or one of
        // the explanation-dialog callbacks.
        permissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Try to login the user
     */
    private void doLogin() {
        // Tracking defaults to "Email". If isSocial is false, no login starts and only the step 3
        // tracking below runs.
        String path = "Email";

        if (isSocial) {
            // The loading dialog is shown before the provider login starts and stays up until
            // onSocialLogin or the sign-up observer dismisses it.
            showLoadingDialog();
            if (isFacebook) {
                Service.login.customSocialLogin("facebook", this, false);
                path = "Facebook";
            } else {
                Service.login.customSocialLogin("twitter", this, false);
                path = "Twitter";
            }
        }


        Map<String, Object> map = new HashMap<>();
        map.put("Platform", "Android");
        map.put("Path", path);
        MixpanelMan.getInstance().setPath(path);
        MixpanelMan.getInstance().track("Sign Up Step 3: User Info", map);
    }

    /**
     * Opens this app's system settings page, where the user can grant the permission by hand.
     */
    @Override
    public void onLargeExplanationDialogClick() {
        //open app settings
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Request code REQUEST_PERMISSION_SETTING makes onActivityResult check the permission again after the user leaves
        // the settings screen.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, PermissionsManager.REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onSimpleExplanationDialogClick() {
        // After the short explanation, the permission is requested again through the same check.
        checkWriteExternalStoragePermissions();
    }

    @Override
    public void onGrantedPermission() {
        // Permission is in place, so the login for the provider chosen in doOnclick can start.
        doLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Code REQUEST_PERMISSION_SETTING is the return from app settings. If the permission is still denied, the large
            // explanation is shown again, which leads back to settings.
            case PermissionsManager.REQUEST_PERMISSION_SETTING: {
                // Checks the permission directly here, because the user may or may not have
                // granted it on the settings screen.
                if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                    doLogin();
                else
                    permissionsManager.showLargeExplanationDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            }

        }
    }

}
