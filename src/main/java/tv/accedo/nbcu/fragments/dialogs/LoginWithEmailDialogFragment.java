/*
 * Signs a user in with email and password, or requests a password-reset code for the typed email,
 * from inside a dialog. A login click checks the email and a minimum password length, then asks
 * PermissionsManager for write-external-storage permission. The login call runs only once that
 * permission is granted, through onGrantedPermission or through onActivityResult after the
 * settings screen. Both network calls share the progressDialog, subscription and error fields:
 * onNext turns a failed response into onError, which sets error so that the following onCompleted
 * skips the success path. onDestroy dismisses the progress dialog and unsubscribes.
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.managers.PermissionsManager;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.util.Util;

public class LoginWithEmailDialogFragment extends DialogFragment implements PermissionsManager.IPermissionHandler{

    /**
     * Shorter passwords are rejected before any permission check or network call; a 7-character
     * password shows the validation snackbar with 8 formatted into it.
     */
    private final static int MINIMUM_PASSWORD_LENGTH = 8;

    private ProgressDialog progressDialog;
    private Bundle args;

    @Bind(R.id.welcome_back_user_name)
    TextView welcomeUserName;
    @Bind(R.id.email_address)
    EditText emailAddressEditTxt;
    @Bind(R.id.password)
    EditText passwordEditTxt;
    @Bind(R.id.login_email)
    Button loginBtn;
    @Bind(R.id.forgot_px_click_here_txt)
    TextView clickHereTxt;
    @Bind(R.id.smallLogo)
    ImageView smallLogo;

    /**
     * Set by onError and read by onCompleted of the running request, so a response flagged as
     * failed in onNext is not also treated as success; it is reset when each request starts and
     * after each completion.
     */
    boolean error = false;
    /**
     * Holds the latest request's subscription so onDestroy can unsubscribe it.
     */
    private Subscription subscription;

    private PermissionsManager permissionsManager;

    /**
     * The arguments may carry the dialog animation style, the user's email and the user's first
     * name, which are read in onCreate and onViewCreated.
     */
    public static LoginWithEmailDialogFragment newInstance(Bundle args){
        LoginWithEmailDialogFragment mLoginWithEmailDialogFragment =new LoginWithEmailDialogFragment();
        mLoginWithEmailDialogFragment.setArguments(args);
        return mLoginWithEmailDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Uses the Nbcu.dialogAnimStyle argument when present, and otherwise the fade
            // animation style.
            setStyle(STYLE_NORMAL, getArguments().getInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade));
        }else{
            setStyle(STYLE_NORMAL, R.style.DialogAnimationFade);
        }
        // The fragment registers itself as the handler, so permission outcomes come back through
        // onGrantedPermission and the explanation-dialog callbacks below.
        permissionsManager = new PermissionsManager();
        permissionsManager.setPermissionHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_with_email_modal, container, false);
        ButterKnife.bind(this, view);
        // The config's small-logo value is a key into the assets map, and the map's value is the
        // URL loaded into smallLogo. ButterKnife.bind must run first so that smallLogo is set.
        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        final String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet( smallLogoUrl, smallLogo);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //noinspection ConstantConditions
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
        // appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if(getArguments() != null) {
            args = getArguments();
            emailAddressEditTxt.setText(args.getString(LogInDialogFragment.USER_EMAIL_BUNDLE_ARGS));
            // With the email filled in from the arguments, focus goes straight to the password
            // field.
            passwordEditTxt.requestFocus();

            String userFirstName = args.getString(LogInDialogFragment.USER_FIRST_NAME_BUNDLE_ARGS);
            // A missing or empty first name leaves welcomeUserName unchanged.
            if (userFirstName != null && !userFirstName.isEmpty()) {
                welcomeUserName.setText(userFirstName);
            }
        }
    }

    private InputMethodManager imm;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // imm is fetched once the activity exists; hideKeyboard does nothing while it is still
        // null.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hideKeyboard(){
        if(imm != null) imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @OnClick({R.id.close, R.id.login_email, R.id.forgot_px_click_here_txt})
    public void doOnclick(View view){
        // Dispatches on the clicked view's id; the binder wires all three ids to this method.
        switch (view.getId()){
            case R.id.close:
                getDialog().dismiss();
                break;
            case R.id.login_email:
                // Steps run in order: email check, then password length, then the permission
                // check. login itself starts only from the permission callbacks.
                if(Util.isValidEmail(emailAddressEditTxt.getText())){
                    if(passwordEditTxt.getText().length()>=MINIMUM_PASSWORD_LENGTH ){
                        checkWriteExternalStoragePermissions();
                    }else{
                        Util.showSnackbar(view, String.format(getResources().getString(R.string.pass_validation_error), MINIMUM_PASSWORD_LENGTH));
                    }
                }else {
                    Util.showSnackbar(view, R.string.form_login_email_error_message);

                }
                break;
            case R.id.forgot_px_click_here_txt:
                // The reset request needs only a valid email; the password field is not read.
                if(Util.isValidEmail(emailAddressEditTxt.getText())){
                    requestPasswordCode(String.valueOf(emailAddressEditTxt.getText()));
                }else {
                    Util.showSnackbar(view, R.string.form_login_email_error_message);
                }
                break;
        }
    }


    private void showLoadingDialog(){
        // Before Lollipop a custom progress-dialog theme is passed; from Lollipop on the default
        // theme is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(getActivity());
        } else {
            progressDialog = new ProgressDialog(getActivity(), R.style.progressDialogStyle);
        }
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.dialog_bg)));
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch can cancel it, so it stays until a callback of
        // the running request dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        hideKeyboard();

    }


    /**
     * Runs the email login on the io scheduler and delivers results on the main thread, so the
     * callbacks can touch views and dialogs.
     */
    private void login(String username, String password){
        showLoadingDialog();
        error = false;
        subscription = BackgroundTask.logInWithEmail(getActivity(), username, password,false, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>(){
                    @Override
                    public void onCompleted() {
                        Log.i("SIGN IN", "Success sign in");
                        // Success applies only if no onError came before: it starts MainActivity,
                        // dismisses both dialogs and finishes the hosting activity.
                        if(!error){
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
                        //Show Error message on all cases
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Util.showSnackbar(passwordEditTxt, e.getMessage());
                        error = true;
                    }

                    @Override
                    public void onNext(UserResponse userResponse) {
                        Log.i("SIGN IN", "Getting sign in response");
                        // A null response, or one flagged as an error, goes through onError with
                        // the server message or a generic string. onCompleted then sees error set
                        // to true and the dialog stays open.
                        if(userResponse == null || userResponse.getError()){
                            if(userResponse != null && userResponse.getError()){
                                onError(new Throwable(userResponse.getMessage()));
                            }else{
                                onError(new Throwable(getResources().getString(R.string.general_login_error)));
                            }

                        }
                    }
                });
    }

    /**
     * Shares the loading dialog, subscription and error flag with login, and differs only in the
     * call made and in showing a snackbar on success instead of navigating.
     */
    private void requestPasswordCode(String userMail){
        showLoadingDialog();
        error = false;
        subscription = BackgroundTask.requestPasswordCode(getActivity(), userMail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>(){

                    @Override
                    public void onCompleted() {
                        L.d("REG_PW", "onCompleted");
                        if(!error) {
                            progressDialog.dismiss();
                            Util.showSnackbar(passwordEditTxt, getResources().getString(R.string.forgotpw_success));
                        }
                        error = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("REG_PW", "onError: " + e.getMessage());
                        progressDialog.dismiss();
                        Util.showSnackbar(passwordEditTxt, e.getMessage());
                        error = true;
                    }

                    @Override
                    public void onNext(Boolean response) {
                        L.d("REG_PW", "onNext");
                        // A false result becomes a failure through onError with the
                        // forgot-password error string; a true result leaves onCompleted to show
                        // the success snackbar.
                        if(!response){
                            onError(new Throwable(getResources().getString(R.string.forgotpw_error)));
                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view fields first, then the progress dialog and the subscription, so no
        // later callback reaches a destroyed fragment.
        ButterKnife.unbind(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * It handles open settings from Permission's UX flow
     */
    @Override
    public void onLargeExplanationDialogClick() {
        //Open settings page to manually accept write external storage
        //Android request permission behaviour handle differently permissions request if user select never ask again
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        appSettingsIntent.setData(uri);
        // Request code REQUEST_PERMISSION_SETTING is what onActivityResult matches on when the user comes back from the
        // settings screen.
        startActivityForResult(appSettingsIntent, PermissionsManager.REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onSimpleExplanationDialogClick() {
        // Once the short explanation is acknowledged, the permission check runs again.
        checkWriteExternalStoragePermissions();
    }

    @Override
    public void onGrantedPermission() {
        // The credentials are read from the fields when the permission is granted, not when the
        // button was clicked.
        login(String.valueOf(emailAddressEditTxt.getText()), String.valueOf(passwordEditTxt.getText()));
    }

    private void checkWriteExternalStoragePermissions(){
        // The outcome arrives later through the handler callbacks rather than as a return value.
        permissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. Coming back from settings with the permission granted
        // goes on to login; otherwise the large explanation dialog appears again, and its click
        // reopens settings.
        if(requestCode == PermissionsManager.REQUEST_PERMISSION_SETTING){
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                login(String.valueOf(emailAddressEditTxt.getText()), String.valueOf(passwordEditTxt.getText()));
            }else{
                permissionsManager.showLargeExplanationDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

    }
}
