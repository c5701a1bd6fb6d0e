/*
 * Presents a continue-watching row made of an embedded video player, a two-tab ViewPager and a
 * see-more button. getEmptyView builds all of these once per inflated view: a
 * VideoViewModulePresenter with its own video module, whose view goes into the video container,
 * and a TabsAdapter of fragments wired to the tab strip. getView inflates only when convertView is
 * null; otherwise it takes the ViewHolder from the tag and records the position. The presenter
 * registers itself as the video presenter's event listener, but the callbacks, cancel, destroy and
 * resume all have empty bodies.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.adapters.TabsAdapter;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.fragments.ContinueWatchingFragment;
import tv.accedo.nbcu.interfaces.OnModuleEventListener;
import tv.accedo.nbcu.util.Util;

/**
 * Implementation of IModulePresenter for type ContinueWatching which
 * implements the logic for set up and keeping track of module data.
 */

public class ContinueWatchingModulePresenter extends IModulePresenter implements OnModuleEventListener{
    private static final long serialVersionUID = 1320633665988450171L;

    private Context context;
    private FragmentManager manager;
    // Module viewholder
    private ViewHolder viewholder;
    private Module module;
    // Adapter position
    private int position;

    private List<Fragment> itemFragments = new ArrayList<Fragment>();

    // Embedded video player.
    private VideoViewModulePresenter viewModulePresenter;
    /**
     * Stays -1 only until the constructor runs, which always sets the tablet or phone value.
     */
    private int deviceType = -1;

    // ViewHolder for each item representation.
    public static class ViewHolder {

        /**
         * Filled in by ContinueWatchingModulePresenter$ViewHolder$$ViewBinder when the constructor
         * binds the view.
         */
        @Bind(R.id.viewpager) ViewPager viewPager;
        @Bind(R.id.tabs) TabLayout tabLayout;
        @Bind(R.id.continue_watching_see_more_btn) Button continueWatchingSeeMoreBtn;
        @Bind(R.id.video_container) LinearLayout linearVideoContainerLayout;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public ContinueWatchingModulePresenter(Context context, Module module, FragmentManager fm, List<Fragment> itemFragments) {
        this.context = context;
        this.module = module;
        this.manager = fm;
        this.itemFragments = itemFragments;

        // The device type is chosen once, from the constructor's context, and passed to the video
        // presenter on each inflate.
        if(Util.isTablet(context)) {
            deviceType = VideoViewModulePresenter.TABLET_DEVICE;
        }
        else {
            deviceType = VideoViewModulePresenter.PHONE_DEVICE;
        }
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_CONTINUE_WATCHING_VIEWPAGER;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context context, View convertView, int position) {
        if (this.context == null && context != null) {
            this.context = context;
        }

        // Any non-null convertView is reused as it is, on the assumption that its tag is this
        // class's ViewHolder. Nothing is rebound per position, so only the stored position
        // changes.
        if (convertView == null) {
            convertView = getEmptyView(context);
            viewholder = (ViewHolder) convertView.getTag();
        }
        else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        this.position = position;

        convertView.setTag(R.id.module, this);

        return convertView;
    }

    public View getEmptyView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.module_continue_watching, null);
        viewholder = new ViewHolder(view);

        // This video module is used only by the embedded video presenter; getModule keeps
        // returning the module given to the constructor.
        Module videoModule = new Module( "VIDEO", "videoview", "", "", "");
        // The video presenter gets its own module, so getModule keeps returning the module passed
        // to the constructor.
        viewModulePresenter = new VideoViewModulePresenter(context, videoModule, deviceType, null);
        // The listener is set before the player's view is built, so its events reach this
        // presenter from the start.
        viewModulePresenter.setOnModuleEventListener(this);

        // A null convertView makes the video presenter build a fresh view. Index 0 places that
        // view ahead of the container's other children.
        View moduleView = viewModulePresenter.getView(context, null, 0);
        viewholder.linearVideoContainerLayout.addView(moduleView, 0);

        // The pager's adapter must be set before setupWithViewPager, because the tabs are created
        // from the adapter's page titles.
        setupViewPager(viewholder.viewPager);
        viewholder.tabLayout.setupWithViewPager(viewholder.viewPager);

        viewholder.continueWatchingSeeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The see-more button only shows a short toast; nothing else happens.
                Toast.makeText(context,"Show More ContinueWatching Items", Toast.LENGTH_SHORT).show();
            }
        });

        view.setTag(viewholder);

        return view;
    }

    // Returns current modules data.
    @Override
    public Module getModule() {
        return module;
    }

    // Sets up fragments in the Tab layout.
    private void setupViewPager(ViewPager viewPager) {
        // A new adapter is built on the constructor's fragment manager for each inflated view. It
        // holds two new ContinueWatchingFragment instances titled from string resources, in the
        // order continue-watching, then featured.
        TabsAdapter adapter = new TabsAdapter(manager);
        adapter.addFragment(ContinueWatchingFragment.newInstance(), context.getResources().getString(R.string.view_pager_continue_watching_text));
        adapter.addFragment(ContinueWatchingFragment.newInstance(), context.getResources().getString(R.string.view_pager_featured_text));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }
    /*******************************************************
     *** Implementation of VideoViewModulePresenter callbacks
     *******************************************************/
    @Override
    public void onModuleItemClick(View v, Module module, int position) {

    }

    @Override
    public void onVideoControllerClick(View view, Module module) {

    }

    @Override
    public void onSeeMoreClick(Module moduleData) {

    }



    @Override
    public void onFullScreenSwitch(View view, ViewGroup vpPlayer, ViewGroup tpPlayer, Module moduleData) {

    }
    @Override
    public void onHideModule() {}

    @Override
    public void onLoaded(int modulePosition) {

    }
}
