/*
 * Shows a login dialog that offers email, Facebook and Twitter login plus a sign-up link. Each
 * login button records the chosen path in isSocial and isFacebook and then asks PermissionsManager
 * for write-external-storage. Once that is granted, either directly or after a return from the
 * settings screen, doLogin acts on those flags. A social login goes through Service.login and
 * returns through onSocialLogin. An email login runs FetcherTask, which either opens the password
 * dialog or logs in directly through logInWithEmail, and a successful login starts MainActivity
 * and finishes the host activity. progressDialog, ft and loginSubscription are shared across these
 * steps and released in onDestroy.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.interfaces.OnSocialLogin;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.PermissionsManager;
import tv.accedo.nbcu.model.FantomUser;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.util.Util;

/**
 * Dialog fragment for handle the login options, login with email, facebook, twitter, and sign up
 */
public class LogInDialogFragment extends DialogFragment implements OnSocialLogin, PermissionsManager.IPermissionHandler {
    /**
     * The permissions manager
     */
    private PermissionsManager permissionsManager;
    /**
     * The  progress dialog.
     */
    private ProgressDialog progressDialog;

    @Bind(R.id.email_address)
    EditText emailAddressEditTxt;
    @Bind(R.id.login_with_email)
    Button loginWithEmailBtn;
    @Bind(R.id.login_facebook)
    Button loginWithFacebookBtn;
    @Bind(R.id.login_twitter)
    Button loginWithTwitter;
    @Bind(R.id.sign_up_here_txt)
    TextView signUpHereText;
    @Bind(R.id.login_not_a_member)
    TextView loginNotAMember;
    @Bind(R.id.login_welcome)
    TextView loginWelcome;
    @Bind(R.id.login_welcome_user_name)
    TextView loginWelcomeUserName;
    @Bind(R.id.smallLogo)
    ImageView smallLogo;
    private InputMethodManager imm;
    /**
     * Tag under which the sign-up dialog is added to the fragment manager.
     */
    private static final String SIGN_UP_TAG = "signUp";

    /**
     * The user email bundle key
     */
    public static String USER_EMAIL_BUNDLE_ARGS = "userEmail";
    /**
     * The user first name bundle key
     */
    public static String USER_FIRST_NAME_BUNDLE_ARGS = "userFirstName";
    /**
     * The email lookup in flight, if any. doLogin cancels the previous one before starting
     * another, and onDestroy cancels whatever is still pending.
     */
    private FetcherTask ft;
    private String LOGIN_DIALOG_TAG = "LoginWithEmailDialog";
    /**
     * Set in doOnclick before the permission check and read later in doLogin, because the grant
     * arrives through a separate callback.
     */
    private Boolean isSocial = false;
    private Boolean isFacebook = false;
    /**
     * Cleared when a login request starts, set in onError and checked then cleared in onCompleted
     * of the same login request.
     */
    boolean error = false;
    /**
     * Kept so onDestroy can stop a login request that is still running.
     */
    private Subscription loginSubscription;

    /**
     * args may carry an "Nbcu.dialogAnimStyle" int, which onCreate uses as the dialog style.
     */
    public static LogInDialogFragment newInstance(Bundle args) {
        LogInDialogFragment mLogInDialogFragment = new LogInDialogFragment();
        mLogInDialogFragment.setArguments(args);
        return mLogInDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If arguments are missing, or have no style key, the style falls back to
        // DialogAnimationFade. The sign-up path passes that same style explicitly.
        if (getArguments() != null) {
            setStyle(DialogFragment.STYLE_NORMAL, getArguments().getInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade));
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogAnimationFade);
        }

        // Created here so it exists before any click can reach
        // checkWriteExternalStoragePermissions. This fragment receives its callbacks.
        permissionsManager = new PermissionsManager();
        permissionsManager.setPermissionHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_modal, container, false);

        // Binding must come first, because fillViewsFromAppgrid and the logo load below write to
        // the bound fields.
        ButterKnife.bind(this, view);

        Config.SignupLogin signupLogin;
        signupLogin = Service.config.getConfig(getActivity()).getSignupLogin();

        fillViewsFromAppgrid(signupLogin);

        //Logo
        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        // The homepage config's small-logo value is used as a key into the assets map. If that key
        // is absent, Map.get yields null for the URL.
        String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet(smallLogoUrl, smallLogo);

        return view;
    }

    /**
     * Fill the Views of the fragment from app grid
     */
    private void fillViewsFromAppgrid(Config.SignupLogin signupLogin) {
        // With no signupLogin config the layout's own texts stay in place. Only the sign-up link
        // is filled with the last argument set to true.
        if (signupLogin != null) {
            Util.getCorrectStringFromAppgrid(loginWelcome, signupLogin.getTXT_LOGIN_PAGE_TITLE(), false);
            Util.getCorrectStringFromAppgrid(loginWithEmailBtn, signupLogin.getBTN_TXT_LOGIN_EMAIL(), false);
            Util.getCorrectStringFromAppgrid(loginWithFacebookBtn, signupLogin.getBTN_TXT_LOGIN_FACEBOOK(), false);
            Util.getCorrectStringFromAppgrid(loginWithTwitter, signupLogin.getBTN_TXT_LOGIN_TWITTER(), false);
            Util.getCorrectStringFromAppgrid(loginNotAMember, signupLogin.getTXT_LOGIN_NOT_MEMBER(), false);
            Util.getCorrectStringFromAppgrid(signUpHereText, signupLogin.getTXT_LOGIN_SIGNUP_HERE(), true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //this prevents the title separator to be visible
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
        // does appear.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @OnClick({R.id.login_with_email, R.id.login_facebook, R.id.login_twitter, R.id.sign_up_here_txt, R.id.close})
    public void doOnclick(View view) {

        switch (view.getId()) {
            case R.id.close:
                getDialog().dismiss();
                break;
            case R.id.login_with_email:
                // An empty field shows form_validation_error, and a non-empty invalid address
                // shows form_login_email_error_message. A valid address clears isSocial and starts
                // the permission check. isFacebook is left unchanged, since doLogin ignores it
                // when isSocial is false.
                if (emailAddressEditTxt.getText().length() > 0) {
                    if (Util.isValidEmail(emailAddressEditTxt.getText())) {
                        isSocial = false;
                        checkWriteExternalStoragePermissions();
                    } else {
                        tv.accedo.nbcu.util.Util.showSnackbar(view, R.string.form_login_email_error_message);
                    }
                } else {
                    tv.accedo.nbcu.util.Util.showSnackbar(view, R.string.form_validation_error);
                }
                break;
            case R.id.login_facebook:
                isSocial = true;
                isFacebook = true;
                checkWriteExternalStoragePermissions();
                break;
            case R.id.login_twitter:
                isSocial = true;
                isFacebook = false;
                checkWriteExternalStoragePermissions();
                break;
            case R.id.sign_up_here_txt:
                // The sign-up dialog is shown through this fragment's manager before this dialog
                // is dismissed, and the start event is tracked afterwards.
                Bundle b = new Bundle();
                b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
                SubscribeNowDialogFragment newSubscribeNowDialogFragment = SubscribeNowDialogFragment.newInstance(b);
                newSubscribeNowDialogFragment.show(getFragmentManager(), SIGN_UP_TAG);
                getDialog().dismiss();
                MixpanelMan.getInstance().track("Sign Up Step 1: Start Now Button", new HashMap<String, Object>(){
                    {
                        put("Platform", "Android");
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // imm is set only here, so hideKeyboard does nothing before the activity is created.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The outcome comes back through the IPermissionHandler callbacks further down, with
     * onGrantedPermission leading to doLogin.
     */
    private void checkWriteExternalStoragePermissions(){
        permissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * This method hide the keyboard.
     */
    private void hideKeyboard() {
        if (imm != null)
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * The identifier sent is gigyaUid for a social login and the email otherwise. For example,
     * onSocialLogin passes isSocial true, so the email argument is not used. Every shown caller
     * passes a null password.
     */
    private void logInWithEmail(String email, String pass, boolean isSocial, String gigyaUid,
                                String timestamp, String signature) {
        showLoadingDialog();
        // Reset so that a failure from an earlier request cannot suppress the success of this one.
        error = false;
        String finalUserIdentifier;
        if (isSocial) {
            finalUserIdentifier = gigyaUid;
        } else {
            finalUserIdentifier = email;
        }

        loginSubscription = BackgroundTask.logInWithEmail(getActivity(), finalUserIdentifier, pass, isSocial,
                timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        //Sign in success

                        Log.i("SIGN IN", "Success sign in");
                        // onNext may already have called onError for an error response while the
                        // stream still completes. The flag stops navigation in that case. For
                        // example, when response.getError() is true, a snackbar shows, error
                        // becomes true, and this method skips MainActivity and resets the flag.
                        if(!error) {
                            NavigationHelper.startMainActivity(getActivity(), MainActivity.class);
                            progressDialog.dismiss();
                            getDialog().dismiss();
                            getActivity().finish();
                        }
                        error=false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        //Handle Errors
                        Log.i("SIGN IN", "Error sign in: " + e);
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Util.showSnackbar(emailAddressEditTxt, e.getMessage());
                        error = true;
                    }

                    @Override
                    public void onNext(UserResponse response) {
                        //Handle Response
                        Log.i("SIGN IN", "Getting sign in response");
                        // A null response produces the general_login_error text, and an error
                        // response produces its own message. A normal response does nothing here,
                        // because success is handled in onCompleted.
                        if (response == null || response.getError()) {
                            if(response!= null && response.getError()) {
                                onError(new Throwable(response.getMessage()));
                            }
                            else{
                                onError(new Throwable(getResources().getString(R.string.general_login_error)));
                            }
                        }
                    }
                });
    }


    /**
     * This method launches the dialog for typing the password.
     */
    private void tryItWithPassword(String userFirstName) {

        // The typed email is always passed. The first name is added only when it is non-empty, so
        // the receiving dialog finds no key otherwise.
        Bundle args = new Bundle();
        args.putString(USER_EMAIL_BUNDLE_ARGS, String.valueOf(emailAddressEditTxt.getText()));
        if (userFirstName != null && !userFirstName.isEmpty())
            args.putString(USER_FIRST_NAME_BUNDLE_ARGS, userFirstName);

        LoginWithEmailDialogFragment newLoginWithEmailDialogFragment = LoginWithEmailDialogFragment.newInstance(args);
        newLoginWithEmailDialogFragment.show(getFragmentManager(), LOGIN_DIALOG_TAG);
        getDialog().dismiss();
    }

    /**
     * This method show the loading dialog.
     */
    private void showLoadingDialog() {
        // Any earlier loading dialog is dismissed first so only one is held at a time. doLogin,
        // FetcherTask and logInWithEmail each call this.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Before Lollipop a custom progressDialogStyle is applied, and from Lollipop on the
        // default theme is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(getActivity());
        } else {
            progressDialog = new ProgressDialog(getActivity(), R.style.progressDialogStyle);
        }
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.dialog_bg)));
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        // The user cannot cancel this dialog, so only the login code paths and onDestroy close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is cancelled and the subscription dropped after the view fields are cleared, so
        // later results do not reach those fields.
        ButterKnife.unbind(this);
        if(ft!= null){
            ft.cancel(true);
            ft = null;
        }
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onSocialLogin(boolean isSuccess, int errorCode, String email, String gigyaUID,
                              String timestamp, String signature, String provider) {
        // On success the social identity goes to logInWithEmail. On failure, errorCode 200001
        // shows the social_login_cancel text and any other code shows social_login_error. The
        // loader opened by doLogin is closed here because no request follows.
        if (isSuccess) {
            logInWithEmail(email, null, true, gigyaUID, timestamp, signature);
        } else {
            if (errorCode == 200001) {
                Util.showSnackbar(loginWithFacebookBtn, getResources().getString(R.string.social_login_cancel));
            } else {
                Util.showSnackbar(loginWithFacebookBtn, getResources().getString(R.string.social_login_error));
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Runs only once the permission is granted. The social path shows the loader and hands this
     * fragment to customSocialLogin as its callback. The email path cancels any pending lookup so
     * that only the newest one can finish.
     */
    private void doLogin(){
        if (isSocial) {
            showLoadingDialog();
            // Logging in
            if (isFacebook) {
                Service.login.customSocialLogin("facebook", this, false);
            } else {
                Service.login.customSocialLogin("twitter", this, false);
            }
        } else {
            if (ft != null) {
                ft.cancel(true);
                ft = null;
            }
            ft = new FetcherTask(emailAddressEditTxt.getText().toString());
            ft.execute();
        }
    }

    @Override
    public void onLargeExplanationDialogClick() {
        // Opens this app's system details page, where the user can grant the permission by hand.
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // Request code REQUEST_PERMISSION_SETTING must match the case in onActivityResult, which re-checks the permission
        // on return from settings.
        startActivityForResult(intent, PermissionsManager.REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onSimpleExplanationDialogClick() {
        // After the short explanation the permission request is simply repeated.
        checkWriteExternalStoragePermissions();
    }

    @Override
    public void onGrantedPermission() {
        //The permission has been granted
        doLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // returning from the app settings screen
            case PermissionsManager.REQUEST_PERMISSION_SETTING:
                // On return from settings the permission is checked directly. If it is still
                // denied, the large explanation is shown again, and that can lead back to
                // settings.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //The permission has been granted
                    doLogin();
                }else{
                    permissionsManager.showLargeExplanationDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An inner, non-static class that reads the fragment's fields and dialogs directly.
     */
    private class FetcherTask extends AsyncTask<Void, Void, FantomUser> {
        private final String userName;

        public FetcherTask(String userName) {
            this.userName = userName;
        }

        @Override
        protected void onPreExecute() {

            showLoadingDialog();
        }

        @Override
        protected FantomUser doInBackground(Void... params) {
            // Runs off the main thread. It asks the user profile service whether this user name
            // needs a password.
            return Service.userprofile.isPasswordRequired(getContext(), userName);
        }

        @Override
        protected void onPostExecute(FantomUser result) {
            progressDialog.dismiss();

            // If the name is not a user, no_username_error is shown. A user with a password gets
            // the password dialog. A user without one who registered socially is told to use
            // social login, and anyone else is logged in directly with no password.
            if (result.isUser()) {
                if (result.hasPassword()) {
                    tryItWithPassword(result.getUserFirstName());
                } else {
                    if (result.isSocial())
                        tv.accedo.nbcu.util.Util.showSnackbar(emailAddressEditTxt, "Error, you registered via social, please try social login.");
                    else
                        logInWithEmail(emailAddressEditTxt.getText().toString(), null, false, null, null, null);
                }
            } else {
                tv.accedo.nbcu.util.Util.showSnackbar(emailAddressEditTxt, getResources().getString(R.string.no_username_error));
            }

        }
    }
}
