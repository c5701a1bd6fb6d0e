/*
 * Feeds a see-all grid built on ListAsGridBaseAdapter. Each Media is rendered through
 * MediaManager.getCorrectMediaItem with a thumbnail, a title and a details line of show, season,
 * episode and duration. Series entries lose their action buttons and take the first series
 * thumbnail. Other entries get favorite and playlist toggles that send add or delete requests
 * through UserListRequestManager. Request completions redraw the grid and post EventBus events,
 * which this adapter, registered in its constructor until unregisterBus, also receives so every
 * registered grid refreshes. Items can be replaced, appended, cleared, or hidden with
 * setHideContent.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.SeeAllPageActivity;
import tv.accedo.nbcu.customviews.MediaFrameLayout;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.managers.MediaManager;
import tv.accedo.nbcu.model.FavoriteUpdated;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.ListAsGridBaseAdapter;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

public class SeeAllGridAdapter extends ListAsGridBaseAdapter implements UserListRequestManager.IUserListItemRequestCompleted {
    /**
     * Backing list; after setItems it is the caller's own list, so addItems and clearItems then
     * change that list.
     */
    private List<Media> items;
    private Context context;
    private UserListRequestManager userListRequestManager;
    private OnItemClickListener onItemClickListener;
    /**
     * While true the grid reports no items, but the list itself is kept.
     */
    private boolean hideContent = false;


    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Constructor
     */
    public SeeAllGridAdapter(Context context) {
        super(context);
        this.context = context;
        this.items = new ArrayList<>();
        userListRequestManager = new UserListRequestManager();
        userListRequestManager.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Empties the list without notifying, so the grid changes only on the next
     * notifyDataSetChanged.
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * Get the number of items in the list
     *
     * @return number of items in the list, or 0 while the content is hidden
     */
    @Override
    public int getItemCount() {
        // Hidden content reports zero cells even though the items remain, so showing them again
        // needs no reload.
        if (hideContent) {
            return 0;
        } else {
            return this.items.size();
        }
    }

    /**
     * Getter
     *
     * @return the number of items on the list
     */
    public int getItemsSize() {
        // Real list size, even while the content is hidden.
        return this.items.size();
    }

    /**
     * Getter
     *
     * @return the media in specific position
     */
    @Override
    public Media getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Getter
     *
     * @return the position itself
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot and not the media when the list changes.
        return position;
    }

    /**
     * Builds the view of a single grid item.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View recycling: a new view gets a fresh holder stored as its tag, and a reused view gets
        // its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context)
                    .inflate(R.layout.see_all_item_media, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            holder.mediaThumbnail = (MediaFrameLayout) convertView.findViewById(R.id.mediaThumbnail);
            holder.mDetailsTextView = (TextView) convertView.findViewById(R.id.more_details_textView);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Drawing and both click handlers use the media returned by
        // MediaManager.getCorrectMediaItem, not the raw list element.
        final Media correctMedia = MediaManager.getCorrectMediaItem(items.get(position));

        if (holder != null) {

            // Series match PROGRAM_TYPE_SERIES case-insensitively; a null program type counts as
            // not a series.
            if (correctMedia.getPlprogram$programType() != null && correctMedia.getPlprogram$programType().equalsIgnoreCase(SeeAllPageActivity.PROGRAM_TYPE_SERIES)) {
                holder.mediaThumbnail.hideMediaButtons();
                // Any failure here, such as a null or empty thumbnail map, is printed and the
                // default thumbnail URL is left unchanged.
                try {
                    // use the first series thumbnail as the default thumbnail
                    Map<String, Media.Plprogram$thumbnails.SerieThumbnail> thumbnailMap = correctMedia.getPlprogram$thumbnails();
                    Map.Entry<String, Media.Plprogram$thumbnails.SerieThumbnail> entry = thumbnailMap.entrySet().iterator().next();
                    // Written into the media object itself, so the URL stays for later binds.
                    correctMedia.setPlmedia$defaultThumbnailUrl(entry.getValue().getPlprogram$url());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.NONE);
            } else if (Util.isGuestState(context) && !correctMedia.getFreeContent()) {
                holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.SUBSCRIBE);
            } else {
                holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.NONE);
            }

            // Prefers the series-thumb image and falls back to the general media image when that
            // URL is empty.
            if (!ImageUtil.getThumbImageUrl(correctMedia, "series-thumb").isEmpty()) {
                ImageMan.displayImage(ImageUtil.getThumbImageUrl(correctMedia, "series-thumb"), correctMedia.getGuid(), holder.mediaThumbnail.getThumbnail(), R.drawable.placeholder_new);

            } else {
                ImageMan.displayImage(ImageUtil.getMediaImageUrl(correctMedia), correctMedia.getGuid(), holder.mediaThumbnail.getThumbnail(), R.drawable.placeholder_new);

            }

            holder.mTextView.setText(correctMedia.getTitle());
            holder.mDetailsTextView.setText(getShowInfo(correctMedia));

            // Series cells hide all three action icons, so they have no favorite or playlist
            // handlers.
            if (correctMedia.getPlprogram$programType() != null && correctMedia.getPlprogram$programType().equalsIgnoreCase(SeeAllPageActivity.PROGRAM_TYPE_SERIES)) {
                holder.mediaThumbnail.getPlayIcon().setVisibility(View.GONE);
                holder.mediaThumbnail.getHeartIcon().setVisibility(View.GONE);
                holder.mediaThumbnail.getPlaylistIcon().setVisibility(View.GONE);
            } else {

                // Non-series cells re-enable their icons and set their images from
                // Service.userList on every bind.
                checkFavorite(holder, correctMedia);

                checkPlaylist(holder, correctMedia);

                //favorite
                holder.mediaThumbnail.getHeartIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled until a completion callback redraws the cell through
                        // checkFavorite, so a second tap cannot send a duplicate request.
                        v.setEnabled(false);
                        if (Service.userList.isInUserList(context, correctMedia.getId(), "favorites")) {
                            userListRequestManager.deleteUserListItemRequest(context, correctMedia, "favorites");
                        } else {
                            userListRequestManager.addUserListItemRequest(context, correctMedia, "favorites");
                        }
                    }
                });

                //playlist
                holder.mediaThumbnail.getPlaylistIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setEnabled(false);
                        if (Service.userList.isInUserList(context, correctMedia.getId(), "playlist")) {
                            userListRequestManager.deleteUserListItemRequest(context, correctMedia, "playlist");
                        } else {
                            // Both flags are set on the media object before the add request;
                            // onDeleteUserListItemCompleted clears isAddedToPlaylist later.
                            correctMedia.setIsAddedToPlaylist(true);
                            correctMedia.setIsAddedToPlaylistFromIcon(true);
                            userListRequestManager.addUserListItemRequest(context, correctMedia, "playlist");
                        }
                    }
                });
            }
        }

        return convertView;
    }

    private void checkFavorite(ViewHolder holder, Media current) {
        holder.mediaThumbnail.getHeartIcon().setEnabled(true);
        if (Service.userList.isInUserList(context, current.getId(), "favorites")) {
            holder.mediaThumbnail.getHeartIcon().setImageResource(R.drawable.ic_heart_selected);
        } else {
            holder.mediaThumbnail.getHeartIcon().setImageResource(R.drawable.ic_heart_unselected);
        }
    }

    private void checkPlaylist(ViewHolder holder, Media current) {
        holder.mediaThumbnail.getPlaylistIcon().setEnabled(true);
        if (Service.userList.isInUserList(context, current.getId(), "playlist")) {
            holder.mediaThumbnail.getPlaylistIcon().setImageResource(R.drawable.ic_remove_from_playlist);
        } else {
            holder.mediaThumbnail.getPlaylistIcon().setImageResource(R.drawable.ic_add_to_playlist);
        }
    }

    /**
     * Example: show "Foo" whose first category is named series, with season 2 and episode 5, gives
     * "Foo:S2 E5". When the first content has a nonzero duration, " (" plus the minutes text plus
     * ")" is appended. A zero season or episode is skipped. Without a show name the result is only
     * the duration part with its leading space, or null.
     */
    private String getShowInfo(Media media) {
        String showInfo = media.getShow();

        // Season and episode are added only when the first category's name matches the series
        // type.
        if (media.getMediaCategories() != null && !media.getMediaCategories().isEmpty() && media.getMediaCategories().get(0).getName().equalsIgnoreCase(SeeAllPageActivity.PROGRAM_TYPE_SERIES)) {

            if (media.getSeasonNumber() != 0 && showInfo != null) {
                showInfo = showInfo.concat(":S" + media.getSeasonNumber());
            }
            if (media.getEpisodeNumber() != 0 && showInfo != null) {
                showInfo = showInfo.concat(" E" + media.getEpisodeNumber());
            }
        }

        // Duration comes from the first media content entry; a duration of 0.0 adds nothing.
        if (media.getMediaContent() != null && !media.getMediaContent().isEmpty() && media.getMediaContent().get(0) != null && media.getMediaContent().get(0).getPlfile$duration() != 0.0) {
            try {
                if (showInfo != null) {
                    showInfo = showInfo.concat(" (" + Util.getDurationInMinutes(media.getMediaContent().get(0).getPlfile$duration()) + ")");
                } else {
                    showInfo = " (" + Util.getDurationInMinutes(media.getMediaContent().get(0).getPlfile$duration()) + ")";
                }
            } catch (Exception e) {
                // On a formatting failure the error is logged and the text built so far is
                // returned without a duration.
                L.e("showinfo error" + e);
            }
        }
        return showInfo;
    }

    /**
     * Replaces the backing list by reference, with null becoming an empty list, and redraws.
     */
    public void setItems(List<Media> assets) {
        if (assets != null) {
            items = assets;
        } else {
            items = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list, while a null argument replaces it with an empty list and drops
     * all existing items.
     */
    public void addItems(List<Media> assets) {
        if (assets != null) {
            items.addAll(assets);
        } else {
            items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Views found once per inflated cell and kept in the cell's tag.
     */
    private static class ViewHolder {
        public MediaFrameLayout mediaThumbnail;
        public TextView mTextView;
        public TextView mDetailsTextView;
    }

    /**
     * Redraws this grid, then posts: a playlist add posts the media with its list type, and a
     * favorite add posts FavoriteUpdated; a null media posts nothing. This adapter also receives
     * its own event and redraws again.
     */
    @Override
    public void onAddUserListItemCompleted(String userListType, Media addedMedia) {
        notifyDataSetChanged();
        if (addedMedia != null) {
            if (userListType.equals("playlist")) {
                EventBus.getDefault().post(new MediaWithUserlistType(addedMedia, userListType));
            } else if (userListType.equals("favorites")) {
                EventBus.getDefault().post(new FavoriteUpdated());
            }
        }
    }

    /**
     * Same as the add callback, except that for a playlist it first clears the media's
     * isAddedToPlaylist flag.
     */
    @Override
    public void onDeleteUserListItemCompleted(String userListType, Media deletedMedia) {
        notifyDataSetChanged();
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
     * Any FavoriteUpdated, including one posted here, redraws all cells so the hearts match
     * Service.userList.
     */
    public void onEvent(FavoriteUpdated event) {
        notifyDataSetChanged();
    }

    /**
     * Redraws all cells so the playlist icons match Service.userList after any playlist change.
     */
    public void onEvent(MediaWithUserlistType media) {
        notifyDataSetChanged();
    }

    /**
     * Pairs with the registration in the constructor.
     */
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Switches hiding on or off and redraws; the items themselves are untouched.
     */
    public void setHideContent(boolean hideContent) {
        this.hideContent = hideContent;
        notifyDataSetChanged();
    }
}
