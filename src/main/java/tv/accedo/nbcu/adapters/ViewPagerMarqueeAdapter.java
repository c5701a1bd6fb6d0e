/*
 * Builds one pager page per Marquee item. Each page shows an image, a title, a description and a
 * call-to-action text, and a tap on the image routes by the path of the marquee URL. A tap can
 * start an activity directly, post the URL's last path segment on the default EventBus, or start
 * an RxJava fetch that runs on the io scheduler, delivers on the main thread and then opens a
 * detail or show page. All fetches share one CompositeSubscription, and a listener on the pager
 * container clears it when the container leaves the window. The ViewHolder returned by
 * instantiateItem is the page key that isViewFromObject and destroyItem match against.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import tv.accedo.nbcu.domain.theplatform.Marquee;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.task.BackgroundTask;

public class ViewPagerMarqueeAdapter extends PagerAdapter {

    /**
     * Used to start activities and fetches, and checked against SeeAllPageActivity so that
     * landing-page routing can finish that screen.
     */
    private Context context;
    /**
     * Never null: the constructor and setItems replace a null list with an empty one, so getCount
     * returns 0 instead of failing.
     */
    private List<Marquee> items = Collections.emptyList();
    /**
     * Holds every fetch started by fetchSerie and fetchEpisode; clear() unsubscribes them and
     * keeps the composite usable for later adds.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * A single listener instance is shared by all pages, so the container's detach clears fetches
     * started from any page.
     */
    private final View.OnAttachStateChangeListener mDetachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            mCompositeSubscription.clear();
        }
    };

    /**
     * The caller's list is kept by reference, not copied.
     */
    public ViewPagerMarqueeAdapter(Context context, List<Marquee> items) {
        this.context = context;
        if(null != items) {
            this.items = items;
        } else {
            this.items = Collections.emptyList();
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View mastheadView = LayoutInflater.from(container.getContext()).inflate(R.layout.marquee_item, container, false);
        final ViewHolder viewHolder = new ViewHolder(mastheadView);

        // position must be within items, which holds as long as the pager only asks for indexes
        // below getCount.
        final Marquee currentMarquee = items.get(position);
        // Stays empty when the marquee has no content entries; otherwise the first entry's
        // streaming URL is used for the image.
        String marqueeUrl = "";
        if(currentMarquee.getContent() != null && currentMarquee.getContent().size() > 0) {
            marqueeUrl = currentMarquee.getContent().get(0).getStreamingUrl();
        }

        // The same string is passed both as the URL and as the key argument.
        ImageMan.displayImage(marqueeUrl, marqueeUrl, viewHolder.marqueeImage, R.drawable.placeholder_new);
        viewHolder.title.setText(currentMarquee.getTitle());
        viewHolder.description.setText(currentMarquee.getDescription());
        viewHolder.action.setText(currentMarquee.getNmarqueeCallToAction());

        viewHolder.marqueeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty marquee URL makes the tap do nothing. Path checks are
                // case-insensitive, but the id keeps its original case, and "/series/" is tested
                // first, so a URL containing both "/series/" and "/movie/" goes to fetchSerie. For
                // example, ".../Series/Ab12" calls fetchSerie("Ab12").
                if (currentMarquee.getMarqueeUrl() != null && !currentMarquee.getMarqueeUrl().isEmpty()) {
                    if (currentMarquee.getMarqueeUrl().toLowerCase().contains("/series/")) {
                        fetchSerie(currentMarquee.getMarqueeUrl().substring(currentMarquee.getMarqueeUrl().lastIndexOf("/") + 1, currentMarquee.getMarqueeUrl().length()));
                    } else if (currentMarquee.getMarqueeUrl().toLowerCase().contains("/episode/") || currentMarquee.getMarqueeUrl().toLowerCase().contains("/movie/")) {
                        fetchEpisode(currentMarquee.getMarqueeUrl().substring(currentMarquee.getMarqueeUrl().lastIndexOf("/") + 1, currentMarquee.getMarqueeUrl().length()));
                    } else if (currentMarquee.getMarqueeUrl().toLowerCase().contains("/idea/")) {
                        openCollection(currentMarquee.getMarqueeUrl().substring(currentMarquee.getMarqueeUrl().lastIndexOf("/") + 1, currentMarquee.getMarqueeUrl().length()));
                    } else {
                        // Any other URL posts its last segment; a URL with no slash gives
                        // lastIndexOf -1, so substring(0) posts the whole URL.
                        openLandingPage(currentMarquee.getMarqueeUrl().substring(currentMarquee.getMarqueeUrl().lastIndexOf("/") + 1, currentMarquee.getMarqueeUrl().length()));
                    }
                }
            }
        });

        container.addView(mastheadView, 0);
        // Removing before adding keeps the container holding this listener at most once, even
        // though every instantiated page runs these lines.
        container.removeOnAttachStateChangeListener(mDetachListener);
        container.addOnAttachStateChangeListener(mDetachListener);

        // The holder, not the view, is the page key, so isViewFromObject and destroyItem both
        // unwrap mView.
        return viewHolder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity with the holder's root view.
        return view != null && object != null && object instanceof ViewHolder && ((ViewHolder) object).mView == view;
    }

    public List<Marquee> getItems() {
        return this.items;
    }

    /**
     * Replaces the list by reference and notifies the pager so it rebuilds its pages.
     */
    public void setItems(List<Marquee> assets) {
        if (null != assets) {
            this.items = assets;
        } else {
            this.items = Collections.emptyList();
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Objects that are not a ViewHolder are ignored instead of causing a cast failure.
        if (container != null && object != null && object instanceof ViewHolder) {
            container.removeView(((ViewHolder) object).mView);
        }
    }

    /**
     * Looks up the page's child views once per page, so instantiateItem can fill them without
     * repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        // Visual elements
        public final ForegroundImageView marqueeImage;
        public final TextView title;
        public final TextView description;
        public final TextView action;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            marqueeImage = (ForegroundImageView)view.findViewById(R.id.marquee_image);
            title = (TextView)view.findViewById(R.id.marquee_title);
            description = (TextView)view.findViewById(R.id.marquee_description);
            action = (TextView)view.findViewById(R.id.marquee_action);
        }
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
     * Posts the raw string on the default EventBus for whatever subscriber handles it. If the
     * adapter's context is a SeeAllPageActivity, that activity is finished afterwards.
     */
    private void openLandingPage(String action) {
        EventBus.getDefault().post(action);
        if(context instanceof SeeAllPageActivity) {
            ((SeeAllPageActivity) context).finish();
        }
    }

    /**
     * Fetches media by id with no query map. The first result opens its detail page, an empty or
     * null result does nothing, and errors are only logged.
     */
    private void fetchEpisode(String mediaId) {
        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedById(context, mediaId, null)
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
                            NavigationHelper.startDetailPageActivity(context, medias.get(0));
                        }
                    }
                }));
    }

    /**
     * Asks for a program feed with maxMedia set to "1" and opens the show page for the first
     * result; as with fetchEpisode, errors are only logged.
     */
    private void fetchSerie(String seriesId) {
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("maxMedia", "1");

        mCompositeSubscription.add(BackgroundTask.fetchAllProgramAvailFeedByGuid(context, seriesId, queryMap)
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
                            NavigationHelper.startShowPageActivity(context, medias.get(0));
                        }
                    }
                }));
    }
}
