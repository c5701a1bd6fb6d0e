/*
 * Shows a subscription dialog and runs the purchase handshake with its host activity. onCreate
 * reads the animation style and the guest-upgrade flag from the arguments, and onCreateView binds
 * the views, fills their texts from the signup configuration and loads the small logo. A subscribe
 * click shows a non-cancelable progress dialog and hands this fragment to the activity's
 * PurchaseHandler. The activity later reports the outcome through doPostPurchaseWork, which closes
 * the progress dialog and, on success, opens a thanks dialog with the same guest flag before
 * dismissing itself.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hu.sydator.commons.logging.L;

import java.util.Map;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.interfaces.PostPurchaseWorker;
import tv.accedo.nbcu.interfaces.PurchaseHandler;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

public class SubscribeFragment  extends DialogFragment implements PostPurchaseWorker {
    /**
     * Holds this fragment from onCreate until onDestroy so subscribe can pass it to startPurchase;
     * after onDestroy it is null.
     */
    private Fragment instance;
    public static final String SUBSCRIBE_TAG = "subrcibeFragment";
    /**
     * Used as the argument key both when reading this fragment's arguments and when building the
     * thanks dialog's arguments.
     */
    public static final String IS_UPGRADE_FROM_GUEST = "isUpgradeFromGuest";

    @Bind(R.id.subscribe_now_title)
    TextView subscribeNowTitle;

    @Bind(R.id.subscribe_now_desc)
    TextView subscribeNowDesc;

    @Bind(R.id.subs_by_clicking)
    TextView subscribeByClicking;

    @Bind(R.id.subs_i_accept)
    TextView subscribeIAccept;

    @Bind(R.id.subs_tou)
    TextView subscribeTou;

    @Bind(R.id.subs_and)
    TextView subscribeAnd;

    @Bind(R.id.subs_pp)
    TextView subscribePP;

    @Bind(R.id.smallLogo)
    ImageView smallLogo;

    /**
     * Shared by showLoadingDialog, doPostPurchaseWork and onDestroy; whichever of the last two
     * runs first dismisses it.
     */
    private ProgressDialog progressDialog;

    private boolean isUpgradeFromGuest = false;

    public static SubscribeFragment newInstance(Bundle args) {
        SubscribeFragment fragment = new SubscribeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getArguments() != null) {
            // Style 0 is DialogFragment.STYLE_NORMAL, and the theme falls back to the fade
            // animation when the caller leaves out the key.
            setStyle(0, getArguments().getInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade));
            isUpgradeFromGuest = getArguments().getBoolean(IS_UPGRADE_FROM_GUEST, false);
        } else {
            setStyle(0, R.style.DialogAnimationFade);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        ButterKnife.bind(this, view);
        // The signup section may be null; fillViewsFromAppgrid then skips every text and the
        // layout's own texts stay.
        Config.SignupLogin signupLogin = Service.config.getConfig(getActivity()).getSignupLogin();

        fillViewsFromAppgrid(signupLogin);
        Map<String, String> assetsMap = Service.config.getAssets(getContext());
        // The homepage's small logo value serves as a key into the assets map, so an unknown key
        // gives a null URL for the image loader.
        String smallLogoUrl = assetsMap.get(Service.config.getConfig(getContext()).getHomepage().getSmallLogo());
        GlideMan.loadSvgImageFromNet(smallLogoUrl, smallLogo);
        return view;
    }

    /**Fill all texts of the layout from appgrid.*/
    private void fillViewsFromAppgrid(Config.SignupLogin signupLogin) {
        if (signupLogin != null) {
            Util.getCorrectStringFromAppgrid(subscribeNowTitle, signupLogin.getTXT_SIGNUP_AS_PAID_PAGE_TITLE(), false);
            Util.getCorrectStringFromAppgrid(subscribeNowDesc, signupLogin.getTXT_SIGNUP_AS_PAID_PAGE_DESC(), false);
            Util.getCorrectStringFromAppgrid(subscribeByClicking, signupLogin.getTXT_TOU_PP_0_PAID(), false);
            Util.getCorrectStringFromAppgrid(subscribeIAccept, signupLogin.getTXT_TOU_PP_1(), false);
            // The terms and privacy texts pass true, unlike the rest; they are also the two texts
            // that open links when clicked.
            Util.getCorrectStringFromAppgrid(subscribeTou, signupLogin.getTXT_TOU_PP_2(), true);
            Util.getCorrectStringFromAppgrid(subscribeAnd, signupLogin.getTXT_TOU_PP_3(), false);
            Util.getCorrectStringFromAppgrid(subscribePP, signupLogin.getTXT_TOU_PP_4(), true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops the dialog's title bar, keeps the soft keyboard hidden at first and makes the
        // window resize when the keyboard appears.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // The progress dialog is non-cancelable, so it is closed here in case the fragment is
        // destroyed before a purchase result arrives.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        instance = null;
    }

    /**
     * Dispatches by view id: close dismisses the dialog, while the terms and privacy views open
     * the URL held in the matching string resource with ACTION_VIEW.
     */
    @OnClick({R.id.close, R.id.subs_tou, R.id.subs_pp})
    public void doOnclick(View view) {
        switch (view.getId()) {
            case R.id.close:
                getDialog().dismiss();
                break;
            case R.id.subs_tou: {
                Intent touIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.subs_tou)));
                startActivity(touIntent);
                break;
            }
            case R.id.subs_pp: {
                Intent ppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.subs_pp)));
                startActivity(ppIntent);
                break;
            }
        }
    }

    @OnClick({R.id.subscribe})
    public void subscribe(View v) {
        // If the host activity is not a PurchaseHandler, the click does nothing and no progress
        // dialog appears.
        if (getActivity() instanceof PurchaseHandler) {
            showLoadingDialog();
            ((PurchaseHandler)getActivity()).startPurchase(instance);
        }
    }

    /**
     * Called by activity to notify about the purchase result
     * @param isSuccess true if purchase was successful
     */
    @Override
    public void doPostPurchaseWork(final boolean isSuccess) {
        // The progress dialog is closed on both success and failure.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (isSuccess) {
            Bundle b = new Bundle();
            // The thanks dialog gets the fade style and this dialog's guest-upgrade flag, so it is
            // shown the same way this dialog was created.
            b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
            b.putBoolean(IS_UPGRADE_FROM_GUEST, isUpgradeFromGuest);
            ThanksForSubscribingDialogFragment newThanksForSubscribingDialogFragment = ThanksForSubscribingDialogFragment
                    .newInstance(b);
            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(newThanksForSubscribingDialogFragment, "ThanksForSubscribe");
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state; any exception is swallowed, and this dialog is dismissed
                // anyway.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                //failing to show the thanks dialog is ignored
            }
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        } else {
            // A failed purchase is only logged; this dialog stays open, so the user can try again
            // or close it.
            L.e("Purchase: " + isSuccess);
        }
    }

    private void showLoadingDialog(){
        // A new progress dialog is made only when none is showing, so repeated subscribe clicks do
        // not stack several loading dialogs.
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            // From API 21 the default dialog theme is used; older versions get the app's
            // progressDialogStyle.
            if(Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(getActivity());
            } else {
                progressDialog = new ProgressDialog(getActivity(), R.style.progressDialogStyle);
            }

            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    getActivity().getResources().getColor(R.color.dialog_bg)));
            // Back presses and outside taps cannot close it, so only doPostPurchaseWork or
            // onDestroy removes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
            progressDialog.show();
        }
    }
}
