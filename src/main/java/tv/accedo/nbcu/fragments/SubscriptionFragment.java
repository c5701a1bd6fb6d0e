/*
 * Shows the user's subscription state and offers a subscribe button to guests. onViewCreated reads
 * the product id from the stored contract and maps it to a phrase naming the platform that billed
 * it. It then fills the text views as a guest when there is no phrase, or as a subscriber
 * otherwise. The button opens either a subscribe dialog or a password-form dialog, depending on
 * the stored login type. The fragment also hides the first item of the options menu.
 */
package tv.accedo.nbcu.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.service.Service;

public class SubscriptionFragment extends Fragment {

    public SubscriptionFragment() {
    }

    @Bind(R.id.contract_state)         TextView contractState;
    @Bind(R.id.billing_amount)         TextView billingAmount;
    @Bind(R.id.paid_1st_line)          TextView paidLine1;
    @Bind(R.id.paid_2nd_line)          TextView paidLine2;
    @Bind(R.id.subscribe)              Button subscribeBtn;

    /**
     * A single dialog instance is created with the fragment and reused for every tap.
     */
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();

    public static SubscriptionFragment newInstance(Bundle bundle) {
        SubscriptionFragment fragment = new SubscriptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Checks the configured Roku, Web, Android and iOS product ids in that order, then the legacy
     * list by its platform string. For example, a legacy entry matching the id with platform "ios"
     * yields "your iTunes account." A matching legacy entry with an unrecognised platform falls
     * through to later entries and finally to "another platform.". Returns null only for a null
     * product id.
     */
    private String getPlatformByProductId(String productId) {
        String platform = null;
        if(productId != null) {
            Config.Mpx.Products.ProductDetails product = Service.config.getConfig(getContext()).getMpx().getProducts().getRoku();
            if (product.getProductId().equals(productId)) {
                return "your Roku account.";
            }
            product = Service.config.getConfig(getContext()).getMpx().getProducts().getWeb();
            if (product.getProductId().equals(productId)) {
                return "your Web account.";
            }
            product = Service.config.getConfig(getContext()).getMpx().getProducts().getAndroid();
            if (product.getProductId().equals(productId)) {
                return "your Google Play account.";
            }
            product = Service.config.getConfig(getContext()).getMpx().getProducts().getIos();
            if (product.getProductId().equals(productId)) {
                return "your iTunes account.";
            }
            List<Config.Mpx.Products.Legacy> legacyList = Service.config.getConfig(getContext()).getMpx().getProducts().getLegacy();
            for(Config.Mpx.Products.Legacy legacyProduct : legacyList) {
                if (legacyProduct.getProductId().equals(productId)) {
                    if (legacyProduct.getPlatform().equals("web"))
                        return "your Web account.";
                    else if (legacyProduct.getPlatform().equals("ios"))
                        return "your iTunes account.";
                    else if (legacyProduct.getPlatform().equals("android"))
                        return "your Google Play account.";
                    else if (legacyProduct.getPlatform().equals("roku"))
                        return "your Roku account.";
                }
            }
            return "another platform.";
        }

        return platform;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Service.subscription.getContractTitle(getContext());
        String productId = Service.subscription.getProductIdFromContract(getContext());
        String platform = getPlatformByProductId(productId);

        // The phrase is null only when the contract has no product id and is never empty
        // otherwise, so "Guest" appears exactly in that case.
        if(platform == null || platform.equals("") || platform.isEmpty()) {
            contractState.setText("Guest");
            billingAmount.setText("$0 a Month");
            // The billing_message1 resource is a format string whose placeholder receives " not
            // paid" here and " paid " for subscribers.
            paidLine1.setText(String.format(getResources().getString(R.string.billing_message1), " not paid"));
            paidLine2.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.VISIBLE);
        } else {
            contractState.setText("Subscriber");
            billingAmount.setText(getResources().getText(R.string.amount));
            // With a Roku product, the line becomes the formatted message followed by "through
            // your Roku account.".
            paidLine1.setText(String.format(getResources().getString(R.string.billing_message1)," paid ") + (String.format("through %s", platform)));
            paidLine2.setVisibility(View.VISIBLE);

            // Only the Android product or an "android" legacy entry produces a phrase containing
            // "Google Play".
            if(platform.contains("Google Play"))
                paidLine1.setText(paidLine1.getText() + " Please manage your subscription on Google Play.");
            else
                paidLine1.setText(paidLine1.getText() + " Please manage your subscription on the platform you used to pay.");
            paidLine2.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The host's menu must already hold at least one item, or getItem(0) throws.
        menu.getItem(0).setVisible(false);
    }

    @OnClick(R.id.subscribe)
    public void doOnclick(View view) {
        switch (view.getId()){
            case R.id.subscribe:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromUserProfile",true);
                UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = UpdatePasswordFormDialogFragment.newInstance(bundle);
                try {

                    // A login type of "password" or "social", in any case, opens the subscribe
                    // dialog. Any other type opens the password form flagged with
                    // isFromUserProfile. Any exception while reading the profile, such as a
                    // missing profile or login type, also falls back to the password form.
                    if (Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("password") || Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("social")) {
                        mSubscribeFragment.show(getActivity().getSupportFragmentManager(), null);
                    } else {
                        mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                    }
                } catch (Exception e){
                    mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Clears the bound view fields when the fragment itself is destroyed.
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
