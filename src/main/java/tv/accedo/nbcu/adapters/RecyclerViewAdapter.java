/*
 * Binds a list of Media items to RecyclerView grid cells, showing each item's thumbnail, title, a
 * subscribe tag for non-free content in guest state, and favorite and playlist toggle icons.
 * Tapping a heart or playlist icon disables it and sends an add or delete request through
 * UserListRequestManager. The choice depends on whether Service.userList already holds the item.
 * The completion callbacks refresh the whole grid and post an EventBus event. An adapter built
 * from a Module also registers on the EventBus for those same events, so every such grid,
 * including the sender, redraws when any of them changes a user list, until unregisterBus is
 * called.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.customviews.MediaFrameLayout;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.model.FavoriteUpdated;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

/**
 * Provides the views for grid view
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements UserListRequestManager.IUserListItemRequestCompleted {
    /**
     * Receives thumbnail taps; while null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Backing list, stored by reference, so later changes the caller makes to that list show up
     * after the next notifyDataSetChanged.
     */
    private List<Media> items = new ArrayList<>();
    /**
     * Sends user-list add and delete requests and reports back to this adapter; created only by
     * the Module constructor.
     */
    private UserListRequestManager userListRequestManager;
    private Context context;
    /**
     * Supplies the template that setCustomStyle checks; set only by the Module constructor.
     */
    private Module module;

    /**
     * Holds the thumbnail frame and title view, looked up once per inflated griditem_media cell
     * and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final MediaFrameLayout mediaThumbnail;
        public final TextView mTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mediaThumbnail = (MediaFrameLayout) view.findViewById(R.id.mediaThumbnail);
            mTextView = (TextView) view.findViewById(R.id.textView);
        }
    }

    /**
     * Creates an adapter for the given items.
     */
    public RecyclerViewAdapter(Context context, List<Media> items) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Creates an adapter for the items of the given module and listens for user list changes.
     */
    public RecyclerViewAdapter(Context context, Module module) {
        this.module = module;
        this.context = context;
        if (module.getItems() != null) {
            // The module's own item list becomes the backing list, treated as a list of Media.
            items = (List<Media>) module.getItems();
        } else {
            items = new ArrayList<>();
        }
        // This adapter is the completion listener, so finished requests arrive in
        // onAddUserListItemCompleted and onDeleteUserListItemCompleted.
        userListRequestManager = new UserListRequestManager();
        userListRequestManager.setOnItemClickListener(this);
        // Subscribes both onEvent methods; the registration lasts until unregisterBus is called.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Creates the view based on the xml file and return it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.griditem_media, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Set the favorites, playlist, play button and thumbnail
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Media current = items.get(position);
        ImageMan.displayImage(ImageUtil.getMediaImageUrl(current), current.getGuid(), holder.mediaThumbnail.getThumbnail(), R.drawable.placeholder_new);

        holder.mTextView.setText(current.getTitle());

        // Example: a guest with an item whose getFreeContent is false gets SUBSCRIBE; a free item
        // or a non-guest gets NONE. Both branches set the tag because a recycled holder would
        // otherwise keep the previous item's tag.
        if (Util.isGuestState(context) && !current.getFreeContent()) {
            holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.SUBSCRIBE);
        } else {
            holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.NONE);
        }

        // The listener is replaced on every bind, so a tap reports the position this holder was
        // most recently bound at.
        holder.mediaThumbnail.getThumbnail().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        // These re-enable the icons and set their images from Service.userList, which undoes the
        // setEnabled(false) from an earlier tap once the grid is refreshed.
        checkFavorite(holder, current);

        checkPlaylist(holder, current);

        // Runs after the icon state is set so the coming-soon template can still hide the icons.
        setCustomStyle(holder, module);

        //favorite
        holder.mediaThumbnail.getHeartIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon stays disabled until a completion callback triggers a rebind through
                // checkFavorite, so a second tap cannot send a duplicate request.
                v.setEnabled(false);
                // Toggle: an item already in favorites is deleted, otherwise it is added.
                if (Service.userList.isInUserList(context, current.getId(), "favorites")) {
                    userListRequestManager.deleteUserListItemRequest(context, current, "favorites");
                } else {
                    userListRequestManager.addUserListItemRequest(context, current, "favorites");
                }
            }
        });

        //playlist
        holder.mediaThumbnail.getPlaylistIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (Service.userList.isInUserList(context, current.getId(), "playlist")) {
                    userListRequestManager.deleteUserListItemRequest(context, current, "playlist");
                } else {
                    // Both flags are set on the media object before the add request is sent;
                    // onDeleteUserListItemCompleted clears isAddedToPlaylist again.
                    current.setIsAddedToPlaylist(true);
                    current.setIsAddedToPlaylistFromIcon(true);
                    userListRequestManager.addUserListItemRequest(context, current, "playlist");
                }
            }
        });
    }

    /**
     * Re-enables the heart and shows the selected or unselected heart according to current
     * favorites membership.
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
     * Re-enables the playlist icon and shows the remove or add image according to current playlist
     * membership.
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
     * Replaces the backing list by reference, with null becoming an empty list, and redraws every
     * cell.
     */
    public void setItems(List<Media> assets) {
        if (assets != null) {
            items = assets;
        } else {
            items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws this grid first, then posts for other listeners: a playlist add posts the media with
     * its list type, and a favorite add posts FavoriteUpdated. A null media or another list type
     * posts nothing. Because this adapter is registered too, it receives its own event and redraws
     * again.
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
     * Mirrors the add callback, except that for a playlist it first clears the media's
     * isAddedToPlaylist flag and then posts the event.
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
     * Any FavoriteUpdated, including one this adapter posted, redraws all cells so the hearts
     * match Service.userList.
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
     * Pairs with the registration done in the Module constructor.
     */
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only for the coming-soon template, compared case-insensitively, this hides the heart, play
     * and playlist icons; other templates leave visibility as it is.
     */
    public void setCustomStyle(ViewHolder viewholder, Module module) {
        if (module.getTemplate().equalsIgnoreCase("coming-soon")) {
            viewholder.mediaThumbnail.getHeartIcon().setVisibility(View.GONE);
            viewholder.mediaThumbnail.getPlayIcon().setVisibility(View.GONE);
            viewholder.mediaThumbnail.getPlaylistIcon().setVisibility(View.GONE);
        }
    }
}
