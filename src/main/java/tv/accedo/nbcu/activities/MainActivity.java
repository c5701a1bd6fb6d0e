/*
 * Hosts the main screen: a drawer with the navigation fragment, and a container whose content
 * fragment is swapped by tag through switchFragmentContent. That method is reached from the
 * navigation listener, from String events on EventBus, and once at startup with "page_watch".
 * onCreate first forces the orientation; if the device is held the wrong way it sets doNothing,
 * recreates, and skips the screen setup, and onSaveInstanceState carries that flag so the
 * recreated instance still loads the watch page. Cast handling is split across setUpChromecast,
 * onResume/onPause and dispatchKeyEvent, and onDestroy ends the session only when doNothing is
 * false.
 */
package tv.accedo.nbcu.activities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.widgets.IntroductoryOverlay;
import com.kochava.android.tracker.Feature;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.HashMap;
import java.util.List;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.fragments.ActivityFragment;
import tv.accedo.nbcu.fragments.CategoryLandingPageFragment;
import tv.accedo.nbcu.fragments.HelpCenterFragment;
import tv.accedo.nbcu.fragments.NavigationFragment;
import tv.accedo.nbcu.fragments.ProfileFragment;
import tv.accedo.nbcu.fragments.SubscriptionFragment;
import tv.accedo.nbcu.fragments.WatchPageFragment;
import tv.accedo.nbcu.iab.BillingProcessor;
import tv.accedo.nbcu.interfaces.AppbarHider;
import tv.accedo.nbcu.interfaces.SearchActivity;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.model.BackButtonPressed;
import tv.accedo.nbcu.model.NavigationItemChanged;
import tv.accedo.nbcu.model.VolumeChanged;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The main application screen. This Activity sets up the Navigation
 * Drawer ({@link NavigationFragment}) and switches the {@link Fragment}
 * content according to the navigation item selected by the user.
 */
public class MainActivity extends BillingBaseActivity implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, NavigationFragment.onNavigationItemSelectedListener, AppbarHider, SearchActivity {

    /**
     * Its START side holds navigationContainer; it is opened by the home button and on first
     * login, and locked closed by hideAppbar.
     */
    private DrawerLayout mDrawerLayout;
    private FrameLayout container;
    private FrameLayout navigationContainer;
    /**
     * Fragment now shown in container; switchFragmentContent reads and replaces it, and
     * onBackPressed uses its type to choose between posting BackButtonPressed and the exit
     * sequence.
     */
    private Fragment currentFragment;
    /**
     * Null until onCreateOptionsMenu has run, which showSearchItem relies on.
     */
    private Menu menu;
    private MenuItem searchItem;
    private TextView title;
    private VideoCastManager mCastManager;
    private VideoCastConsumer mCastConsumer;
    /**
     * Cast button item returned by addMediaRouterButton; onResume shows the introductory overlay
     * only when it is non-null and visible.
     */
    private MenuItem mediaRouteMenuItem;
    private Bundle bundle;
    /**
     * Set by the first back press outside the user-centre pages and cleared 3000 ms later by a
     * posted runnable; a second press within that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private Bundle argsToLoad = new Bundle();
    public static final String BUNDLE_EXTRA_ACTIVITY = "activity_extras";
    /**
     * True when setOrientation has requested a rotation and called recreate(); while true,
     * onCreate skips the screen setup and onDestroy skips the session teardown, so the instance
     * being thrown away neither starts nor ends the session.
     */
    private boolean doNothing = false;
    private AudioManager audio;
    /**
     * Set only by the double back press; onDestroy then calls System.exit(0) so the process ends,
     * not just the activity.
     */
    private boolean exitViaBackButton = false;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores doNothing so the recreated instance, whose own field starts false, can still tell
        // in onCreate that it must load the watch page although saved state exists.
        savedInstanceState.putBoolean("shit",doNothing);
        super.onSaveInstanceState(savedInstanceState);
    }

    public static final String DO_RECREATE = "recreate_activity";
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.e("onNewIntent");
        // Only a true DO_RECREATE extra rebuilds the activity; a missing or false extra leaves the
        // running instance as it is.
        if(intent.hasExtra(DO_RECREATE)){
            if(intent.getBooleanExtra(DO_RECREATE,false)){
                L.e("recreate");
                recreate();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        allowRefresh();
        super.onCreate(savedInstanceState);
        // Runs before setContentView: if the orientation is wrong this calls recreate() and sets
        // doNothing, and onCreate still runs to the end but the check below skips building the
        // screen.
        setOrientation();
        L.e(doNothing+" ");
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(doNothing==false){
            // The timed event started here is stopped in onDestroy with the user name, so its
            // duration spans this activity's life.
            MixpanelMan.getInstance().startTimeEvent("Session Start (App Started)");
            VideoCastManager.checkGooglePlayServices(this);
            setUpChromecast();
            setContentView(R.layout.activity_main);

            // A first login by a user without a subscription is reported as an unpaid subscriber
            // state.
            if(NBCUSessionManager.isFirstLogin(Service.userprofile.getUserEntry(this).getUserName()) && !Service.subscription.isSubscribed(this)){
                OmnitureMan.trackAppState(this,"Home","tve.unpaidsubscriber","true","User Front Door",true);
                L.i("guest signup complete");
            }

            // Guarded because registering the same subscriber twice makes EventBus throw; String
            // events then reach onEvent.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            final Intent intent = getIntent();
            if(intent!=null){
                bundle = intent.getBundleExtra(BUNDLE_EXTRA_ACTIVITY);
            }
            if(BillingProcessor.isIabServiceAvailable(this)){
            }


            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setIcon(R.drawable.toolbar_logo_2);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            title = (TextView) findViewById(R.id.title);


            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            container = (FrameLayout) findViewById(R.id.container);
            navigationContainer = (FrameLayout) findViewById(R.id.navigation_container);
            // Must follow the findViewById calls because it needs navigationContainer's id.
            initNavigationContainer();

            // Loads the watch page on a fresh start or after an orientation recreate (saved flag
            // true); on other restores the fragment manager brings the fragments back itself and
            // findShownPage recovers currentFragment later.
            if (savedInstanceState == null||savedInstanceState.getBoolean("shit",false)) {
                try {
                    switchFragmentContent("page_watch");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A first login opens the drawer so navigation is visible at once; onDestroy clears
            // the first-login mark.
            if(NBCUSessionManager.isFirstLogin(Service.userprofile.getUserEntry(this).getUserName())){
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }
        // These attribution calls sit outside the doNothing check, so they run for every instance,
        // including one about to be recreated.
        MainApplication.getKTracker();
        String s = Feature.getAttributionData();
        L.e("kochava attribution data: " + s);
        MixpanelMan.getInstance().addKochavaData(this,s);

    }

    /**
     * Tablets are held to sensor landscape and phones to portrait; when the current orientation
     * already matches, only the request is made, otherwise doNothing is set and the activity is
     * recreated. Example: a phone started in landscape requests portrait, sets doNothing and
     * recreates; the new instance is portrait and takes the else branch.
     */
    private void setOrientation() {
        if (Util.isTablet(this)) {
            if (Util.isPortrait(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                doNothing = true;
                recreate();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if (!Util.isPortrait(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                doNothing = true;
                recreate();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume up is handled here, raising the music stream with the system volume UI and
        // posting VolumeChanged(true); every other key, volume down included, goes to the
        // superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Increase the volume
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            EventBus.getDefault().post(new VolumeChanged(true));
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Built with setSingleTime so the cast introduction appears only once; onResume calls this one
     * second after resuming.
     */
    private void showFtu() {
        final IntroductoryOverlay overlay = new IntroductoryOverlay.Builder(this)
                .setMenuItem(mediaRouteMenuItem)
                .setTitleText(R.string.intro_overlay_text)
                .setSingleTime()
                .setOnDismissed(new IntroductoryOverlay.OnOverlayDismissedListener() {
                    @Override
                    public void onOverlayDismissed() {
                        L.d("overlay is dismissed");
                    }
                })
                .build();
        overlay.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Needs mCastManager, which setUpChromecast sets in onCreate; the returned item is what
        // the overlay anchors to.
        mediaRouteMenuItem = mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        // Retrieve the SearchView and plug it into SearchManager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Queries go to SearchResultsActivity through its searchable configuration, not to this
        // activity.
        ComponentName componentName = new ComponentName(this, SearchResultsActivity.class);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);

        this.menu = menu;

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                Util.hideSoftKeyboard(this);
                // open navigation drawer
                mDrawerLayout.openDrawer(Gravity.START);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void showSearchItem() {
        menu.getItem(0).setVisible(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the SearchView to launch the search with its default handling;
        // the item is collapsed first so the field is closed when the user comes back.
        searchItem.collapseActionView();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int i) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int i) {
        // As with submit: collapse, then false leaves the suggestion's default action to the
        // SearchView.
        searchItem.collapseActionView();
        return false;
    }

    @Override
    protected void onResume() {
        // The manager is fetched again on each resume and the consumer registered; onPause removes
        // it.
        mCastManager = VideoCastManager.getInstance();
        if (mCastManager != null) {
            mCastManager.addVideoCastConsumer(mCastConsumer);
        }
        super.onResume();
        // The one-second delay lets the options menu be created first, since mediaRouteMenuItem
        // stays null until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible())
                    showFtu();
            }
        }, 1000);
    }


    @Override
    protected void onPause() {
        mCastManager.removeVideoCastConsumer(mCastConsumer);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        L.e("main activity ondestroy");
        if (mCastManager != null) {
            try {
                // A disconnect failure is only printed so the teardown below still runs.
                mCastManager.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCastManager.removeVideoCastConsumer(mCastConsumer);
            mCastConsumer = null;
        }
        // Skipped for an instance destroyed by the orientation recreate, since it never ran the
        // setup this ends; the session carries on in its successor.
        if(doNothing==false){
            L.e("donothing false main activity ondestroy");
            MixpanelMan.getInstance().stopTimeEvent("Session Start (App Started)", new HashMap<String, Object>() {
                {
                    put("User", Service.userprofile.getUserProfile(MainActivity.this).getUsername());
                }
            });
            MixpanelMan.getInstance().flush();
            Service.tokenService.stopUpdate(this);
            EventBus.getDefault().unregister(this);
            // Clears the first-login mark so later launches neither open the drawer nor report an
            // unpaid first login.
            NBCUSessionManager.setFirstLogin(Service.userprofile.getUserEntry(this).getUserName(), false);
            L.i("onDestroy() - MainActivity");
            System.gc();
        }
        if(exitViaBackButton){
            System.exit(0);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        if (currentFragment instanceof WatchPageFragment) {
        }
        // On the user-centre pages, back is posted as BackButtonPressed for the page to handle and
        // the activity stays. Elsewhere the first press shows the exit prompt and arms
        // doubleBackToExitPressedOnce; a second press within 3 seconds sets exitViaBackButton and
        // finishes. Example: presses at 0 s and 2 s exit, while at 0 s and 4 s the flag was
        // already cleared, so the second press only prompts again.
        if (currentFragment instanceof ProfileFragment ||
                currentFragment instanceof ActivityFragment ||
                currentFragment instanceof SubscriptionFragment) {
            EventBus.getDefault().post(new BackButtonPressed(true));
        } else{
            if (doubleBackToExitPressedOnce) {
                exitViaBackButton = true;
                super.onBackPressed();
                finish();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.verify_exit, Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Cast volume handling runs first. When it consumes a volume key, super.dispatchKeyEvent
        // is never reached, so onKeyDown does not see that key. VOLUME_INCREMENT (0.05) is the step per key press on
        // the cast device's 0.0–1.0 volume scale.
        return mCastManager.onDispatchVolumeKeyEvent(event, MainApplication.VOLUME_INCREMENT) || super.dispatchKeyEvent(event);
    }

    public void showTitle(String fragmentTitle) {
        title.setVisibility(View.VISIBLE);
        title.setText(fragmentTitle);
    }

    /**
     * @param fragmentTag switch the fragment content of this activity to in the target {@link Fragment}
     */
    @Override
    public void switchFragmentContent(String fragmentTag) {
        // executePendingTransactions applies earlier commitAllowingStateLoss calls so
        // findFragmentByTag and findShownPage see the current fragment set.
        mDrawerLayout.closeDrawers();
        getSupportFragmentManager().executePendingTransactions();
        // currentFragment is null on first use or after a restore, so it is recovered from the
        // fragment visible in container.
        if (currentFragment == null) {
            currentFragment = findShownPage();
        }


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fades are set only when there is a fragment to fade out.
        if(currentFragment!=null)
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                fragmentTag);
        // Selecting the page already shown changes nothing.
        if (currentFragment != null && currentFragment == fragment) {
            L.d("fragment is already selected");
        } else {
            if(currentFragment!=null){
                fragmentTransaction.hide(currentFragment);
                // Watch, category landing and profile pages are only hidden, so a later switch to
                // their tag finds and shows the same instance; other pages are removed and rebuilt
                // next time.
                if(!(currentFragment instanceof WatchPageFragment) && !(currentFragment instanceof CategoryLandingPageFragment) && !(currentFragment instanceof ProfileFragment)){
                    fragmentTransaction.remove(currentFragment);
                }
            }
            if (fragment != null) {
                fragmentTransaction.show(fragment);
                fragmentTransaction.commitAllowingStateLoss();
                currentFragment = fragment;
            } else {
                fragment = createFragmentForTag(fragmentTag);
                fragmentTransaction.add(container.getId(), fragment, fragmentTag).commitAllowingStateLoss();
                currentFragment = fragment;
            }
        }
    }
    /**
     * Returns the first added, visible fragment placed in container, or null; the navigation
     * fragment sits in another container and so is never returned.
     */
    private Fragment findShownPage() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment frag : fragments) {
                if (frag != null && frag.isAdded() && !frag.isHidden() && frag.getId() == container.getId()) {
                    return frag;
                }
            }
        }
        return null;
    }

    /**
     * Maps the "goto-" tags to user-centre pages, logging a page view for each; any other tag is a
     * watch or category page.
     */
    private Fragment createFragmentForTag(String fragmentTag) {
        Fragment fragment;
        if (fragmentTag.equals("goto-profile")) {
            OmnitureMan.trackAppState(getApplicationContext(),"Profile",null,null,"User Center",true);
            MixpanelMan.getInstance().trackPageViewWithMixpanel("Profile");
            fragment = ProfileFragment.newInstance(null);
        } else if (fragmentTag.equals("goto-subscription")) {
            OmnitureMan.trackAppState(getApplicationContext(),"Subscription",null,null,"User Center",true);
            MixpanelMan.getInstance().trackPageViewWithMixpanel("Subscription");
            fragment = SubscriptionFragment.newInstance(null);
        } else if (fragmentTag.equals("goto-help-center")) {
            OmnitureMan.trackAppState(getApplicationContext(),"Help Center",null,null,"User Center",true);
            MixpanelMan.getInstance().trackPageViewWithMixpanel("Help Center");
            fragment = HelpCenterFragment.newInstance(null);
        } else if (fragmentTag.equals("goto-activity")) {
            OmnitureMan.trackAppState(getApplicationContext(),"Activity",null,null,"User Center",true);
            MixpanelMan.getInstance().trackPageViewWithMixpanel("Activity");
            fragment = ActivityFragment.newInstance(null);
        } else {
            fragment = getWatchOrCategoryLandingPage(fragmentTag);
        }
        return fragment;
    }

    /**
     * "page_watch" in any letter case gives the watch page; every other tag is treated as a config
     * page id whose title is logged, and a failed lookup is sent to Crashlytics without stopping
     * creation of the CategoryLandingPageFragment.
     */
    private Fragment getWatchOrCategoryLandingPage(String fragmentTag) {
        Fragment instance;
        if (fragmentTag.equalsIgnoreCase("page_watch")) {
            OmnitureMan.trackAppState(getApplicationContext(),"Home",null,null,"Home",true);
            MixpanelMan.getInstance().trackPageViewWithMixpanel("Home");
            instance = WatchPageFragment.getInstance();
        } else {
            try {
                OmnitureMan.trackAppState(getApplicationContext(),Service.config.getPage(getApplicationContext(),fragmentTag).getTitle(),null,null,Service.config.getPage(getApplicationContext(),fragmentTag).getTitle(),true);
                MixpanelMan.getInstance().trackPageViewWithMixpanel(Service.config.getPage(getApplicationContext(),fragmentTag).getTitle());
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            instance = CategoryLandingPageFragment
                    .getInstance(fragmentTag);
        }
        return instance;
    }

    /**
     * Receives tags posted as plain Strings on EventBus, re-posts each as NavigationItemChanged
     * for other subscribers, then switches; for the watch page VolumeChanged(true) is posted
     * first.
     */
    public void onEvent(String fragmentTag) {
        if(fragmentTag.equals("page_watch")){
            EventBus.getDefault().post(new VolumeChanged(true));
        }
        NavigationItemChanged navItem = new NavigationItemChanged(fragmentTag);
        EventBus.getDefault().post(navItem);
        switchFragmentContent(fragmentTag);
    }

    private void initNavigationContainer() {
        NavigationFragment navigationFragment = NavigationFragment.newInstance();
        navigationFragment.setOnNavigationItemSelectedListener(this);
        // Replace rather than add, so the container holds one navigation fragment tagged "nav",
        // the tag removeFragments skips.
        getSupportFragmentManager().beginTransaction().replace(navigationContainer.getId(), navigationFragment, "nav").commit();
    }

    @Override
    public void hideAppbar() {
        // Locking the drawer closed while the bar is hidden stops swipes from opening navigation;
        // showAppbar undoes both.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();
    }

    @Override
    public void showAppbar() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if(getSupportActionBar()!=null)
            getSupportActionBar().show();
    }

    /**
     * Removes each fragment whose tag neither contains "goto" nor equals "nav", one transaction
     * per fragment; any exception is swallowed and ends the loop.
     */
    public void removeFragments() {

        try{
            List<Fragment> allFragments =  getSupportFragmentManager().getFragments();
            if (allFragments == null) {
                return;
            } else {
                for (Fragment frag : allFragments)
                    if (frag != null){
                        if(!frag.getTag().contains("goto") && !frag.getTag().equals("nav")){
                            getSupportFragmentManager().beginTransaction().remove(frag).commit();
                        }
                    }

            }
        }catch(Exception e){

        }

    }




    /**
     * Only builds the consumer; it is registered in onResume and removed in onPause and onDestroy.
     * Connecting and disconnecting invalidate the options menu so the cast button is rebuilt, and
     * suspension or recovery shows a toast.
     */
    private void setUpChromecast() {
        mCastManager = VideoCastManager.getInstance();
        mCastConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onFailed(int resourceId, int statusCode) {

                String reason = "Not Available";
                // A resourceId of 0 or less has no message, so "Not Available" is logged instead.
                if (resourceId > 0) {
                    reason = getString(resourceId);
                }
                L.e("Action failed, reason:  " + reason + ", status code: " + statusCode);
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
            }

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDisconnected() {
                invalidateOptionsMenu();
            }

            @Override
            public void onConnectionSuspended(int cause) {
                L.d("onConnectionSuspended() was called with cause: " + cause);
                Util.showToast(MainActivity.this, R.string.connection_temp_lost);
            }

            @Override
            public void onConnectivityRecovered() {
                Util.showToast(MainActivity.this, R.string.connection_recovered);
            }

        };
    }
}
