/*
 * Shows a series page: the caller passes a Media inside the intent's "activity_extras" bundle
 * under BUNDLE_EXTRA_SERIE, the toolbar is titled with it and a ModuleAdapter builds the list from
 * it. Tile clicks return through OnModuleItemClickListener to moduleClicked, which either shows a
 * subscribe or update-password dialog for a guest choosing non-free content, or opens the matching
 * series or detail page. The adapter's resume, cancel and destroy follow the activity lifecycle,
 * and pausing finishes the activity.
 */
package tv.accedo.nbcu.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.customviews.NestedScrollableListView;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.interfaces.OnModuleItemClickListener;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NewShowPageActivity extends BillingBaseActivity implements OnModuleItemClickListener {
    /**
     * Set by ButterKnife.bind in onCreate and cleared by ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.listView) NestedScrollableListView listView;

    private Bundle bundle;
    private Media serie;
    private ModuleAdapter adapter;
    /**
     * Key the caller uses for the Media inside the "activity_extras" bundle.
     */
    public static final String BUNDLE_EXTRA_SERIE = "extra_serie";
    /**
     * Created once per activity and reused, so the getDialog() checks in moduleClicked can tell
     * whether a dialog is already showing.
     */
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();
    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_show_page);

        OmnitureMan.trackAppState(getApplicationContext(), this.getClass().getSimpleName(), null, null,
                this.getClass().getSimpleName(), true);

        ButterKnife.bind(this);
        //Handle Orientation
        if (!Util.isTablet(NewShowPageActivity.this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        //Extract passed data from activity
        if(getIntent() != null) {
            // The caller must supply this bundle with the Media, because serie is used without a
            // null check for the toolbar title below.
            bundle = getIntent().getBundleExtra("activity_extras");
            serie = (Media) bundle.getSerializable(BUNDLE_EXTRA_SERIE);

            //Mixpanel Tracking
            MixpanelMan.getInstance().trackShowPageViewWithMixpanel(serie);

        }
        //Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //set title on toolbar
        setShowTitleOnActionBar(serie.getTitle());


        if (adapter == null) {
            // Registering this activity routes tile clicks back to onModuleItemClick.
            adapter = new ModuleAdapter(NewShowPageActivity.this, listView, getSupportFragmentManager());
            adapter.setOnModuleItemClickListener(NewShowPageActivity.this);
        }

        // An empty, non-selectable footer with footer dividers disabled; it is added before
        // setAdapter, which older platform versions require.
        listView.addFooterView(new View(NewShowPageActivity.this), null, false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);

        // Runs after the adapter is attached so the built page lands in the list.
        init();
    }


    @Override
    public void onResume() {
        if (adapter != null) {
            adapter.resume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.cancel();
        }
        super.onPause();
        // Finishing on pause means this page is not kept once the user leaves it.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears listView after super.onDestroy; the adapter is destroyed afterwards.
        ButterKnife.unbind(this);

        if (adapter != null) {
            adapter.destroy();
        }
    }

    public void init() {
        if (listView != null) {
            // The list stays invisible unless the view, adapter and series are all present.
            listView.setVisibility(View.INVISIBLE);
        }

        if (listView != null && adapter != null && serie != null) {
            listView.setVisibility(View.VISIBLE);
            adapter.buildShowPage(serie);
        }
    }


    private void setShowTitleOnActionBar(String seriesTitle){
        ActionBar actionBar = getSupportActionBar();
        // The up arrow enabled here is handled in onOptionsItemSelected; a null title keeps the
        // default one.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (seriesTitle != null) {
                actionBar.setTitle(seriesTitle);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the page.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onSeeMoreClick(Module module, int row) {
    }

    @Override
    public void onModuleItemClick(Module row, int column, View v,int position) {
        // Only the row and position matter; column and view are ignored.
        moduleClicked(row, position);
    }

    @Override
    public void onVideoControllerClick(View view, Module items) {
        // do nothing

    }

    @Override
    public void onFullScreenSwitch(View view, ViewGroup container, ViewGroup tpPlayer, Module element, int currentPosition){
        // do nothing
    }


    /**
     * Method called when a module item is clicked
     * @param module that contains various tiles
     * @param position of the selected tile
     */
    private void moduleClicked(Module module, int position){
        // Out-of-range positions are ignored, e.g. with 3 items position 3 or -1 does nothing.
        if(module != null && position >= 0 && position < module.getItems().size()){
            // Assumes every item in a module is a Media.
            Media selectedMedia = (Media) module.getItems().get(position);
            if (Util.isGuestState(NewShowPageActivity.this)
                    && selectedMedia != null && !selectedMedia.getFreeContent()) {
                //Show dialog if user is a guest user & has selected a premium content
                try {
                    // A login type of "password" or "social", in any case, gets the subscribe
                    // dialog; any other type gets the update-password dialog.
                    if (Service.userprofile.getUserProfile(NewShowPageActivity.this).getPublicDataMap().getLoginType().equalsIgnoreCase("password")
                            || Service.userprofile.getUserProfile(NewShowPageActivity.this).getPublicDataMap().getLoginType().equalsIgnoreCase("social")) {

                        //Open Subscribe fragment
                        if(mSubscribeFragment.getDialog()== null) {
                            mSubscribeFragment.show(getSupportFragmentManager(), null);
                            // Committing the show at once makes getDialog() non-null, so a quick
                            // second click does not show the dialog twice.
                            getSupportFragmentManager().executePendingTransactions();
                        }
                    } else {
                        //Open Update Password fragment
                        if(mUpdatePwDialogFragment.getDialog() == null) {
                            mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
                            getSupportFragmentManager().executePendingTransactions();
                        }
                    }
                } catch(Exception e){
                    // Any failure reading the profile or login type, such as a null along the
                    // chain, falls back to the update-password dialog.
                    Dialog dialog = mUpdatePwDialogFragment.getDialog();
                    if (dialog == null){
                        mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
                    }
                }


            }else if(selectedMedia!= null){
                //Starts Detail page / Show page based on content selection
                NavigationHelper.startSerieOrDetailActivity(this,selectedMedia);
            }
        }
    }
}
