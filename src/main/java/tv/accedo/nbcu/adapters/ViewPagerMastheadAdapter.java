/*
 * Builds one pager page per configured masthead and shows its image, which is looked up in an
 * asset map loaded when the adapter is constructed. A tap dispatches on the masthead's action
 * type: it can open a show page after an RxJava fetch, open a collection or the all-content page
 * as activities, or post a landing-page action on the default EventBus. Fetches share one
 * CompositeSubscription, which a listener on the pager container clears when the container
 * detaches from the window. The returned ViewHolder is the page key used by isViewFromObject and
 * destroyItem.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.SeeAllPageActivity;
import tv.accedo.nbcu.activities.SeeAllRailActivity;
import tv.accedo.nbcu.customviews.ForegroundImageView;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;

public class ViewPagerMastheadAdapter extends PagerAdapter {

    /**
     * Action-type values matched in openPageByMastheadType; a type with no matching case makes a
     * tap do nothing.
     */
    private static final String MASTHEAD_TYPE_APPGRID_LANDING_PAGE = "appgrid-landing-page";
    private static final String MASTHEAD_TYPE_APPGRID_URL = "url";
    private static final String MASTHEAD_TYPE_APPGRID_IDEA_PAGE = "appgrid-idea-page";
    private static final String MASTHEAD_TYPE_APPGRID_ALL_CONTENT_PAGE = "appgrid-all-content-page";
    private static final String MASTHEAD_TYPE_APPGRID_SHOW_PAGE = "appgrid-show-page";
    public static final String MASTHEAD_TYPE_MPX = "mpx";

    private Context context;
    private List<Config.Pages.Mastheads> items = Collections.emptyList();
    /**
     * Maps asset ids to image URLs; it stays null if loading failed in the constructor, and then
     * no image is displayed.
     */
    private Map<String, String> assetsMap;
    /**
     * Page id used when the all-content action is tapped; it is the same for every masthead in
     * this adapter.
     */
    private String pageHeaderLink;
    /**
     * Holds show-page fetches; clearing it on detach stops their callbacks from opening screens
     * after the pager is gone.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private final View.OnAttachStateChangeListener mDetachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            mCompositeSubscription.clear();
        }
    };

    public ViewPagerMastheadAdapter(Context context, List<Config.Pages.Mastheads> items, String pageHeaderLinkUrl) {
        this.context = context;
        this.pageHeaderLink = pageHeaderLinkUrl;
        if (null != items) {
            this.items = items;
        } else {
            this.items = Collections.emptyList();
        }

        // A failure to load assets is logged and construction still completes, leaving assetsMap
        // null.
        try {
            this.assetsMap = Service.config.getAssets(context);
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View mastheadView = LayoutInflater.from(container.getContext()).inflate(R.layout.masthead_item, container, false);
        ViewHolder viewHolder = new ViewHolder(mastheadView);

        String mastHeadUrl = null;
        if (null != assetsMap) {
            final Config.Pages.Mastheads currentMasthead = items.get(position);
            // The small asset id is preferred when it is non-empty. For example, smallAssetId "s1"
            // looks up assetsMap.get("s1"), otherwise the assetId is used, and assetId is always
            // passed as the image key.
            if(currentMasthead.getSmallAssetId() != null && currentMasthead.getSmallAssetId().length() > 0) {
                mastHeadUrl = assetsMap.get(currentMasthead.getSmallAssetId());
            } else {
                mastHeadUrl = assetsMap.get(currentMasthead.getAssetId());
            }
            ImageMan.displayImage(mastHeadUrl, currentMasthead.getAssetId(), viewHolder.mastheadImage, R.drawable.placeholder_new);
        }

        // Copied into a final local so the click listener can capture it; it is null when
        // assetsMap is null or has no entry.
        final String finalMastHeadUrl = mastHeadUrl;
        viewHolder.mastheadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The masthead is read from items again when the click happens, so after setItems
                // the tap uses the current list's entry at this position.
                openPageByMastheadType(items.get(position), finalMastHeadUrl);
            }
        });

        container.addView(mastheadView, 0);
        // Removing before adding keeps a single registration of the shared listener, however many
        // pages are instantiated.
        container.removeOnAttachStateChangeListener(mDetachListener);
        container.addOnAttachStateChangeListener(mDetachListener);
        return viewHolder;
    }

    private void openPageByMastheadType(Config.Pages.Mastheads masthead, String mastheadUrl) {
        String mastheadType = masthead.getActionType();

        switch (mastheadType) {
            case MASTHEAD_TYPE_APPGRID_SHOW_PAGE:
                openShowPage(masthead.getAction(), mastheadUrl);
                break;
            case MASTHEAD_TYPE_APPGRID_IDEA_PAGE:
                // Falls back to the action string when the masthead has no collection id or an
                // empty one.
                String collectionId = masthead.getCollectionId();
                if(null == collectionId || collectionId.isEmpty()) {
                    collectionId = masthead.getAction();
                }
                openCollection(collectionId);
                break;
            case MASTHEAD_TYPE_APPGRID_ALL_CONTENT_PAGE:
                openAllPage(pageHeaderLink);
                break;
            case MASTHEAD_TYPE_APPGRID_LANDING_PAGE:
                openLandingPage(masthead.getAction());
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the page config by id and passes it to SeeAllPageActivity as a Serializable extra.
     */
    private void openAllPage(String pageId) {
        Config.Pages allPage = Service.config.getPage(this.context, pageId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("all_page", allPage);
        NavigationHelper.startActivity(this.context, bundle, SeeAllPageActivity.class);
    }

    /**
     * Opens SeeAllRailActivity with an empty title, the given collection id and a null module.
     */
    private void openCollection(String collectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("module_title", "");
        bundle.putString("collection_id", collectionId);
        bundle.putParcelable("all_module", null);
        NavigationHelper.startActivity(context, bundle, SeeAllRailActivity.class);
    }

    /**
     * Posts the action string on the default EventBus; when the context is a SeeAllPageActivity,
     * that activity is then finished.
     */
    private void openLandingPage(String action) {
        EventBus.getDefault().post(action);
        if(context instanceof SeeAllPageActivity) {
            ((SeeAllPageActivity) context).finish();
        }
    }

    /**
     * Uses the action string as the program guid and limits the feed with maxMedia "1". The first
     * result goes to startSerieOrDetailActivity, an empty result does nothing, and errors are only
     * logged.
     */
    private void openShowPage(String action, final String mastheadUrl) {
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("maxMedia", "1");

        mCompositeSubscription.add(BackgroundTask.fetchAllProgramAvailFeedByGuid(context, action, queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                    }

                    @Override
                    public void onNext(List<Media> medias) {
                        if(medias != null && medias.size() > 0) {
                            NavigationHelper.startSerieOrDetailActivity(context, medias.get(0));
                        }
                    }
                }));
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view != null && object != null && object instanceof ViewHolder && ((ViewHolder) object).mView == view;
    }

    /**
     * Null becomes an empty list so getCount stays valid, and the pager is told to rebuild its
     * pages.
     */
    public void setItems(List<Config.Pages.Mastheads> assets) {
        if (null != assets) {
            this.items = assets;
        } else {
            this.items = Collections.emptyList();
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Objects other than this adapter's ViewHolder are ignored.
        if (container != null && object != null && object instanceof ViewHolder) {
            container.removeView(((ViewHolder) object).mView);
        }
    }

    /**
     * Holds the page root, which isViewFromObject compares against, and the tappable masthead
     * image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ForegroundImageView mastheadImage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mastheadImage = (ForegroundImageView) view.findViewById(R.id.masthead_asset);
        }
    }
}
