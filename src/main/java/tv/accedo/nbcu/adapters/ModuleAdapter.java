/*
 * Holds an ordered list of module presenters and serves them to a list view, one presenter per
 * row. setPage turns a page into presenters: a masthead or marquee header first, then one
 * presenter per Android rail, chosen by the rail's template. buildShowPage and
 * buildEpisodeDetailPage instead fill fixed layouts from media. getView gives each presenter a
 * listener that forwards its events, tagged with the row position, to the registered
 * OnModuleItemClickListener. cancel, resume and destroy reach presenters through the views
 * attached to parentView, not through the list, and the rebuild methods call cancel before
 * clearing the list.
 */
package tv.accedo.nbcu.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.presenters.CarouselModulePresenter;
import tv.accedo.nbcu.adapters.presenters.CategoryModulePresenter;
import tv.accedo.nbcu.adapters.presenters.ContinueWatchingModulePresenter;
import tv.accedo.nbcu.adapters.presenters.FrontPorchModulePresenter;
import tv.accedo.nbcu.adapters.presenters.GridModulePresenter;
import tv.accedo.nbcu.adapters.presenters.HeroModulePresenter;
import tv.accedo.nbcu.adapters.presenters.MyPlaylistModulePresenter;
import tv.accedo.nbcu.adapters.presenters.RampModulePresenter;
import tv.accedo.nbcu.adapters.presenters.SeasonCarouselModulePresenter;
import tv.accedo.nbcu.adapters.presenters.VideoViewModulePresenter;
import tv.accedo.nbcu.adapters.presenters.ViewPagerMarqueePresenter;
import tv.accedo.nbcu.adapters.presenters.ViewPagerMastheadPresenter;
import tv.accedo.nbcu.adapters.presenters.ViewPagerModulePresenter;
import tv.accedo.nbcu.adapters.presenters.episodepage.EpisodeDescriptionPresenter;
import tv.accedo.nbcu.adapters.presenters.showpage.ShowPageCarouselModulePresenter;
import tv.accedo.nbcu.adapters.presenters.showpage.ShowPageDescriptionPresenter;
import tv.accedo.nbcu.adapters.presenters.showpage.ShowPageHeaderImagePresenter;
import tv.accedo.nbcu.adapters.presenters.showpage.ShowPageVideolistPresenter;
import tv.accedo.nbcu.domain.Config.Collection;
import tv.accedo.nbcu.domain.Config.Pages;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.VideoScreenEpisodeFragment;
import tv.accedo.nbcu.interfaces.OnModuleEventListener;
import tv.accedo.nbcu.interfaces.OnModuleItemClickListener;
import tv.accedo.nbcu.interfaces.OnVideoSeekBarListener;
import tv.accedo.nbcu.model.AutoplayContentLoaded;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.util.Util;

public class ModuleAdapter extends BaseAdapter {

    /**
     * View type ids that presenters return from getViewType. They run from 0 to 16, which matches
     * VIEW_TYPE_COUNT of 17, and a ListView needs every type to be below that count.
     */
    public static final int MODULE_TYPE_ID_HERO = 0;
    public static final int MODULE_TYPE_ID_CAROUSEL = 1;
    public static final int MODULE_TYPE_ID_VIEWPAGER = 2;
    public static final int MODULE_TYPE_ID_GRID = 3;
    public static final int MODULE_TYPE_ID_CONTINUE_WATCHING_VIEWPAGER = 4;
    public static final int MODULE_TYPE_VIDEO_VIEW = 5;
    public static final int MODULE_TYPE_CATEGORY_VIEW = 6;
    public static final int MODULE_TYPE_ID_MY_PLAYLIST = 7;
    public static final int MODULE_TYPE_ID_RAMP = 8;
    public static final int MODULE_TYPE_ID_FRONT_PORCH = 9;
    public static final int MODULE_TYPE_ID_MASTHEAD = 10;
    public static final int MODULE_TYPE_ID_SERIE_HEADER = 11;
    public static final int MODULE_TYPE_ID_SERIE_DESCRIPTION = 12;
    public static final int MODULE_TYPE_ID_SHOW_PAGE_VIDEO_LIST = 13;
    public static final int MODULE_TYPE_ID_SHOW_PAGE_CAROUSEL = 14;
    public static final int MODULE_TYPE_ID_MOVIE_DESCRIPTION = 15;
    public static final int MODULE_TYPE_ID_MARQUEE = 16;

    /**
     * Read in addModules. It stays portrait unless the four-argument constructor or setOrientation
     * sets it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private Context context;
    /**
     * The backing list, where a row position is the index into this list. getItems exposes it
     * directly, so changes made from outside need their own notifyDataSetChanged.
     */
    private ArrayList<IModulePresenter> items = new ArrayList<>();
    private Pages page;
    private FragmentManager fragmentManager;
    /**
     * Chooses between ViewPagerModulePresenter and ContinueWatchingModulePresenter for the
     * viewpagergrid template. addModules resets it to false after building.
     */
    private boolean isCategoriesType = false;
    private OnModuleItemClickListener onModuleItemClickListener;
    private OnVideoSeekBarListener onVideoSeekBarListener;
    /**
     * The list view whose child views carry their presenter under the R.id.module tag; cancel,
     * resume and destroy walk its children.
     */
    private ViewGroup parentView;
    /**
     * Set to TABLET_DEVICE or PHONE_DEVICE in the constructor and passed to video view presenters.
     */
    private int deviceType = -1;

    public static final int VIEW_TYPE_COUNT = 17;
    /**
     * When true, getCount reports 0 so the list shows nothing, while items stays intact.
     */
    private boolean hideContent = false;

    /**
     * Sets the device type from Util.isTablet and leaves orientation at portrait.
     */
    public ModuleAdapter(Context context, ViewGroup parentView, FragmentManager fragmentManager) {
        this.context = context;
        this.parentView = parentView;
        this.fragmentManager = fragmentManager;

        if (Util.isTablet(context)) {
            deviceType = VideoViewModulePresenter.TABLET_DEVICE;
        } else {
            deviceType = VideoViewModulePresenter.PHONE_DEVICE;
        }
    }

    /**
     * Does the same as the three-argument constructor and also records the given orientation.
     */
    public ModuleAdapter(Context context, ViewGroup parentView, FragmentManager
            fragmentManager, int orientation) {
        this.context = context;
        this.parentView = parentView;
        this.fragmentManager = fragmentManager;

        if (Util.isTablet(context)) {
            deviceType = VideoViewModulePresenter.TABLET_DEVICE;
        } else {
            deviceType = VideoViewModulePresenter.PHONE_DEVICE;
        }

        this.orientation = orientation;
    }

    /**
     * Removes by equals, so a presenter that isn't in the list leaves it unchanged. Any exception
     * is printed and swallowed.
     */
    public void remove(Object obj) {
        try {
            items.remove(obj);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the list as a show page in a fixed row order: header image, description,
     * full-episode list, then the clips and trailers carousels, all built from the same series
     * media. Presenters attached to views are cancelled before the list is cleared.
     */
    public ModuleAdapter buildShowPage(final Media serie) {
        cancel();

        items.clear();
        items.add(new ShowPageHeaderImagePresenter(context, serie));
        items.add(new ShowPageDescriptionPresenter(context, serie));
        // Each row gets a built-in Module with the carousel template and the all-media collection.
        // The title is the row heading and both action fields are empty.
        final Module videoListModule = new Module("Full episodes", "carousel", "all-media", "", "");
        items.add(new ShowPageVideolistPresenter(context, videoListModule, R.layout.carousel_media, serie, this));
        final Module clipsModule = new Module("CLIPS", "carousel", "all-media", "", "");
        items.add(new ShowPageCarouselModulePresenter(this, context, ShowPageCarouselModulePresenter.Type.CLIPS, clipsModule, R.layout.carousel_media, serie));
        final Module trailersModule = new Module("TRAILERS", "carousel", "all-media", "", "");
        items.add(new ShowPageCarouselModulePresenter(this, context, ShowPageCarouselModulePresenter.Type.TRAILERS, trailersModule, R.layout.carousel_media, serie));


        notifyDataSetChanged();

        return this;
    }

    /**
     * Cancels and empties the list but doesn't notify, so the view keeps its old rows until the
     * next notifyDataSetChanged.
     */
    public ModuleAdapter clear() {
        cancel();
        items.clear();
        return this;
    }

    /**
     * Inserts at index; ArrayList throws IndexOutOfBoundsException when index is below 0 or above
     * the size.
     */
    public ModuleAdapter addItem(int index, IModulePresenter moduleItem) {
        items.add(index, moduleItem);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Builds a two-row episode page: the description, then a season carousel for the episode that
     * starts with an empty media list.
     */
    public ModuleAdapter buildEpisodeDetailPage(final Media serie, final Media episode, Activity activity) {
        cancel();
        items.clear();
        items.add(new EpisodeDescriptionPresenter(activity, context, serie, episode));

        final Module videoListModule = new Module("", "carousel", "all-media", "", "");
        items.add(new SeasonCarouselModulePresenter(context, videoListModule, R.layout.carousel_media, episode, new ArrayList<Media>(), ""));
        notifyDataSetChanged();

        return this;
    }

    /**
     * Handles three cases. A null page clears the list without cancelling presenters. A page with
     * rails cancels, clears and rebuilds through addModules. A page whose rails are null only
     * clears. Each case ends with notifyDataSetChanged.
     */
    public ModuleAdapter setPage(Pages page) {
        if (page == null) {
            this.page = null;
            items.clear();

            notifyDataSetChanged();

            return this;
        }

        this.page = page;

        if (this.page != null && this.page.getRails() != null) {
            cancel();
            items.clear();
            addModules(this.page);

        } else {
            items.clear();
        }

        notifyDataSetChanged();

        return this;
    }
    /**
     * Appends rows for a page; the caller has already cleared the list.
     */
    private void addModules(Pages page) {
        if (page.getId().equalsIgnoreCase("page_watch")) {
            if (deviceType == VideoViewModulePresenter.PHONE_DEVICE) {
                if (NBCUSessionManager.isFirstLogin(Service.userprofile.getUserEntry(context).getUserName())) {
                }
            } else if (!NBCUSessionManager.isFirstLogin(Service.userprofile.getUserEntry(context).getUserName())
                    && orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        }

        // Page ids are compared ignoring case, so PAGE_WATCH also gets the marquee, and every
        // other page starts with a masthead.
        if (!page.getId().equalsIgnoreCase("page_watch")) {
            items.add(new ViewPagerMastheadPresenter(context, page));
        } else {
            items.add(new ViewPagerMarqueePresenter(context, page));
        }

        // Each rail is cast to Pages.Rails, so getRails must hold only that type.
        if (page.getRails() != null && page.getRails().size() > 0) {
            for (int i = 0; i < page.getRails().size(); i++) {
                Pages.Rails rail = (Pages.Rails) page.getRails().get(i);

                // Rails not flagged for Android are skipped, and a rail without a see-all action
                // gets an empty action type and value. Example: three rails where the second isn't
                // for Android give the header plus two rows, four items in all.
                if (rail.getPlatforms().isAndroid()) {
                    String actionType = "";
                    String actionValue = "";
                    if (rail.getSeeAll() != null) {
                        actionType = rail.getSeeAll().getActionType();
                        actionValue = rail.getSeeAll().getActionValue();
                    }

                    // getModulePresenter returns null only for a null Module, and here a new
                    // Module is always passed.
                    items.add(getModulePresenter(new Module(rail.getTitle(), rail.getTemplate(), rail.getCollectionId(),
                            actionType, actionValue)));
                }
            }
        }

        isCategoriesType = false;
    }

    /**
     * Maps a module's template, compared ignoring case, to a presenter. The first matching branch
     * wins, and a null module yields null.
     */
    private IModulePresenter getModulePresenter(Module m) {

        IModulePresenter module = null;

        if (m != null) {

            if ("hero".equalsIgnoreCase(m.getTemplate())) {

                module = new HeroModulePresenter(context, m);

            } else if ("my_playlist".equalsIgnoreCase(m.getTemplate())) {
                module = new MyPlaylistModulePresenter(context, m, R.layout.module_carousel,
                        R.layout.carousel_media);

            } else if ("just_for_you".equalsIgnoreCase(m.getTemplate())) {
                module = new RampModulePresenter(context, m, R.layout.module_carousel,
                        R.layout.carousel_media);

            } else if ("carousel".equalsIgnoreCase(m.getTemplate()) || "featured".equalsIgnoreCase(m.getTemplate())) {

                // A collection must exist for this id. Its type program-avail picks the
                // carousel_pa_media item layout; any other type picks carousel_media.
                Collection collection = Service.config.getCollectionById(context, m.getCollectionId());

                if (collection.getType().equalsIgnoreCase("program-avail")) {

                    module = new CarouselModulePresenter(context, m, R.layout.module_carousel,
                            R.layout.carousel_pa_media);

                } else {
                    module = new CarouselModulePresenter(context, m, R.layout.module_carousel,
                            R.layout.carousel_media);
                }

            } else if ("grid".equalsIgnoreCase(m.getTemplate()) || "coming-soon".equalsIgnoreCase(m.getTemplate())) {
                // The column count comes from the all_tv_grid_columns integer resource, so it can
                // differ by resource qualifier.
                module = new GridModulePresenter(context, m, context.getResources().getInteger(R.integer.all_tv_grid_columns));


            } else if ("viewpager".equalsIgnoreCase(m.getTemplate())) {

                module = new ViewPagerModulePresenter(context, m, isCategoriesType);

            } else if ("viewpagergrid".equalsIgnoreCase(m.getTemplate())) {

                // A local list of two episode fragments with empty bundles, separate from the
                // field items. It is used only when the continue-watching presenter is picked.
                final List<Fragment> items = new ArrayList<>();
                items.add(VideoScreenEpisodeFragment.getInstance(new Bundle()));
                items.add(VideoScreenEpisodeFragment.getInstance(new Bundle()));

                module =
                        isCategoriesType ? new ViewPagerModulePresenter(context, m, isCategoriesType) : new ContinueWatchingModulePresenter(context, m, fragmentManager, items);
            } else if ("categoryview".equalsIgnoreCase(m.getTemplate())) {
                module = new CategoryModulePresenter(context, m);

            } else if ("videoview".equalsIgnoreCase(m.getTemplate())) {

                module = new VideoViewModulePresenter(context, m, deviceType, null);

            } else if ("front_porch".equalsIgnoreCase(m.getTemplate())) {
                module = new FrontPorchModulePresenter(context, m, R.layout.module_carousel,
                        R.layout.carousel_media);
            } else {

                // Unknown templates fall back to a carousel, choosing the item layout by
                // collection type the same way the carousel branch does.
                Collection collection = Service.config.getCollectionById(context, m.getCollectionId());

                if (collection.getType().equalsIgnoreCase("program-avail")) {
                    module = new CarouselModulePresenter(context, m, R.layout.module_carousel, R.layout.carousel_pa_media);

                } else {
                    module = new CarouselModulePresenter(context, m, R.layout.module_carousel, R.layout.carousel_media);
                }
            }
        }
        return module;
    }

    /**
     * Inserts a My Playlist row at the top, which moves every existing row down by one position.
     */
    public void createMyPlaylistModule() {

        items.add(0, getModulePresenter(new Module(context.getResources().getString(R.string.my_playlist), "my_playlist", "playlist", "", "")));

        notifyDataSetChanged();
    }

    /**
     * Inserts only when index is at most the size; otherwise the call does nothing. Example: with
     * 3 items, index 3 appends and index 4 is ignored.
     */
    public void addItem(Module module, int index) {

        if (index <= items.size()) {
            items.add(index, getModulePresenter(module));
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<IModulePresenter> getItems() {
        return items;
    }

    /**
     * Reaches only presenters whose views are currently children of parentView. A presenter in
     * items with no attached view is not cancelled.
     */
    public void cancel() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            IModulePresenter moduleItem = (IModulePresenter) parentView.getChildAt(i).getTag(R.id.module);
            if (moduleItem != null) {
                moduleItem.cancel();
            }
        }
    }

    /**
     * Works like cancel but calls resume on each attached presenter.
     */
    public void resume() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            IModulePresenter moduleItem = (IModulePresenter) parentView.getChildAt(i).getTag(R.id.module);
            if (moduleItem != null) {
                moduleItem.resume();
            }
        }
    }

    /**
     * Calls destroy on each attached presenter and leaves the items list unchanged.
     */
    public void destroy() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            IModulePresenter moduleItem = (IModulePresenter) parentView.getChildAt(i).getTag(R.id.module);
            if (moduleItem != null) {
                moduleItem.destroy();
            }
        }
    }

    /**
     * Removes the first presenter whose getPosition equals modulePosition, then notifies. It
     * returns false only when the loop throws; when nothing matches it still returns true and the
     * list stays as it was.
     */
    public boolean hideModule(int modulePosition) {
        L.e("hide module called");
        try {
            for(Iterator<IModulePresenter> iter = this.items.iterator(); iter.hasNext(); ) {
                IModulePresenter module = iter.next();
                if(modulePosition == module.getPosition()) {
                    iter.remove();
                    notifyDataSetChanged();
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            L.e("error removing module");
            return false;
        }
    }

    public Pages getPage() {
        return page;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The presenter's view type must be one of the ids 0 to 16 for view recycling to work.
        return items.get(position).getViewType();
    }

    @Override
    public int getCount() {
        // hideContent hides all rows without touching items.
        return hideContent ? 0 : items.size();
    }

    @Override
    public IModulePresenter getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int modulePosition, View convertView, ViewGroup parent) {

        // A new listener is attached on every bind so its captured modulePosition matches the row
        // just bound; it replaces the previous listener.
        IModulePresenter moduleItem = getItem(modulePosition);
        moduleItem.setOnModuleEventListener(new OnModuleEventListener() {
            @Override
            public void onModuleItemClick(View view, Module module, int index) {
                // Events are dropped while no OnModuleItemClickListener is set.
                if (onModuleItemClickListener != null) {
                    onModuleItemClickListener.onModuleItemClick(module, modulePosition, view, index);
                }
            }

            @Override
            public void onSeeMoreClick(Module module) {
                if (onModuleItemClickListener != null) {
                    onModuleItemClickListener.onSeeMoreClick(module, modulePosition);
                }
            }

            @Override
            public void onVideoControllerClick(View view, Module m) {
                if (onModuleItemClickListener != null) {
                    onModuleItemClickListener.onVideoControllerClick(view, m);
                }
            }

            @Override
            public void onFullScreenSwitch(View orientationView, ViewGroup topFrame, ViewGroup bottomFrame, Module m) {
                if (onModuleItemClickListener != null) {
                    onModuleItemClickListener.onFullScreenSwitch(orientationView, topFrame, bottomFrame, m, modulePosition);
                }
            }

            @Override
            public void onHideModule() {
                L.e("inteface hide module calle");
                hideModule(modulePosition);

            }

            @Override
            public void onLoaded(int modulePosition) {
                L.e("onloaded: " + modulePosition);
                if (modulePosition == 0) {
                    EventBus.getDefault().post(new AutoplayContentLoaded(true));
                } else {
                    L.e("moduleposition: " + modulePosition);
                }
            }
        });
        // The presenter inflates a new view or reuses convertView itself.
        return moduleItem.getView(context, convertView, modulePosition);
    }

    public OnModuleItemClickListener getOnModuleItemClickListener() {
        return onModuleItemClickListener;
    }

    public void setOnModuleItemClickListener(OnModuleItemClickListener onModuleItemClickListener) {
        this.onModuleItemClickListener = onModuleItemClickListener;
    }

    public OnVideoSeekBarListener getOnVideoSeekBarListener() {
        return onVideoSeekBarListener;
    }

    public void setOnVideoSeekBarListener(OnVideoSeekBarListener onVideoSeekBarListener) {
        this.onVideoSeekBarListener = onVideoSeekBarListener;
    }

    /**
     * Notifies so the list drops or restores all rows at once.
     */
    public void setHideContent(boolean hideContent) {
        this.hideContent = hideContent;
        notifyDataSetChanged();
    }

    /**
     * Doesn't rebuild the list; the new value takes effect the next time addModules runs.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

}
