/*
 * Feeds a list of Media items into RecyclerView rows. Each row shows a thumbnail, a title, a
 * season/episode/duration line, and favorite and playlist toggle icons. The adapter builds
 * ViewHolders that all share its one UserListRequestManager. A tap on a heart or playlist icon
 * sends an add or delete request through that manager, which calls back onAddUserListItemCompleted
 * or onDeleteUserListItemCompleted here. Those callbacks refresh every row and post a
 * FavoriteUpdated or MediaWithUserlistType event. The adapter also listens on the default EventBus
 * for those same events, so it refreshes when any instance changes a list, and unregisterBus ends
 * that subscription.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.FrontPorchActivity;
import tv.accedo.nbcu.activities.NewDetailPageActivity;
import tv.accedo.nbcu.activities.NewShowPageActivity;
import tv.accedo.nbcu.activities.SeeAllPageActivity;
import tv.accedo.nbcu.customviews.MediaFrameLayout;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.model.FavoriteUpdated;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

public class CarouselRecyclerViewAdapter extends RecyclerView.Adapter<CarouselRecyclerViewAdapter.ViewHolder> implements UserListRequestManager.IUserListItemRequestCompleted {
    private Context context;
    /**
     * Backing list for the rows. setItems copies into this same list object when given a non-null
     * list, so the identity of the list held here matters.
     */
    private List<Media> items = new ArrayList<>();
    private ViewHolder.OnCarouselItemClickListener onItemClickListener;
    private UserListRequestManager userListRequestManager;
    private int carouselRecyclerResourceId;
    /**
     * True when the module's collection has type program-avail. Series in such a collection get a
     * bare thumbnail with no texts or media buttons, and a tap opens their own page.
     */
    private boolean isPaMedia = false;
    private Module module;

    /**
     * Full constructor. It points the shared request manager back at this adapter, registers on
     * the EventBus at once, and looks up the module's collection in the config. The result of that
     * lookup and its type are used without null checks, so the module's collection id must resolve
     * to a collection with a type.
     */
    public CarouselRecyclerViewAdapter(Context context, int carouselRecyclerResourceId,
                                       Module module, ViewHolder.OnCarouselItemClickListener onItemClickListener) {
        this.context = context;
        items = new ArrayList<>();
        userListRequestManager = new UserListRequestManager();
        userListRequestManager.setOnItemClickListener(this);
        this.carouselRecyclerResourceId = carouselRecyclerResourceId;
        EventBus.getDefault().register(this);
        this.onItemClickListener = onItemClickListener;
        this.module = module;
        Config.Collection collection = Service.config.getCollectionById(context, module.getCollectionId());
        if (collection.getType().equalsIgnoreCase("program-avail")) {
            isPaMedia = true;
        }
    }

    /**
     * Lighter constructor that sets only the context and the list. It keeps the caller's list
     * object itself rather than a copy, so a later setItems clears and refills that caller-owned
     * list. No row layout, module or request manager is set here, and nothing is registered on the
     * EventBus.
     */
    public CarouselRecyclerViewAdapter(Context context, List<Media> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout id passed to the full constructor. Every holder receives the same
        // listener and request manager, so all rows report back to this adapter.
        View view = LayoutInflater.from(context).inflate(carouselRecyclerResourceId, parent, false);
        ViewHolder holder = new ViewHolder(view, onItemClickListener, userListRequestManager, isPaMedia);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getCorrectMediaItem returns its argument unchanged, so this is simply the item at the
        // position.
        Media correctMedia = getCorrectMediaItem(items.get(position));

        // getting thumbnail reference for pa series
        if (isPaMedia && Util.isSerie(correctMedia)) {
            // A program-avail series shows only its image: media buttons are hidden, the default
            // thumbnail URL is replaced with the series-thumb image URL, and both text lines are
            // removed. If building that URL throws, the error is only printed and the previous
            // thumbnail URL stays.
            holder.mediaThumbnail.hideMediaButtons();
            try {
                correctMedia.setPlmedia$defaultThumbnailUrl(ImageUtil.getThumbImageUrl(correctMedia, "series-thumb"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.mTextView.setVisibility(View.GONE);
            holder.mDetailsTextView.setVisibility(View.GONE);
        } else {
            // Every other row gets the standard item size from dimension resources on each bind.
            // getDimension returns float pixels, and the cast truncates them.
            int heightInPixel = (int) context.getResources().getDimension(R.dimen.carousel_item_height);
            int widthInPixel = (int) context.getResources().getDimension(R.dimen.carousel_item_width);
            holder.mediaThumbnail.getLayoutParams().height = heightInPixel;
            holder.mediaThumbnail.getLayoutParams().width = widthInPixel;
            holder.mediaThumbnail.requestLayout();

            holder.mTextView.setVisibility(View.VISIBLE);
            holder.mDetailsTextView.setVisibility(View.VISIBLE);

            // setting episode title
            holder.mTextView.setText(correctMedia.getTitle());

            // setting episode details
            holder.mDetailsTextView.setText(getShowInfo(correctMedia));
        }

        // load thumbnail here
        if (ImageUtil.getMediaImageUrl(correctMedia) != null) {
            // The image is keyed by the media guid. A null URL skips ImageMan and sets the
            // placeholder drawable directly.
            ImageMan.displayImage(ImageUtil.getMediaImageUrl(correctMedia), correctMedia.getGuid(), holder.mediaThumbnail.getThumbnail(),
                R.drawable.placeholder_new);
        }
        else {
            holder.mediaThumbnail.getThumbnail().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_new));
        }

        // Stored for onClick, which needs the media for navigation and for the user-list requests.
        holder.current = correctMedia;

        // setting subscription lock icon for guest user
        if (Util.isGuestState(context) && !correctMedia.getFreeContent() && !(isPaMedia && Util.isSerie(correctMedia))) {
            // The subscribe lock appears only for a guest viewing non-free content, and never on a
            // program-avail series. Every other case resets the tag to NONE, so a recycled holder
            // drops a stale lock.
            holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.SUBSCRIBE);
        } else {
            holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.NONE);
        }

        // Icon states are not refreshed on the front porch screen. Elsewhere they are re-read from
        // the user list on every bind, which also re-enables icons that a pending tap disabled.
        if (!(context instanceof FrontPorchActivity)) {
            checkFavorite(holder, correctMedia);
            checkPlaylist(holder, correctMedia);
        }

        // hide thumbnail buttons in show and detail pages
        if (context instanceof NewShowPageActivity || context instanceof NewDetailPageActivity) {
            // The series branch may already have hidden the buttons. Either way, no row on a show
            // or detail page keeps them.
            holder.mediaThumbnail.hideMediaButtons();
        }

        // Applied last, so template-specific hiding wins over the icon states set above.
        setCustomStyle(holder, module);
    }

    /**
     * Builds the details line. Episodes, identified by program type, read the plprogram season and
     * episode fields. Other items count as series only when their first category name matches the
     * series type, and they use the plain season and episode fields. A zero number is skipped, and
     * a null show name skips both numbers. For example, show Foo with season 2 and episode 5 gives
     * Foo:S2 E5, followed by the duration in parentheses.
     */
    private String getShowInfo(Media current) {
        String showInfo = current.getShow();
        if (current.getPlprogram$programType() != null && current.getPlprogram$programType().equalsIgnoreCase(SeeAllPageActivity.PROGRAM_TYPE_EPISODE)) {

            if (current.getPlprogram$tvSeasonNumber() != 0 && showInfo != null) {
                showInfo = showInfo.concat(":S" + current.getPlprogram$tvSeasonNumber());
            }

            if (current.getPlprogram$tvSeasonEpisodeNumber() != 0 && showInfo != null) {
                showInfo = showInfo.concat(" E" + current.getPlprogram$tvSeasonEpisodeNumber());
            }

            showInfo = addDuration(current, showInfo);

        } else {

            // Only the first category decides whether a non-episode item gets season and episode
            // numbers.
            if (current.getMediaCategories() != null
                    && !current.getMediaCategories().isEmpty()
                    && current.getMediaCategories().get(0).getName().equalsIgnoreCase(SeeAllPageActivity.PROGRAM_TYPE_SERIES)) {

                if (current.getSeasonNumber() != 0 && showInfo != null) {
                    showInfo = showInfo.concat(":S" + current.getSeasonNumber());
                }

                if (current.getEpisodeNumber() != 0 && showInfo != null) {
                    showInfo = showInfo.concat(" E" + current.getEpisodeNumber());
                }

            }

            showInfo = addDuration(current, showInfo);
        }
        return showInfo;
    }

    @Nullable
    private String addDuration(Media current, String showInfo) {
        // Only the first media content entry is read. Missing content or a zero duration leaves
        // the text unchanged. With a null show name the result starts with the space before the
        // parenthesis. Any exception from the duration formatting is logged, and the text is
        // returned without a duration.
        if (current.getMediaContent() != null && !current.getMediaContent().isEmpty() && current.getMediaContent().get(0) != null) {
            if (current.getMediaContent().get(0).getPlfile$duration() != 0) {
                try {
                    if (showInfo != null) {
                        showInfo = showInfo.concat(" (" + Util.getDurationInMinutes(current.getMediaContent().get(0).getPlfile$duration()) + ")");
                    } else {
                        showInfo = " (" + Util.getDurationInMinutes(current.getMediaContent().get(0).getPlfile$duration()) + ")";
                    }
                } catch(Exception e) {
                    L.e("showinfo error" + e);
                }
            }
        }
        return showInfo;
    }

    /**
     * Re-enables the heart icon that a pending tap disabled, then picks the selected or unselected
     * drawable from favorites membership.
     */
    private void checkFavorite(ViewHolder holder, Media current) {
        holder.mediaThumbnail.getHeartIcon().setEnabled(true);
        if (Service.userList.isInUserList(context, current.getId(), "favorites")) {
            holder.mediaThumbnail.getHeartIcon().setImageResource(R.drawable.ic_heart_selected);
        } else {
            holder.mediaThumbnail.getHeartIcon().setImageResource(R.drawable.ic_heart_unselected);
        }
    }

    /**
     * Same pattern for the playlist icon, keyed by the playlist list name; a member shows the
     * remove drawable.
     */
    private void checkPlaylist(ViewHolder holder, Media current) {
        holder.mediaThumbnail.getPlaylistIcon().setEnabled(true);
        if (Service.userList.isInUserList(context, current.getId(), "playlist")) {
            holder.mediaThumbnail.getPlaylistIcon().setImageResource(R.drawable.ic_remove_from_playlist);
        } else {
            holder.mediaThumbnail.getPlaylistIcon().setImageResource(R.drawable.ic_add_to_playlist);
        }
    }

    /**
     * A non-null list is copied into the existing list with clear then addAll. Passing the backing
     * list itself would therefore empty it before copying. A null list replaces the backing list
     * with a new empty one.
     */
    public void setItems(List<Media> assets) {
        if (assets != null) {
            items.clear();
            items.addAll(assets);
        } else {
            items = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onAddUserListItemCompleted(String userListType, Media addedMedia) {
        // Refreshing all rows rebinds the icons, which re-enables them and shows the new
        // membership. An event is posted only for non-null media. That event also reaches this
        // adapter's own onEventMainThread handlers and causes one more refresh.
        notifyDataSetChanged();

        if(addedMedia != null) {
            if (userListType.equals("playlist")) {
                EventBus.getDefault().post(new MediaWithUserlistType(addedMedia, userListType));
            } else if (userListType.equals("favorites")) {
                EventBus.getDefault().post(new FavoriteUpdated());
            }
        }
    }

    @Override
    public void onDeleteUserListItemCompleted(String userListType, Media deletedMedia) {
        notifyDataSetChanged();
        // Clears the playlist flag that the icon tap set when the media was added, before the
        // event is posted.
        if (deletedMedia != null) {
            if (userListType.equals("playlist")) {
                deletedMedia.setIsAddedToPlaylist(false);
                EventBus.getDefault().post(new MediaWithUserlistType(deletedMedia, userListType));
            } else if (userListType.equals("favorites")) {
                EventBus.getDefault().post(new FavoriteUpdated());
            }
        }
    }

    /**
     * EventBus picks these handlers by method name and runs them on the main thread, so
     * notifyDataSetChanged runs on the UI thread whichever instance posted.
     */
    public void onEventMainThread(FavoriteUpdated event) {
        notifyDataSetChanged();
    }

    public void onEventMainThread(MediaWithUserlistType media) {
        notifyDataSetChanged();
    }

    /**
     * Ends the subscription made in the full constructor. Until then, the default EventBus holds a
     * reference to this adapter.
     */
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds one row's views and the media bound to it. The thumbnail, heart and playlist icons all
     * send clicks to this holder's onClick, which tells them apart by view id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public final View mView;
        public final MediaFrameLayout mediaThumbnail;
        public final TextView mTextView;
        public final TextView mDetailsTextView;

        public Media current;
        public String mBoundString;
        public UserListRequestManager mUserListRequestManager;
        /**
         * Copied from the adapter at creation. The adapter sets that value only in its
         * constructor, so the two stay equal.
         */
        public boolean isPaMedia = false;

        public interface OnCarouselItemClickListener {
            void onItemClick(View view, int adapterPosition);
        }

        public OnCarouselItemClickListener onItemClickListener;

        public ViewHolder(View view, OnCarouselItemClickListener onItemClickListener, UserListRequestManager userListRequestManager, boolean isPaMedia) {
            super(view);
            mView = view;
            this.onItemClickListener = onItemClickListener;
            mediaThumbnail = (MediaFrameLayout) view.findViewById(R.id.mediaThumbnail);
            mTextView = (TextView) view.findViewById(R.id.textView);
            mDetailsTextView = (TextView) view.findViewById(R.id.more_details_textView);
            mUserListRequestManager = userListRequestManager;
            this.isPaMedia = isPaMedia;

            // The three image views come from the MediaFrameLayout, so the row layout must contain
            // a view with id mediaThumbnail.
            mediaThumbnail.getThumbnail().setOnClickListener(this);
            mediaThumbnail.getHeartIcon().setOnClickListener(this);
            mediaThumbnail.getPlaylistIcon().setOnClickListener(this);
        }

        @Override
        public void onClick (View v) {
            // Thumbnail taps pass getAdapterPosition to the listener. RecyclerView returns
            // NO_POSITION from that call while an update is pending.
            if(v instanceof ImageView && v.getId() == mediaThumbnail.getThumbnail().getId()) {

                // program-avail series open their own page, everything else goes to the listener
                if (isPaMedia && Util.isSerie(current)) {
                    NavigationHelper.startSerieOrDetailActivity(this.mView.getContext(), current);
                } else {
                    onItemClickListener.onItemClick(mediaThumbnail, this.getAdapterPosition());
                }
            } else if(v instanceof ImageView && v.getId() == mediaThumbnail.getHeartIcon().getId()) {
                // The icon stays disabled until the next rebind re-enables it, so repeated taps
                // cannot send a second request while one is pending. Membership is checked at tap
                // time to choose between delete and add.
                v.setEnabled(false);
                if (Service.userList.isInUserList(MainApplication.getContext(), current.getId(), "favorites")) {
                    mUserListRequestManager.deleteUserListItemRequest(MainApplication.getContext(), current, "favorites");
                } else {
                    mUserListRequestManager.addUserListItemRequest(MainApplication.getContext(), current, "favorites");
                }
            } else if(v instanceof ImageView && v.getId() == mediaThumbnail.getPlaylistIcon().getId()) {
                v.setEnabled(false);
                if (Service.userList.isInUserList(MainApplication.getContext(), current.getId(), "playlist")) {
                    mUserListRequestManager.deleteUserListItemRequest(MainApplication.getContext(), current, "playlist");
                } else {
                    // Both flags are set before the add request is sent. A later delete completion
                    // resets only the added flag.
                    current.setIsAddedToPlaylist(true);
                    current.setIsAddedToPlaylistFromIcon(true);
                    mUserListRequestManager.addUserListItemRequest(MainApplication.getContext(), current, "playlist");
                }
            }
        }
    }

    public ViewHolder.OnCarouselItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Only hides icons. A coming-soon row loses the heart, and a front_porch row loses the heart,
     * play and playlist icons. No template makes them visible again here.
     */
    public void setCustomStyle(ViewHolder holder, Module module) {
        if (module.getTemplate().equalsIgnoreCase("coming-soon")) {
            holder.mediaThumbnail.getHeartIcon().setVisibility(View.GONE);
        } else if (module.getTemplate().equalsIgnoreCase("front_porch")) {
            holder.mediaThumbnail.getHeartIcon().setVisibility(View.GONE);
            holder.mediaThumbnail.getPlayIcon().setVisibility(View.GONE);
            holder.mediaThumbnail.getPlaylistIcon().setVisibility(View.GONE);
        }
    }

    /**
     * Returns the item unchanged; every bind goes through it.
     */
    private Media getCorrectMediaItem(Media item){
        return item;
    }
}
