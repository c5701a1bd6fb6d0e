/*
 * Dialog that signs a user up by email, Facebook or Twitter. A sign-up click stores the chosen
 * path in isSocial and isFacebook, then asks PermissionsManager for storage permission. Only once
 * permission is granted, either through onGrantedPermission or on return from the settings screen,
 * does doSignUp read those flags and start work. The email path calls signUpWithEmail directly.
 * The social paths start a provider login whose result arrives in onSocialLogin, which either
 * continues with signUpWithSocial or hands off to PromptForEmailDialogFragment when no email came
 * back. Both sign-up calls share progressDialog, subscription and the error flag, and on success
 * they start MainActivity and finish the current activity.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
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

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.interfaces.OnSocialLogin;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.managers.PermissionsManager;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.util.Util;

/**
 * Acts as callback target twice over: the social login reports to onSocialLogin, and
 * PermissionsManager reports grants and explanation clicks through the IPermissionHandler methods.
 */
public class SignUpAsGuestDialogFragment extends DialogFragment implements OnSocialLogin,
        PermissionsManager.IPermissionHandler {
    @Bind(R.id.email_address)
    EditText emailAddressEditTxt;
    @Bind(R.id.sign_up_as_guest)
    Button signUpAsGuestBtn;
    @Bind(R.id.sign_up_facebook)
    Button signUpWithFacebookBtn;
    @Bind(R.id.sign_up_with_twitter)
    Button signUpWithTwitterBtn;
    @Bind(R.id.sign_up_guest_page_title)
    TextView signUpPageTitle;
    @Bind(R.id.sign_up_guest_page_desc)
    TextView signUpPageDesc;
    @Bind(R.id.sign_up_guest_page_already_member)
    TextView alreadyAMember;
    @Bind(R.id.sign_up_guest_page_login_here)
    TextView loginHereTxt;
    @Bind(R.id.sign_up_tou_pp_0)
    TextView signUpTouPp0;
    @Bind(R.id.sign_up_tou_pp_1)
    TextView signUpTouPp1;
    @Bind(R.id.sign_up_tou_pp_2)
    TextView signUpTouPp2;
    @Bind(R.id.sign_up_tou_pp_3)
    TextView signUpTouPp3;
    @Bind(R.id.sign_up_tou_pp_4)
    TextView signUpTouPp4;
    @Bind(R.id.smallLogo)
    ImageView smallLogo;
    private InputMethodManager imm;
    private ProgressDialog progressDialog;
    private static final String LOG_IN_TAG = "log_in";
    /**
     * Set in doOnclick but read later in doSignUp, possibly after a round trip to the system
     * settings screen, so the chosen path must survive until permission is granted. isFacebook
     * only matters while isSocial is true.
     */
    private Boolean isSocial = false;
    private Boolean isFacebook = false;
    private TextView prWait;
    private PermissionsManager permissionsManager;

    /**
     * Two argument keys are read: "Nbcu.dialogAnimStyle" in onCreate, and "media" when email
     * sign-up succeeds.
     */
    public static SignUpAsGuestDialogFragment newInstance(Bundle args) {
        SignUpAsGuestDialogFragment mSignUpAsGuestDialogFragment = new SignUpAsGuestDialogFragment();
        mSignUpAsGuestDialogFragment.setArguments(args);
        return mSignUpAsGuestDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade is used both when there are no arguments and when the arguments lack the style key,
        // because it is also the getInt default.
        if (getArguments() != null) {
            setStyle(STYLE_NORMAL, getArguments().getInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade));
        }else{
            setStyle(STYLE_NORMAL, R.style.DialogAnimationFade);
        }
        OmnitureMan.trackAppState(getContext(), "Sign Up: Step 2", "tve.emailsignup", "true", "Sign Up", false);
        // Must exist before any click reaches checkWriteExternalStoragePermissions. Registering
        // this fragment as the handler is what routes the permission result back to doSignUp.
        permissionsManager = new PermissionsManager();
        permissionsManager.setPermissionHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_as_a_guest_layout_modal, container, false);
        // Binding has to come first, because fillViewsFromAppgrid and the logo load write into the
        // bound fields.
        ButterKnife.bind(this, view);

        Config.SignupLogin signupLogin = Service.config.getConfig(getActivity()).getSignupLogin();
        fillViewsFromAppgrid(signupLogin);
        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        // The URL is resolved in two steps: the homepage config supplies an asset key, and that
        // key is looked up in the assets map. An unknown key yields null, and null is passed
        // straight to GlideMan.
        String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet(smallLogoUrl, smallLogo);
        return view;
    }

    /**
     * Fills views from AppGrid
     * @param signupLogin
     */
    private void fillViewsFromAppgrid(Config.SignupLogin signupLogin){
        // With no signupLogin, every view keeps its layout text. The third argument is true only
        // for pp_2, pp_4 and the login-here text, the three text views that also have click
        // handlers.
        if(signupLogin != null ){
            Util.getCorrectStringFromAppgrid(signUpPageTitle, signupLogin.getTXT_SIGNUP_AS_GUEST_PAGE_TITLE(), false);
            // The two description parts are joined with one space, so "Watch" and "now" become
            // "Watch now". A null part is rendered by String.format as the text "null".
            Util.getCorrectStringFromAppgrid(signUpPageDesc, String.format("%s %s", signupLogin.getTXT_SIGNUP_AS_GUEST_PAGE_DESC1(), signupLogin.getTXT_SIGNUP_AS_GUEST_PAGE_DESC2()), false);
            Util.getCorrectStringFromAppgrid(signUpAsGuestBtn, signupLogin.getBTN_TXT_SIGNUP(), false);
            Util.getCorrectStringFromAppgrid(signUpWithFacebookBtn, signupLogin.getBTN_TXT_SIGNUP_FACEBOOK(), false);
            Util.getCorrectStringFromAppgrid(signUpWithTwitterBtn, signupLogin.getBTN_TXT_SIGNUP_TWITTER(), false);
            Util.getCorrectStringFromAppgrid(signUpTouPp0, signupLogin.getTXT_TOU_PP_0_GUEST(), false);
            Util.getCorrectStringFromAppgrid(signUpTouPp1, signupLogin.getTXT_TOU_PP_1(), false);
            Util.getCorrectStringFromAppgrid(signUpTouPp2, signupLogin.getTXT_TOU_PP_2(), true);
            Util.getCorrectStringFromAppgrid(signUpTouPp3, signupLogin.getTXT_TOU_PP_3(), false);
            Util.getCorrectStringFromAppgrid(signUpTouPp4, signupLogin.getTXT_TOU_PP_4(), true);
            Util.getCorrectStringFromAppgrid(alreadyAMember, signupLogin.getTXT_SIGNUP_ALREADY_MEMBER(), false);
            Util.getCorrectStringFromAppgrid(loginHereTxt, signupLogin.getTXT_SIGNUP_LOGIN_HERE(), true);
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The keyboard starts hidden and the window resizes when it opens, so the email field and
        // buttons stay reachable.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Nullable
    @OnClick({R.id.close, R.id.sign_up_with_twitter, R.id.sign_up_as_guest,
            R.id.sign_up_facebook, R.id.sign_up_tou_pp_2, R.id.sign_up_tou_pp_4,
            R.id.sign_up_guest_page_login_here})
    public void doOnclick(View view) {
        // Clicks arrive here through the debouncing listeners; the ids listed in @OnClick are the
        // only ones dispatched.
        switch (view.getId()) {
            case R.id.close:
                getDialog().dismiss();
                break;
            case R.id.sign_up_with_twitter:
                // Nothing is sent yet. The request goes ahead only after the storage permission
                // callback leads to doSignUp, which reads these flags.
                isSocial = true;
                isFacebook = false;
                checkWriteExternalStoragePermissions();
                break;
            case R.id.sign_up_as_guest:
                // Validation happens in two stages. An empty field shows form_validation_error
                // before Util.isValidEmail is consulted, and a non-empty address that fails the
                // check shows validation_email_error. Only an address that passes both stages
                // moves on to the permission check.
                if(emailAddressEditTxt.getText().length()>0) {
                    if(Util.isValidEmail(emailAddressEditTxt.getText())) {
                        isSocial = false;
                        checkWriteExternalStoragePermissions();
                    }else{
                        Util.showSnackbar(view, R.string.validation_email_error);
                    }
                }else{
                    Util.showSnackbar(view, R.string.form_validation_error);
                }
                break;
            case R.id.sign_up_facebook:
                isSocial = true;
                isFacebook = true;
                checkWriteExternalStoragePermissions();
                break;
            case R.id.sign_up_tou_pp_2:
                // Opens the terms URL from the string resources in whatever app handles
                // ACTION_VIEW. The policy case below does the same with subs_pp.
                Intent touIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.subs_tou)));
                startActivity(touIntent);
                break;
            case R.id.sign_up_tou_pp_4:
                Intent ppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.subs_pp)));
                startActivity(ppIntent);
                break;
            case R.id.sign_up_guest_page_login_here:{
                Bundle b = new Bundle();
                b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
                LogInDialogFragment newLogInDialogFragment = LogInDialogFragment.newInstance(b);
                // The login dialog is shown with the same fade style before this dialog is
                // dismissed, so the screen is not left without a dialog.
                newLogInDialogFragment.show(getFragmentManager(), LOG_IN_TAG);
                getDialog().dismiss();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Unsubscribing stops any in-flight sign-up from calling back into this fragment's views
        // and activity after it is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The input method manager is only set here, so hideKeyboard does nothing if it runs
        // before onActivityCreated.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hideKeyboard() {
        if (imm != null)
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Shared between onError and onCompleted. onNext may call onError itself while the stream
     * still completes. For example, a response whose getError is true makes onNext call onError,
     * which sets this to true; onCompleted then skips navigation and resets the flag for the next
     * attempt.
     */
    boolean error = false;
    /**
     * Holds only the latest sign-up. Starting another replaces the reference without unsubscribing
     * the earlier one.
     */
    private Subscription subscription;

    private void signUpWithEmail(String email, String secret) {
        error = false;
        showLoadingDialog();
        // The request runs on the io scheduler while the callbacks run on the main thread, because
        // they touch dialogs, snackbars and the activity.
        subscription = BackgroundTask.signUpWithEmail(getActivity(), email, secret, null, null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        // & back to the main screen
                        Log.i("SIGN IN", "Success sign in");
                        if (!error) {
                            Bundle bundle = new Bundle();
                            // The "media" argument given to this dialog is forwarded to
                            // MainActivity in its bundle.
                            bundle.putSerializable("media", getArguments().getSerializable("media"));
                            NavigationHelper.startMainActivity(getActivity(), bundle, MainActivity.class);
                            // The loading dialog is dismissed only after MainActivity has been
                            // started, and then this dialog and the host activity are closed.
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
                        Util.showSnackbar(signUpAsGuestBtn, e.getMessage());

                        error = true;
                    }

                    @Override
                    public void onNext(UserResponse response) {
                        Log.i("SIGN IN", "Getting sign in response");
                        // The three checks cover a success response, which updates the user status
                        // with "GUEST", a null response, which reports general_error, and an error
                        // response, which reports the server message. Exactly one of them applies.
                        if (response != null && !response.getError()) {
                            Service.exactTarget.updateUserStatusCall(getActivity(), response.getProfile(), "GUEST", true);
                        }
                        if (response == null) {
                            onError(new Throwable(SignUpAsGuestDialogFragment.this.getResources().getString(R.string.general_error)));
                        }

                        if (response != null && response.getError()) {
                            onError(new Throwable(response.getMessage()));
                        }
                    }
                });
    }

    /**
     * Any loading dialog already showing is dismissed first, so at most one is on screen. Before
     * Lollipop a custom style is applied.
     */
    private void showLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(getActivity());
        } else {
            progressDialog = new ProgressDialog(getActivity(), R.style.progressDialogStyle);
        }
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.dialog_bg)));
        // Non-cancelable, so the user cannot dismiss the spinner while the request runs. Only the
        // sign-up callbacks or onSocialLogin remove it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        progressDialog.show();
        hideKeyboard();

    }

    /**
     * Works like signUpWithEmail, except that no "media" is forwarded on success and errors are
     * shown anchored on the email field.
     */
    private void signUpWithSocial(String email, String gigyaUID, String timestamp, String signature, String provider) {
        error = false;
        showLoadingDialog();
        subscription = BackgroundTask.signUpWithSocial(getActivity(), email, gigyaUID, timestamp, signature, true, provider)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        // & back to the main screen
                        Log.i("SIGN IN", "Success sign in");

                        if (!error) {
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
                        // The same three-way split of the response as in email sign-up.
                        if (response != null && !response.getError()) {
                            Service.exactTarget.updateUserStatusCall(getActivity(), response.getProfile(), "GUEST", true);
                        }
                        if (response == null) {
                            onError(new Throwable(SignUpAsGuestDialogFragment.this.getResources().getString(R.string.general_error)));

                        }

                        if (response != null && response.getError()) {
                            onError(new Throwable(response.getMessage()));
                        }
                    }
                });
    }

    /**
     * Returns a stream that first emits the view's current text, because a BehaviorSubject replays
     * its latest value to each subscriber, and then emits the new text after every edit. For
     * example, with "a" in the field a subscriber gets "a", and typing "b" then emits "ab". Each
     * call adds another watcher that is never removed.
     */
    public static Observable<String> text(final TextView view) {
        final String currentText = String.valueOf(view.getText());

        final BehaviorSubject<String> subject = BehaviorSubject.create(currentText);

        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                subject.onNext(editable.toString());
            }
        });

        return subject;
    }

    @Override
    public void onSocialLogin(boolean isSuccess, int errorCode, String email, String gigyaUID, String timestamp, String signature, String provider) {
        if (isSuccess) {
            // An email of null, empty or the literal "none" counts as missing.
            if (email != null && !email.isEmpty() && !email.equals("none")) {
                //The email address is available so we can continue to logging in
                signUpWithSocial(email, gigyaUID, timestamp, signature, provider);
            } else {
                //Email address is not available so we need to prompt the user for it
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Passes the provider's uid, timestamp and signature under these keys so the
                // prompt dialog can finish the social sign-up once the user types an email. The
                // "dosubsribe" key is set to false.
                Bundle b = new Bundle();
                b.putString("extraGigyaUid", gigyaUID);
                b.putString("extraGigyaTimestamp", timestamp);
                b.putString("extraGigyaSignature", signature);
                b.putBoolean("dosubsribe", false);
                b.putString("provider", provider);
                PromptForEmailDialogFragment promptForEmailDialogFragment = PromptForEmailDialogFragment.newInstance(b);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(promptForEmailDialogFragment, "promptforemaildialogfragmenttag");
                // commitAllowingStateLoss lets the prompt be added even after the activity has
                // saved its state, at the cost of the transaction not being restored.
                ft.commitAllowingStateLoss();
                this.getDialog().dismiss();
            }
        } else {
            // Error code 200001 shows the social_login_cancel message, and any other code shows
            // social_login_error.
            if(errorCode==200001){
                Util.showSnackbar(signUpWithFacebookBtn, getResources().getString(R.string.social_login_cancel));
            }else {
                Util.showSnackbar(signUpWithFacebookBtn, getResources().getString(R.string.social_login_error));
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void checkWriteExternalStoragePermissions(){
        // The result comes back through the IPermissionHandler callbacks below, and only a grant
        // leads on to doSignUp.
        permissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void doSignUp(){
        // Stays "Email" unless a social branch overwrites it. The value goes both into the event
        // map and into MixpanelMan's stored path.
        String path = "Email";
        if (isSocial) {
            // Shown before the provider login so it covers that flow. It is later dismissed in
            // onSocialLogin on failure or missing email, or replaced by showLoadingDialog inside
            // signUpWithSocial.
            showLoadingDialog();
            if (isFacebook) {
                Service.login.customSocialLogin("facebook", this, false);
                path = "Facebook";
            } else {
                Service.login.customSocialLogin("twitter", this, false);
                path = "Twitter";
            }
        } else {
            // Email sign-up passes a null secret.
            signUpWithEmail(emailAddressEditTxt.getText().toString(), null);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("Platform", "Android");
        map.put("Path", path);
        MixpanelMan.getInstance().setPath(path);
        // Tracked as soon as sign-up starts, before any result, so a failed attempt is recorded as
        // well.
        MixpanelMan.getInstance().track("Sign Up Step 3: User Info", map);
    }

    /**
     * Permission explanation callback
     */
    @Override
    public void onLargeExplanationDialogClick() {
        // Opens this app's system settings page. Request code REQUEST_PERMISSION_SETTING must match the check in
        // onActivityResult.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, PermissionsManager.REQUEST_PERMISSION_SETTING);
    }

    /**
     * Permission explanation callback
     */
    @Override
    public void onSimpleExplanationDialogClick() {
        // Tapping the simple explanation asks for the permission again, which loops through the
        // same callbacks.
        checkWriteExternalStoragePermissions();
    }

    /**
     * Permission granted callback
     */
    @Override
    public void onGrantedPermission() {
        // The only place besides onActivityResult that starts sign-up, which ties every sign-up to
        // a granted storage permission.
        doSignUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PermissionsManager.REQUEST_PERMISSION_SETTING) {
            // The permission is checked directly on return from settings. If it is still denied,
            // the large explanation appears again, and tapping it reopens settings, so the cycle
            // repeats until the permission is granted or the user leaves.
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                doSignUp();
            }else{
                permissionsManager.showLargeExplanationDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        }
    }
}
