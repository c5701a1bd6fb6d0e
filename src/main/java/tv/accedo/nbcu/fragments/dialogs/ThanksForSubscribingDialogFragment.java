package tv.accedo.nbcu.fragments.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

/**
 * Confirms a paid subscription. Its start-watching button marks the thank-you as seen
 * (ThanksForSubscriblingMonitor) and continues: a guest who upgraded is already in the app, so the
 * dialog just closes; a new subscriber goes on to MainActivity, leaving the sign-up screen.
 * Arguments: "Nbcu.dialogAnimStyle" (window animation) and "isUpgradeFromGuest".
 */
public class ThanksForSubscribingDialogFragment extends DialogFragment implements View.OnClickListener {

    private boolean isUpgradeFromGuest = false;

    public static ThanksForSubscribingDialogFragment newInstance(Bundle args) {
        ThanksForSubscribingDialogFragment fragment = new ThanksForSubscribingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every caller passes arguments.
        setStyle(STYLE_NORMAL, getArguments().getInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationSlideAndFade));
        isUpgradeFromGuest = getArguments().getBoolean(SubscribeFragment.IS_UPGRADE_FROM_GUEST, false);
        // Only the button closes it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thanks_for_subscribing_modal, container, false);
        Button startWatching = (Button) view.findViewById(R.id.thanks_start_watching);
        startWatching.setOnClickListener(this);
        Config config = Service.config.getConfig(getActivity());
        Config.SignupLogin signupLogin = config != null ? config.getSignupLogin() : null;
        // With no config the layout's own texts stay.
        if (signupLogin != null) {
            Util.getCorrectStringFromAppgrid((TextView) view.findViewById(R.id.thanks_title), signupLogin.getTXT_SIGNUP_CONFIRMATION_TITLE(), false);
            Util.getCorrectStringFromAppgrid((TextView) view.findViewById(R.id.thanks_desc1), signupLogin.getTXT_SIGNUP_CONFIRMATION_DESC1(), false);
            Util.getCorrectStringFromAppgrid((TextView) view.findViewById(R.id.thanks_desc2), signupLogin.getTXT_SIGNUP_CONFIRMATION_DESC2(), false);
            Util.getCorrectStringFromAppgrid((TextView) view.findViewById(R.id.thanks_google_play), signupLogin.getTXT_SIGNUP_CONFIRMATION_MESSAGE_GOOGLE_PLAY(), false);
            Util.getCorrectStringFromAppgrid(startWatching, signupLogin.getBTN_TXT_START_WATCHING(), false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before DialogFragment sets the dialog's content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        ThanksForSubscriblingMonitor.isThankYouClickedOnce = true;
        dismissAllowingStateLoss();
        if (!isUpgradeFromGuest && getActivity() != null) {
            NavigationHelper.startMainActivity(getActivity(), MainActivity.class);
            getActivity().finish();
        }
    }
}
