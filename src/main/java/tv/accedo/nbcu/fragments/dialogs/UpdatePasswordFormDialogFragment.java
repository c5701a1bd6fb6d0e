/*
 * Shows a dialog form for a first and last name and a new password with confirmation, beside a
 * read-only email taken from the stored user profile. Tapping submit runs local checks in a fixed
 * order, then shows a blocking progress dialog, hides the keyboard and calls
 * BackgroundTask.updatePassword on an IO thread, with the result handled on the main thread. A
 * true result opens SubscribeFragment and closes this dialog; a false, null or failed result shows
 * a general error snackbar. progressDialog and subscription are shared between the request and
 * onDestroy, which cancels the request and closes the progress dialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.util.Util;

public class UpdatePasswordFormDialogFragment extends DialogFragment {
    /**
     * Minimum number of password characters; it is also formatted into the length error text.
     */
    private static final int PASSWORD_MIN_LENGTH = 8;
    /**
     * Argument key read in onCreate; its boolean is forwarded to updatePassword.
     */
    public static final String COMING_FROM_USER_PROFILE = "isFromUserProfile";

    /**
     * Replaced on each submit and dismissed on result, error or destroy.
     */
    private ProgressDialog progressDialog;
    private Subscription subscription;

    @Bind(R.id.firstname)
    EditText firstNameEditTxt;
    @Bind(R.id.lastname)
    EditText lastNameEditTxt;
    @Bind(R.id.email_address)
    EditText emailAddressEditTxt;
    @Bind(R.id.password)
    EditText passwordEditTxt;
    @Bind(R.id.password_confirm)
    EditText passwordConfirmEditTxt;
    @Bind(R.id.subscribe_btn)
    Button subscribeBtn;
    @Bind(R.id.smallLogo)
    ImageView smallLogo;




    /**
     * Set in onActivityCreated; hideKeyboard does nothing while it is null.
     */
    private InputMethodManager imm;
    private Fragment instance;
    private boolean isFromUserProfile = false;

    /**
     * Arguments are attached through setArguments so onCreate can read them, including after the
     * system recreates the fragment.
     */
    public static UpdatePasswordFormDialogFragment newInstance(Bundle args) {
        UpdatePasswordFormDialogFragment f = new UpdatePasswordFormDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getArguments() != null) {
            isFromUserProfile = getArguments().getBoolean(COMING_FROM_USER_PROFILE, false);
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogAnimationSlideAndFade);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_password_form_modal, container, false);
        ButterKnife.bind(this, view);

        // The email cannot be edited; when no profile is stored the field shows a fixed
        // placeholder text instead.
        emailAddressEditTxt.setEnabled(false);
        emailAddressEditTxt.setText( Service.userprofile.getUserProfile(getContext()) == null ? "Email not available"
        : Service.userprofile.getUserProfile(getContext()).getEmail() );
        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        // The configured small-logo value is a key into the assets map, which yields the image
        // address passed to GlideMan.
        String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet(smallLogoUrl, smallLogo);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title feature has to be requested before the dialog window gets its content, which
        // the dialog fragment sets up after this callback.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard closed when the dialog opens and resizes the window when the keyboard
        // appears, so the form fields stay reachable.
        getDialog().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hideKeyboard() {
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }


    /**
     * Handles both buttons wired by the view binder. Close dismisses the dialog. Submit sends the
     * request only when validateUserInfo passes, and passes the button along as the snackbar
     * anchor.
     */
    @OnClick({R.id.close, R.id.subscribe_btn})
    public void doOnclick(final View view){
        switch (view.getId()){
            case R.id.close:
                getDialog().dismiss();
                break;
            case R.id.subscribe_btn:
                if (validateUserInfo(view)) {
                    signUpWithEmail(emailAddressEditTxt.getText().toString(),
                            passwordEditTxt.getText().toString(),
                            firstNameEditTxt.getText().toString(),
                            lastNameEditTxt.getText().toString());
                }
                break;
            default:
                break;
            
        }
    }

    private void signUpWithEmail(String email, String pass, String firstName, String lastName) {
        // Dismisses a progress dialog left from an earlier submit so two are never stacked.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Below Lollipop a custom dialog style is applied; newer versions use the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            progressDialog = new ProgressDialog(getActivity());
        else
            progressDialog = new ProgressDialog(getActivity(), R.style.progressDialogStyle);

        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getActivity().getResources().getColor(R.color.dialog_bg)));
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        // Back and outside touches cannot cancel the dialog, so the form stays blocked until
        // onNext, onError or onDestroy closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        hideKeyboard();

        // Work runs on the IO scheduler and the observer runs on the main thread, so the callbacks
        // can touch views and dialogs directly.
        subscription = BackgroundTask.updatePassword(getActivity(), pass, firstName, lastName, isFromUserProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    // Completion only logs; all dialog handling happens in onNext and onError.
                    @Override
                    public void onCompleted() {
                        Log.i("SIGN IN","Success sign in");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("SIGN IN","Error sign in: " + e);
                        e.printStackTrace();
                        // Every failure ends here, including a rejected response from onNext. The
                        // progress dialog closes and the generic error is shown, so the
                        // invalid_response text only reaches the log.
                        progressDialog.dismiss();
                        showFormErrorMessage(subscribeBtn, getResources().getString(R.string.general_error));
                    }

                    @Override
                    public void onNext(Boolean response) {
                        Log.i("SIGN IN","Getting sign in response");
                        // A null or false response counts as failure and goes through onError for
                        // the same cleanup.
                        if (response == null || !response) {
                            onError(new Throwable(getActivity().getString(R.string.invalid_response)));
                            return;
                        }
                        showSubscribeFragment();
                    }
                });
    }

    /**
     * Closes the progress dialog, adds SubscribeFragment with a fade animation style and the
     * guest-upgrade flag set, then dismisses this dialog.
     */
    public void showSubscribeFragment() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Bundle parameters = new Bundle();
        parameters.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
        parameters.putBoolean("isUpgradeFromGuest", true);
        SubscribeFragment subFragment = SubscribeFragment.newInstance(parameters);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(subFragment, "subrcibeFragment");
        // commitAllowingStateLoss avoids an exception if the activity has already saved its state,
        // at the cost that this transaction may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        getDialog().dismiss();
    }


    /**
     * Returns false if any of the five fields is empty; whitespace-only text counts as filled.
     */
    private boolean isUserDataFilled(View view) {
        String firstName = firstNameEditTxt.getText().toString();
        String lastName = lastNameEditTxt.getText().toString();
        String email = emailAddressEditTxt.getText().toString();
        String password = passwordEditTxt.getText().toString();
        String confirmPassword = passwordConfirmEditTxt.getText().toString();

        return !(firstName.length() <= 0 || lastName.length() <= 0
                || email.length() <= 0 || password.length() <= 0 || confirmPassword.length() <= 0);
    }


    /**
     * Checks run in order (all fields filled, then email format, then password length and match)
     * and stop at the first failure, so each tap shows one snackbar. Example: an empty last name
     * reports only the form error, even if the passwords differ.
     */
    private boolean validateUserInfo(View view) {

        if (!isUserDataFilled(view)) {//has the user filled all text fields
            showFormErrorMessage(view, getResources().getString(R.string.form_validation_error));
            return false;

        } else if (!Util.isValidEmail(emailAddressEditTxt.getText())) {//check if email address has valid format
            showFormErrorMessage(view, getResources().getString(R.string.form_login_email_error_message));
            return false;

        } else if (!isPasswordValid(view)) {//is the password long enough and does it match the confirmed password
            return false;
        }

        return true;
    }

    private boolean isPasswordValid(View view) {//check the password length and that password and confirmed password match

        // Example: "abc1234" has 7 characters, below 8, so the length error appears and the match
        // check is skipped.
        if (passwordEditTxt.getText().length() < PASSWORD_MIN_LENGTH) {//check if password has at least 8 characters
            showFormErrorMessage(view, String.format(getResources().getString(R.string.pass_validation_error), PASSWORD_MIN_LENGTH));
            return false;
        } else if (!String.valueOf(passwordEditTxt.getText()).equals(String.valueOf(passwordConfirmEditTxt.getText()))) { // check if password and confirmed match
            showFormErrorMessage(view, getResources().getString(R.string.not_matching_pw));
            return false;
        }

        return true;
    }


    private void showFormErrorMessage(View view, String errorMessage) {
        Util.showSnackbar(view, errorMessage);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the observer from touching this fragment's views after it is gone.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Closing the progress dialog here keeps it from outliving the fragment that opened it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ButterKnife.unbind(this);
        instance = null;
    }
}
