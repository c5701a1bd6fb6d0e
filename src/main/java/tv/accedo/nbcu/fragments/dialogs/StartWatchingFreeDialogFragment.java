/*
 * First step of a chain of sign-up dialogs. It shows a logo and texts taken from the remote config
 * and lets the user pick guest sign-up, subscribe, log in or close. Each choice except close opens
 * the next dialog fragment through the same fragment manager and then dismisses this one, and the
 * two sign-up choices also send a Mixpanel event. onCreate picks the animation style from the
 * arguments and records an Omniture state for the start of sign-up.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

public class StartWatchingFreeDialogFragment extends DialogFragment {

    /**
     * Fragment-manager tags for the dialogs that doOnclick opens next.
     */
    private static final String SIGNUP_AS_GUEST_DIALOG_TAG = "SignUpAsGuestDialog";
    private static final String LOG_IN_TAG = "Login";
    private static final String SUBSCRIBE_NOW_DIALOG_TAG = "SubscribeNowDialog";

    @Bind(R.id.btn_sign_up_as_guest)
    Button signUpAsGuestBtn;
    @Bind(R.id.btn_subscribe_now)
    Button susbcribeNowBtn;
    @Bind(R.id.login_here_text)
    TextView loginHereTxt;
    @Bind(R.id.sign_up_guest_desc)
    TextView signupGuestDesc;
    @Bind(R.id.sign_up_paid_desc)
    TextView signupPaidDesc;
    @Bind(R.id.sign_up_already_member)
    TextView signupAlreadyMember;
    @Bind(R.id.smallLogo)
    ImageView smallLogo;

    /**
     * The arguments may carry Nbcu.dialogAnimStyle and, for the guest path, values that are passed
     * on to SignUpAsGuestDialogFragment.
     */
    public static StartWatchingFreeDialogFragment newInstance(Bundle args) {
        StartWatchingFreeDialogFragment mStartWatchingFreeDialogFragment = new StartWatchingFreeDialogFragment();
        mStartWatchingFreeDialogFragment.setArguments(args);
        return mStartWatchingFreeDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A caller can override the animation through Nbcu.dialogAnimStyle, for example with
            // DialogAnimationFade. Slide-and-fade is used when the key is absent or there are no
            // arguments.
            setStyle(STYLE_NORMAL, getArguments().getInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationSlideAndFade));
        } else {
            setStyle(STYLE_NORMAL, R.style.DialogAnimationSlideAndFade);
        }
        // Because this runs in onCreate, it fires on every creation of the fragment, including
        // recreation after a configuration change.
        OmnitureMan.trackAppState(getContext(), "Sign Up or Subscribe: Step 1", "tve.startsignup", "true", "Sign Up", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_watching_free_modal, container, false);
        ButterKnife.bind(this, view);
        // The config is read after ButterKnife.bind so that the text fields exist when
        // fillViewsFromAppgrid writes to them.
        Config.SignupLogin signupLogin = Service.config.getConfig(getActivity()).getSignupLogin();
        fillViewsFromAppgrid(signupLogin);
        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet(smallLogoUrl, smallLogo);
        return view;
    }

    private void fillViewsFromAppgrid(Config.SignupLogin signupLogin) {
        // Without a SignupLogin section the layout's own texts stay as they are. The last flag is
        // true only for the login-here text.
        if (signupLogin != null) {
            Util.getCorrectStringFromAppgrid(signupGuestDesc, signupLogin.getTXT_SIGNUP_PAGE1_GUEST_DESC(), false);
            Util.getCorrectStringFromAppgrid(signupPaidDesc, signupLogin.getTXT_SIGNUP_AS_PAID_PAGE_DESC(), false);
            Util.getCorrectStringFromAppgrid(signupAlreadyMember, signupLogin.getTXT_SIGNUP_ALREADY_MEMBER(), false);
            Util.getCorrectStringFromAppgrid(loginHereTxt, signupLogin.getTXT_SIGNUP_LOGIN_HERE(), true);
            Util.getCorrectStringFromAppgrid(signUpAsGuestBtn, signupLogin.getBTN_TXT_SIGNUP_AS_GUEST(), false);
            Util.getCorrectStringFromAppgrid(susbcribeNowBtn, signupLogin.getTXT_SIGNUP_AS_PAID_PAGE_TITLE(), false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @OnClick({R.id.close, R.id.btn_sign_up_as_guest, R.id.btn_subscribe_now, R.id.login_here_text})
    public void doOnclick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getDialog().dismiss();
                break;
            case R.id.btn_sign_up_as_guest:
                // The guest path forwards this dialog's own arguments, so whatever the caller put
                // in them reaches SignUpAsGuestDialogFragment. The fade style is written into that
                // same Bundle, which therefore also changes this fragment's arguments.
                Bundle b = new Bundle();
                if (getArguments() != null) {
                    b = getArguments();
                }
                b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
                SignUpAsGuestDialogFragment newSignUpAsGuestDialogFragment = SignUpAsGuestDialogFragment.newInstance(b);
                // The next dialog is shown before this one is dismissed, and both use
                // getFragmentManager, so the new dialog goes into the manager that holds this one.
                newSignUpAsGuestDialogFragment.show(getFragmentManager(), SIGNUP_AS_GUEST_DIALOG_TAG);
                getDialog().dismiss();

                // Anonymous HashMap filled in its initializer; Path records which choice was made,
                // here Guest.
                MixpanelMan.getInstance().track("Sign Up Step 2: Select Path", new HashMap<String, Object>() {{
                    put("Platform", "Android");
                    put("Path", "Guest");
                }});
                break;
            case R.id.btn_subscribe_now:
                // The subscribe and login paths start from an empty Bundle that carries only the
                // fade style, so no caller arguments are passed on.
                Bundle b2 = new Bundle();
                b2.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
                SubscribeNowDialogFragment newSubscribeNowDialogFragment = SubscribeNowDialogFragment.newInstance(b2);
                newSubscribeNowDialogFragment.show(getFragmentManager(), SUBSCRIBE_NOW_DIALOG_TAG);
                getDialog().dismiss();

                MixpanelMan.getInstance().track("Sign Up Step 2: Select Path", new HashMap<String, Object>() {{
                    put("Platform", "Android");
                    put("Path", "Subscribe Now");
                }});
                break;
            case R.id.login_here_text:
                Bundle b3 = new Bundle();
                b3.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
                LogInDialogFragment newLogInDialogFragment = LogInDialogFragment.newInstance(b3);
                newLogInDialogFragment.show(getFragmentManager(), LOG_IN_TAG);
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references set in bind; the fields are null from here on.
        ButterKnife.unbind(this);
    }

}
