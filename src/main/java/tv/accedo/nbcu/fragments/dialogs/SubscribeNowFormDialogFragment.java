/*
 * Shows a modal form that collects a name, email and password, checks them locally, and then signs
 * the user up before handing off to a purchase. A subscribe tap runs validateUserInfo and then a
 * write-external-storage permission check through PermissionsManager. The grant callback, or a
 * grant found on return from the app settings screen, calls doSignUp. The sign-up runs on an io
 * thread and reports back on the main thread. On a good response it asks a PurchaseHandler
 * activity to start the purchase with this fragment, and doPostPurchaseWork then closes the
 * progress dialog and, on success, replaces this dialog with a thank-you dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hu.sydator.commons.logging.L;

import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.interfaces.PostPurchaseWorker;
import tv.accedo.nbcu.interfaces.PurchaseHandler;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.managers.PermissionsManager;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.util.Util;

public class SubscribeNowFormDialogFragment extends DialogFragment implements PostPurchaseWorker, PermissionsManager.IPermissionHandler{
    @Bind(R.id.sign_up_form_title) TextView signupFormTitle;
    @Bind(R.id.sign_up_form_desc) TextView signupFormDesc;

    @Bind(R.id.firstname) EditText firstNameEditTxt;
    @Bind(R.id.lastname) EditText lastNameEditTxt;

    @Bind(R.id.email_address) EditText emailAddressEditTxt;
    @Bind(R.id.email_address_confirm) EditText emailAddressConfirmEditTxt;
    @Bind(R.id.password) EditText passwordEditTxt;
    @Bind(R.id.password_confirm) EditText passwordConfirmEditTxt;

    @Bind(R.id.subscribe_btn) Button subscribeBtn;

    @Bind(R.id.subs_by_clicking) TextView signupByClicking;
    @Bind(R.id.subs_i_accept) TextView signupIAccept;
    @Bind(R.id.subs_tou) TextView signupFormTou;
    @Bind(R.id.subs_and) TextView signupFormAnd;
    @Bind(R.id.subs_pp) TextView signupFormPP;
    @Bind(R.id.subtitle) TextView subtitle;
    @Bind(R.id.smallLogo)
    ImageView smallLogo;

    /**
     * Holds this fragment for the anonymous Observer in signUpWithEmail, where "this" would mean
     * the observer. It is set in onCreate and cleared in onDestroy.
     */
    private Fragment instance;
    /**
     * Fetched in onActivityCreated. hideKeyboard does nothing while it is still null.
     */
    private InputMethodManager imm;
    private static final int PASSWORD_MIN_LENGTH = 8;
    private ProgressDialog progressDialog;

    private PermissionsManager permissionsManager;
    /**
     * Set to true by the sign-up observer's onError and to false by its onCompleted.
     */
    boolean error = false;


    public static SubscribeNowFormDialogFragment newInstance(Bundle args) {
        SubscribeNowFormDialogFragment fragment = new SubscribeNowFormDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The animation style comes from the "Nbcu.dialogAnimStyle" argument. It falls back to
        // DialogAnimationFade both when that key is absent and when no arguments were given.
        if(getArguments()!=null)
            setStyle(DialogFragment.STYLE_NORMAL, getArguments().getInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade));
        else
            setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogAnimationFade);

        OmnitureMan.trackAppState(getContext(), "Subscriber: Step 3", "tve.userinfo", "true", "Sign Up", false);
        // Registers this fragment as the permission handler. The IPermissionHandler methods at the
        // end of the class carry the sign-up flow forward.
        permissionsManager = new PermissionsManager();
        permissionsManager.setPermissionHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribre_now_form_modal, container, false);
        ButterKnife.bind(this, view);

        Config.SignupLogin signUpConfig = Service.config.getConfig(getActivity()).getSignupLogin();
        fillViewsFromAppgrid(signUpConfig);
        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        // Two lookups happen here. The homepage config's small-logo value is used as a key into
        // the assets map, and the URL found there is loaded as an SVG into smallLogo.
        String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet(smallLogoUrl, smallLogo);
        return view;
    }

    private void fillViewsFromAppgrid(Config.SignupLogin signUpConfig){
        // With no sign-up config, the labels keep whatever text the layout gives them. The last
        // argument is true only for the terms-of-use and privacy-policy labels, the two views that
        // doOnclick opens as links.
        if (signUpConfig != null) {
            Util.getCorrectStringFromAppgrid(signupFormTitle, signUpConfig.getTXT_SIGNUP_AS_PAID_PAGE_TITLE(), false);
            Util.getCorrectStringFromAppgrid(signupFormDesc, signUpConfig.getTXT_SIGNUP_AS_PAID_PAGE_DESC(), false);
            Util.getCorrectStringFromAppgrid(subtitle, signUpConfig.getTXT_SIGNUP_AS_PAID_PAGE_SUBTITLE(), false);
            Util.getCorrectStringFromAppgrid(subscribeBtn, signUpConfig.getBTN_TXT_SUBSCRIBE(), false);

            Util.getCorrectStringFromAppgrid(signupByClicking, signUpConfig.getTXT_TOU_PP_0_PAID(), false);
            Util.getCorrectStringFromAppgrid(signupIAccept, signUpConfig.getTXT_TOU_PP_1(), false);
            Util.getCorrectStringFromAppgrid(signupFormTou, signUpConfig.getTXT_TOU_PP_2(), true);
            Util.getCorrectStringFromAppgrid(signupFormAnd, signUpConfig.getTXT_TOU_PP_3(), false);
            Util.getCorrectStringFromAppgrid(signupFormPP, signUpConfig.getTXT_TOU_PP_4(), true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //no title for the modal; keep the keyboard hidden and resize the layout when it shows
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hideKeyboard() {
        // imm is set only once onActivityCreated has run, so this check covers calls made before
        // that.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @OnClick({R.id.close, R.id.subscribe_btn, R.id.subs_tou, R.id.subs_pp})
    public void doOnclick(View v) {
        // One handler serves all four bound views. It switches on the view id, and any other id
        // falls through with no action.
        switch (v.getId()) {
            case R.id.close: {
                getDialog().dismiss();
                break;
            }
            case R.id.subs_tou: {
                Intent touIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.subs_tou)));
                startActivity(touIntent);
                break;
            }
            case R.id.subs_pp: {
                Intent ppIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.subs_pp)));
                startActivity(ppIntent);
                break;
            }
            case R.id.subscribe_btn: {
                // A valid form does not sign up directly. It first asks for write-external-storage
                // permission, and the sign-up itself starts from onGrantedPermission or
                // onActivityResult.
                if (validateUserInfo(v)) {
                    checkWriteExternalStoragePermissions();
                }
                break;
            }
        }
    }

    private void signUpWithEmail(String emailAddress, String password, String firstName, String lastName) {
        // Before Lollipop the progress dialog gets the explicit progressDialogStyle theme. From
        // Lollipop on, it uses the default theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(getActivity());
        } else {
            progressDialog = new ProgressDialog(getActivity(), R.style.progressDialogStyle);
        }
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.dialog_bg)));
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        // The dialog cannot be cancelled by back or by an outside touch, so it stays up until
        // onError or doPostPurchaseWork dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        hideKeyboard();
        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // observer callbacks can touch views and the progress dialog.
        BackgroundTask.signUpWithEmail(getActivity(), emailAddress, password, firstName, lastName, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("SIGN IN", "Success sign in");
                        // onCompleted does not dismiss the progress dialog. After a success, that
                        // is left to doPostPurchaseWork.
                        error = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("SIGN IN", "Error sign in: " + e);
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Util.showSnackbar(subscribeBtn, e.getMessage());
                        error = true;
                    }

                    @Override
                    public void onNext(UserResponse userResponse) {
                        Log.i("SIGN IN", "Getting sign in response");
                        // There are three outcomes. A non-null response without an error starts
                        // the purchase, but only if the host activity is a PurchaseHandler. A null
                        // response becomes onError with the general error string. An error
                        // response becomes onError with the response's own message, which the user
                        // then sees in a snackbar.
                        if (userResponse != null && !userResponse.getError()) {
                            if (getActivity() instanceof PurchaseHandler) {
                                ((PurchaseHandler) getActivity()).startPurchase(instance);
                            }
                        }
                        if (userResponse == null) {
                            onError(new Throwable(getResources().getString(R.string.general_error)));
                        }
                        if (userResponse != null && userResponse.getError()) {
                            onError(new Throwable(userResponse.getMessage()));
                        }
                    }
                });
    }

    @Override
    public void doPostPurchaseWork(boolean isSuccess) {
        // The progress dialog from signUpWithEmail is closed and dropped here whether or not the
        // purchase succeeded.
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(isSuccess) {
            Bundle args = new Bundle();
            args.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
            ThanksForSubscribingDialogFragment fragment = ThanksForSubscribingDialogFragment.newInstance(args);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(fragment, "ThanksForSubscribe");
            // commitAllowingStateLoss lets the thank-you dialog be added even after the activity
            // has saved its state, where commit would throw. This dialog is dismissed only after
            // the new one is queued.
            ft.commitAllowingStateLoss();
            getDialog().dismiss();
        } else {
            // On failure only a log line is written, and this form stays open.
            L.e("Purchase: " + isSuccess);
        }
    }

    private boolean isUserDataFilled(View v) {
        // Checks only that each of the six fields has at least one character, so a field holding a
        // single space counts as filled. Format and matching are checked later.
        return firstNameEditTxt.getText().length() > 0 &&
                lastNameEditTxt.getText().length() > 0 &&
                emailAddressEditTxt.getText().length() > 0 &&
                emailAddressConfirmEditTxt.getText().length() > 0 &&
                passwordEditTxt.getText().length() > 0 &&
                passwordConfirmEditTxt.getText().length() > 0;
    }

    private boolean validateUserInfo(View v) {
        boolean ret = false;
        // The checks run in order and stop at the first failure, showing one snackbar: empty
        // fields, then email format, then an exact, case-sensitive match between the two email
        // fields, then the password rules. For example, a confirmation that differs from the email
        // only in letter case still fails the match check.
        if (!isUserDataFilled(v))
            showFormErrorMessage(v, getResources().getString(R.string.form_validation_error));
        else if (!Util.isValidEmail(emailAddressEditTxt.getText()))
            showFormErrorMessage(v, getResources().getString(R.string.form_login_email_error_message));
        else if(!String.valueOf(emailAddressEditTxt.getText()).equals(String.valueOf(emailAddressConfirmEditTxt.getText()))) {
            showFormErrorMessage(v, getResources().getString(R.string.different_email_validation_error));
        } else
            ret = isPasswordValid(v);

        return ret;
    }

    private boolean isPasswordValid(View v) {
        boolean ret = false;
        // With PASSWORD_MIN_LENGTH at 8, a 7-character password fails with the length message
        // formatted with 8, while an 8-character one goes on to the confirmation check. Only the
        // first password field's length is tested, and the confirmation must then equal it
        // exactly.
        if (passwordEditTxt.getText().length() < PASSWORD_MIN_LENGTH)
            showFormErrorMessage(v,
                    String.format(getResources().getString(R.string.pass_validation_error),
                            PASSWORD_MIN_LENGTH));
        else if(!String.valueOf(passwordEditTxt.getText()).equals(String.valueOf(passwordConfirmEditTxt.getText())))
            showFormErrorMessage(v, getResources().getString(R.string.not_matching_pw));
        else
            ret = true;
        return ret;
    }

    private void showFormErrorMessage(View v, String message) {
        Util.showSnackbar(v, message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, and clearing instance drops the fragment reference the
        // sign-up observer would pass to startPurchase.
        ButterKnife.unbind(this);
        instance = null;
    }

    private void checkWriteExternalStoragePermissions(){
        // No result is returned here. The flow goes on through the handler methods of the fragment
        // registered in onCreate.
        this.permissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void doSignUp(){
        // Reads the field values at the moment the sign-up starts, which may be after a trip to
        // the settings screen rather than at validation time.
        signUpWithEmail(emailAddressEditTxt.getText().toString(),
                passwordEditTxt.getText().toString(),
                firstNameEditTxt.getText().toString(),
                lastNameEditTxt.getText().toString());
    }

    /**
     * Opens this app's settings page. Request code REQUEST_PERMISSION_SETTING is matched in onActivityResult.
     */
    @Override
    public void onLargeExplanationDialogClick() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, PermissionsManager.REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onSimpleExplanationDialogClick() {
        // Runs the permission check again once the short explanation has been acknowledged.
        checkWriteExternalStoragePermissions();
    }

    @Override
    public void onGrantedPermission() {
        doSignUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen, the permission is checked directly. If it was
        // granted, the sign-up starts; otherwise the large explanation dialog is shown again, and
        // its click can reopen settings.
        if(requestCode == PermissionsManager.REQUEST_PERMISSION_SETTING){
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                doSignUp();
            } else {
                permissionsManager.showLargeExplanationDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }
}
