/*
 * Runs the app's entry screen. It fills texts and the logo from the remote config, plays an intro
 * animation on a fresh launch, hosts a media carousel, opens the subscribe and login dialogs, and
 * drives an in-app subscription purchase. onCreate binds the views, reads Service.config, creates
 * the BillingProcessor and builds the carousel Module from the homepage rail. If that lookup
 * throws, it shows a blocking no-internet dialog instead. The carousel is added at the end of the
 * animation, right away when the intent carries a "caller" extra, or again after state restore.
 * For purchases, onBillingInitialized enables startPurchase; onProductPurchased then starts a
 * PostPurchaseTask that records the order off the main thread and reports back to the fragment
 * that asked.
 */
package tv.accedo.nbcu.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.kogitune.activity_transition.ActivityTransition;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.presenters.FrontPorchModulePresenter;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.fragments.dialogs.LogInDialogFragment;
import tv.accedo.nbcu.fragments.dialogs.StartWatchingFreeDialogFragment;
import tv.accedo.nbcu.fragments.dialogs.SubscribeNowDialogFragment;
import tv.accedo.nbcu.iab.BillingProcessor;
import tv.accedo.nbcu.iab.TransactionDetails;
import tv.accedo.nbcu.interfaces.OnModuleEventListener;
import tv.accedo.nbcu.interfaces.PostPurchaseWorker;
import tv.accedo.nbcu.interfaces.PurchaseHandler;
import tv.accedo.nbcu.managers.GlideMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.model.NetworkStateChanged;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FrontPorchActivity extends FragmentActivity implements OnModuleEventListener,
        BillingProcessor.IBillingHandler, PurchaseHandler {

    /**
     * Bundle key under which the carousel Module is saved and restored across recreation.
     */
    public static final String FRONT_PORCH_MODULE_STATE = "front_porch_module";
    public static final String LOG_IN = "Login";
    public static String WATCH_FREE = "WatchingFree";
    private final String MODULE_TITLE = "Carousel";
    private static final String SUBSCRIBE_NOW_DIALOG_TAG = "SubscribeNowDialog";
    private static final String START_WATCHING_FREE_DIALOG = "startWatchingFree";
    /**
     * Holds the live activity from onCreate until onDestroy; it is null at all other times.
     */
    private static FrontPorchActivity instance;
    @Bind(R.id.login_rail_container)
    FrameLayout loginRailContainer;
    @Bind(R.id.btn_start_free)
    Button buttonStartFree;
    @Bind(R.id.txt_go_login)
    TextView textGoLogin;
    @Nullable
    @Bind(R.id.layout_all_screen)
    FrameLayout frameLayoutAllScreen;
    @Nullable @Bind(R.id.logo_layout)
    LinearLayout splashLogoLayout;
    @Nullable @Bind(R.id.blue_square)
    View splashSquareBlue;
    @Bind(R.id.text_watch)
    TextView splashTextWatch;
    @Bind(R.id.play_button)
    ImageButton splashPlayButton;
    @Nullable @Bind(R.id.characters_image)
    ImageView charactersImage;
    @Bind (R.id.buttons_layout)
    ViewGroup buttonsLayout;
    @Bind(R.id.first_tv)
    TextView firstTv;
    @Bind (R.id.second_tv)
    TextView secondTv;
    @Bind (R.id.logo)
    ImageView logoImageView;

    /**
     * Carousel data built from the config's homepage rail; it stays null if that lookup threw, and
     * it is replaced by the saved copy on restore.
     */
    private Module module;
    private BillingProcessor bp;
    /**
     * Only onBillingInitialized sets this; until then startPurchase starts nothing.
     */
    private boolean readyToPurchase = false;
    /**
     * Fragment that last asked for a purchase; it receives doPostPurchaseWork with the outcome.
     */
    private Fragment starterFragment;
    /**
     * At most one post-purchase task is kept; a new purchase cancels the previous one first.
     */
    private PostPurchaseTask ppt;
    /**
     * Display height in pixels, measured only on phones.
     */
    int  height = 0;
    DisplayMetrics metrics;
    private boolean exitViaBackButton = false;
    /**
     * Base context as given to attachBaseContext, before font wrapping; it is handed to the
     * carousel presenter.
     */
    private Context newBase;

    /**
     * Returns null when no front porch activity is alive.
     */
    public static FrontPorchActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_porch);
        OmnitureMan.trackAppState(getApplicationContext(), this.getClass().getSimpleName(), null, null, this.getClass().getSimpleName(), false);

        // Binding must come before fillViewsFromAppGrid, which writes into the bound views.
        ButterKnife.bind(this);

        // Any failure while reading config texts is only logged and the layout's default texts
        // remain. finish() only schedules closing, so the rest of onCreate still runs.
        try {
            if (Service.config.getConfig(this) != null) {
                Config.Homepage homepageAppGrid = Service.config.getConfig(this).getHomepage();
                Config.SignupLogin signupLogin = Service.config.getConfig(this).getSignupLogin();
                fillViewsFromAppGrid(homepageAppGrid, signupLogin);
            } else {
                finish();
            }
        } catch (Exception e) {
            Crashlytics.log("Was not able to set custom texts on front porch");
        }
        // On phones the screen is locked to portrait and the full-screen frame is given exactly
        // the display height, e.g. 1920 px on a 1080×1920 display.
        if (!Util.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            frameLayoutAllScreen.setLayoutParams(lp);
        }
        // Must be set before the error dialog below, which uses instance as its context.
        instance = this;
        // Registers onEventMainThread for network events; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        logKeyHash();
        if (BillingProcessor.isIabServiceAvailable(this)) {
        }
        // Billing callbacks come back to this activity as its IBillingHandler.
        bp = new BillingProcessor(this, "YOUR_BILLING_LICENSE_KEY", "null", this);

        // If the homepage rail can't be read, there is no Module. The dialog cannot be cancelled,
        // and its OK button opens Wi-Fi settings and closes this screen.
        try {
            Config.Pages.Rails frontPorchRail = Service.config.getConfig(this).getHomepage().getRail();
            module = new Module(frontPorchRail.getTitle(), "front_porch", frontPorchRail.getCollectionId(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
            LayoutInflater.from(getApplicationContext());
            AlertDialog.Builder builder = new AlertDialog.Builder(instance, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            builder.setTitle(" ").setMessage(getResources().getString(R.string.no_internet))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
            builder.show();
        }
        // Without a "caller" extra the splash transition runs, and on a fresh start (no saved
        // state) the animation plays and adds the rail when it ends. With the extra, the rail is
        // added at once. After recreation, onRestoreInstanceState adds it.
        try {
            if (getIntent().getStringExtra("caller") == null) {
                ActivityTransition.with(getIntent()).to(splashLogoLayout).start(savedInstanceState);
                if (savedInstanceState == null) {
                    doAnimation();
                }
            } else {
                addFeatureRail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The homepage's logo value is a key into the assets map, which yields the URL that is
        // loaded as an SVG into the logo view.
        Map<String, String> assetsMap = Service.config.getAssets(this);
        if (Service.config.getConfig(this) != null) {
            String logoUrl = assetsMap.get(Service.config.getConfig(this).getHomepage().getLogo());
            GlideMan.loadSvgImageFromNet(logoUrl, logoImageView);
        }
    }
    /**
     * Takes the first button, the first two headlines and the first play-button text; a missing
     * entry throws, and the caller catches it.
     */
    private void fillViewsFromAppGrid(Config.Homepage homepage, Config.SignupLogin signupLogin){
        if (homepage!=null) {
            Util.getCorrectStringFromAppgrid(buttonStartFree, homepage.getButton().get(0).getText(), false);
            Util.getCorrectStringFromAppgrid(firstTv, homepage.getHeadlines().get(0).getText(), false);
            Util.getCorrectStringFromAppgrid(secondTv, homepage.getHeadlines().get(1).getText(), false);
            Util.getCorrectStringFromAppgrid(splashTextWatch, homepage.getPlayButton().get(0).getText(), false);

        }
        if (signupLogin!=null){
            Util.getCorrectStringFromAppgrid(textGoLogin, signupLogin.getBTN_TXT_LOGIN(),false);
        }
    }

    /**
     * First puts every view in its start state instantly, then animates. The square rotates from
     * 60° to 0° about its top-left corner over 1300 ms. The play button grows from scale 0 after a
     * 1000 ms delay over 1000 ms, so it ends at 2000 ms, and the end action then fades in the rest
     * and adds the rail.
     */
    private void doAnimation() {
        splashSquareBlue.setPivotX(0);
        splashSquareBlue.setPivotY(0);
        splashSquareBlue.setRotation(60);
        splashPlayButton.setScaleX(0);
        splashPlayButton.setScaleY(0);
        // A zero duration applies the hidden or offset start state immediately, before the first
        // frame.
        buttonsLayout.animate().alpha(0).setDuration(0);
        if (charactersImage!=null) {
            charactersImage.animate().alpha(0).setDuration(0);
        }
        // Start offsets of 250, 150 and 100 px push the texts and button down so they can slide up
        // to 0.
        firstTv.animate().translationY(250).setDuration(0);
        secondTv.animate().translationY(150).setDuration(0);
        buttonStartFree.animate().translationY(100).setDuration(0);
        splashTextWatch.animate().alpha(0).setDuration(0);

        splashSquareBlue.animate().rotation(0).setDuration(1300);
        Runnable endAction = new Runnable() {
            @Override
            public void run() {
                if (charactersImage!=null) {
                    charactersImage.animate().alpha(1).setDuration(900);
                }
                // The end action fires about two seconds later; if onDestroy has already unbound
                // the views, the fields are null and the reveal is skipped.
                if (buttonsLayout!=null) {
                    buttonsLayout.animate().alpha(1).setDuration(900);
                    firstTv.animate().translationY(0).setDuration(800);
                    secondTv.animate().translationY(0).setDuration(800);
                    buttonStartFree.animate().translationY(0).setDuration(800);
                    splashTextWatch.animate().alpha(1).setDuration(900);
                    addFeatureRail();
                }
            }
        };
        splashPlayButton.animate().scaleX(1).scaleY(1).setDuration(1000).setStartDelay(1000).withEndAction(endAction);
    }

    /**
     * The presenter builds the carousel view from module. Removing existing children first means
     * repeated calls (animation end, restore) still leave a single carousel.
     */
    private void addFeatureRail() {
        FrontPorchModulePresenter frontPorchModulePresenter = new FrontPorchModulePresenter(
                newBase, module, R.layout.login_module_carousel, R.layout.login_carousel_media);

        loginRailContainer.removeAllViews();
        loginRailContainer.addView(frontPorchModulePresenter.getView(this, null, 0));
        // Carousel clicks come back through the OnModuleEventListener methods below.
        frontPorchModulePresenter.setOnModuleEventListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saving the Module lets restore rebuild the carousel without reading the config again.
        savedInstanceState.putParcelable(FRONT_PORCH_MODULE_STATE, module);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the carousel added here uses the restored Module.
        module = savedInstanceState.getParcelable(FRONT_PORCH_MODULE_STATE);
        addFeatureRail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle data collection is started here and paused in onPause, so it only runs while
        // the screen is in the foreground.
        com.adobe.mobile.Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.adobe.mobile.Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!bp.handleActivityResult(this, requestCode, resultCode, data)) {
            // not handled by the billing helper, so let the activity handle it
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startPurchase(Fragment starterFragment) {
        // The fragment is stored even when billing isn't ready, so later billing callbacks still
        // reach it.
        if (readyToPurchase) {
            // The subscription product id comes from the config's Android product entry.
            bp.subscribe(this, Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId());
        }
        this.starterFragment = starterFragment;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        //sent event to Mixpanel
        MixpanelMan.getInstance().track("Sign Up Step 4: In-App Purchase", new HashMap<String, Object>() {});
        UserResponse.ProfileEntity user = Service.userprofile.getUserProfile(this);
        Service.exactTarget.updateUserStatusCall(this, user, "PAID", true);
        if (ppt != null) {
            ppt.cancel(true);
            ppt = null;
        }
        ppt = new PostPurchaseTask(this, bp, starterFragment);
        ppt.execute();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Only error code 6 gets special handling. The second colon-separated part of the
        // subscription's developer payload is taken as the username it was bought with; e.g.
        // payload "x:jane" gives "jane". A case-insensitive match with the logged-in username is
        // treated as a completed purchase; otherwise the user is told which account to use.
        if (errorCode == 6) {
            try {
                String subscriber = bp.getSubscriptionTransactionDetails(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId()).developerPayload.split(":")[1];
                if (subscriber.equalsIgnoreCase(Service.userprofile.getUserProfile(this).getUsername())) {
                    onProductPurchased(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId(), bp.getSubscriptionTransactionDetails(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId()));
                } else {
                    Util.showOopsDialog(this, String.format("You subscribed with this account: %s - Please log in with that account.", subscriber));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                Util.showOopsDialog(this, "An unexpected error occurred while trying to purchase your subscription. Please restart the app, and try again, or contact the customer support.");
            }
        } else {
            Util.showOopsDialog(this, "An unexpected error occurred while trying to purchase your subscription. Please restart the app, and try again, or contact the customer support.");
        }
        // The asking fragment is told the purchase failed in each error branch.
        if (starterFragment != null && starterFragment instanceof PostPurchaseWorker) {
            ((PostPurchaseWorker) starterFragment).doPostPurchaseWork(false);
        }
    }

    /**
     * Keeps its own references to the activity, the billing processor and the fragment, so it
     * reports to the fragment that was current when the purchase completed.
     */
    private class PostPurchaseTask extends AsyncTask<Void, Void, Boolean> {

        Activity activity;
        BillingProcessor billingProcessor;
        Fragment callerFragment;

        public PostPurchaseTask(Activity activity, BillingProcessor billingProcessor, Fragment callerFragment) {
            this.activity = activity;
            this.billingProcessor = billingProcessor;
            this.callerFragment = callerFragment;
        }

        @Override
        public void onPreExecute() {


        }

        @Override
        public Boolean doInBackground(Void... voids) {

            boolean success = false;

            // Runs on a background thread; the order result alone decides success, and the
            // contract is fetched either way.
            success = Service.subscription.inAppOrder(activity, billingProcessor);

            Service.subscription.getContractFromMpx(activity);
            //track purchase completed on Kochava
            if (!success) {
                L.e("user purchased subscription, but inApporder failed");
            } else {
                // On success a tracker event is sent with the user id and the contract title as a
                // JSON string; a JSON error is only logged and does not change the result.
                String eventName = "Subscription Sign Up";
                JSONObject valuePayload = new JSONObject();
                try {
                    valuePayload.put("myCustomerID", MixpanelMan.getUserId(Service.userprofile.getUserProfile(MainApplication.getContext())));
                    valuePayload.put("nameOfSubscription", Service.subscription.getContractTitle(activity));
                    MainApplication.getKTracker().event(eventName, valuePayload.toString());
                    L.e("kochava event sent");
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
            return success;

        }

        @Override
        public void onPostExecute(Boolean success) {
            if (callerFragment != null && callerFragment instanceof PostPurchaseWorker) {
                ((PostPurchaseWorker) callerFragment).doPostPurchaseWork(success);
            }
        }

    }

    @Override
    public void onBillingInitialized() {
        // From here on, startPurchase actually subscribes.
        readyToPurchase = true;
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background and finishes this activity and those below it in
        // the task, rather than returning to an earlier screen.
        moveTaskToBack(true);
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        // Releases billing, clears the static instance, nulls the bound views and stops event
        // delivery before the superclass teardown.
        if (bp != null) {
            bp.release();
        }
        instance = null;
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // The whole process is ended only when exitViaBackButton is true.
        if (exitViaBackButton) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.onDestroy();
    }

    @OnClick({R.id.btn_start_free, R.id.txt_go_login})
    public void doOnStartFree(View v) {
        // The clicked view's id chooses the dialog. Each dialog gets its animation style through
        // the "Nbcu.dialogAnimStyle" bundle key and is shown under its own fragment tag.
        switch (v.getId()) {
            case R.id.btn_start_free:
                Bundle b = new Bundle();
                b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationSlideAndFade);

                SubscribeNowDialogFragment newSubscribeNowDialogFragment = SubscribeNowDialogFragment.newInstance(b);
                newSubscribeNowDialogFragment.show(getSupportFragmentManager(), SUBSCRIBE_NOW_DIALOG_TAG);

                //track Mixpanel Sign Up Step 1 button pressed
                MixpanelMan.getInstance().track("Sign Up Step 1: Start Now Button", new HashMap<String, Object>() {{
                    put("Platform", "Android");
                }});
                break;

            case R.id.txt_go_login:

                Bundle bLogIn = new Bundle();
                bLogIn.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationSlideAndFade);

                LogInDialogFragment newLogInDialogFragment = LogInDialogFragment.newInstance(bLogIn);
                newLogInDialogFragment.show(getSupportFragmentManager(), LOG_IN);
                break;
        }

    }

    /**
     * EventBus delivers this on the main thread because of the method name; only a lost connection
     * shows a dialog, and a reconnect is ignored.
     */
    public void onEventMainThread(NetworkStateChanged event) {
        if (!event.isInternetConnected()) {
            L.e("No internet connection");
            Util.showNoInternetConnectionDialog(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    private void logKeyHash() {
        try {
            // For the named package, each signing certificate is hashed with SHA and logged as
            // Base64; a missing package or algorithm is silently skipped.
            PackageInfo info = getPackageManager().getPackageInfo("seeso.com", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                L.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }


    @Override
    public void onModuleItemClick(View v, Module module, int position) {
        // position indexes module's items, each cast to Media; the full-screen player opens only
        // for a non-null item with non-empty media content, passed as "extra_media".
        if (module.getItems() != null) {
            if (module.getItems().size() > 0) {
                Media selectedMedia = (Media) module.getItems().get(position);

                if (selectedMedia != null && !selectedMedia.getMediaContent().isEmpty()) {
                    Intent intent = new Intent(this, VideoFullScreenActivity.class);
                    intent.putExtra("extra_media", selectedMedia);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onVideoControllerClick(View view, Module module) {

    }

    @Override
    public void onSeeMoreClick(Module module) {
        Bundle b = new Bundle();
        b.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationSlideInFadeOut);

        StartWatchingFreeDialogFragment newStartWatchingFreeDialogFragment = StartWatchingFreeDialogFragment.newInstance(b);
        newStartWatchingFreeDialogFragment.show(getSupportFragmentManager(), START_WATCHING_FREE_DIALOG);


    }

    @Override
    public void onHideModule() {
    }

    @Override
    public void onLoaded(int moduleAdapterPosition) {

    }

    @Override
    public void onFullScreenSwitch(View v, ViewGroup container, ViewGroup playerContainer, Module module) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        this.newBase = newBase;
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.play_button)
    public void doOnclick(){
        Intent fullScreenIntent = new Intent(this, NativeVideoFullScreenActivity.class);
        startActivity(fullScreenIntent);
    }
}
