/*
 * Shows episodes as grid cells, each with a thumbnail, a title, a show/season/episode/duration
 * line, and heart and playlist icons that reflect whether the episode is in the user's "favorites"
 * or "playlist" list. Tapping an icon asks UserListRequestManager to add or remove the item. Its
 * completion callbacks redraw the grid and post EventBus events. The adapter also subscribes to
 * those events, so it redraws again when they arrive. The constructor registers with the default
 * EventBus, so unregisterBus must be called when the adapter is discarded.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.customviews.MediaFrameLayout;
import tv.accedo.nbcu.domain.theplatform.EpisodeEntries;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.EpisodesListFragment;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.model.FavoriteUpdated;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.ListAsGridBaseAdapter;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

/**
 * Implements the request-completed callback so the manager it creates reports each add or delete
 * back to this adapter.
 */
public class EpisodesGridAdapter extends ListAsGridBaseAdapter implements UserListRequestManager.IUserListItemRequestCompleted {
	private Context context;
	private UserListRequestManager userListRequestManager;
	/**
	 * Never null: it starts as an empty list and setItems swaps in an empty list when given null.
	 */
	private List<EpisodeEntries.Episode> items;
	/**
	 * Used only to turn an Episode into the Media object sent with each user-list request.
	 */
	private EpisodesListFragment fragment;
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public EpisodeEntries.Episode getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it does not follow an episode when setItems changes
		// the order.
		return position;
	}

	public EpisodesGridAdapter(Context context, EpisodesListFragment fragment) {
		super(context);
		this.context = context;
		this.items = Collections.emptyList();
		this.fragment = fragment;
		userListRequestManager = new UserListRequestManager();
		userListRequestManager.setOnItemClickListener(this);
		// Registration is what lets the two onEvent methods receive posts; unregisterBus undoes
		// it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;

		// A layout is inflated only for a new cell; a recycled cell gets its holder back from the
		// view tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.see_all_item_media, parent, false);
			viewholder = new ViewHolder();
			viewholder.mTextView = (TextView) convertView.findViewById(R.id.textView);
			viewholder.mDetailsTextView = (TextView) convertView.findViewById(R.id.more_details_textView);
			viewholder.mediaThumbnail = (MediaFrameLayout) convertView.findViewById(R.id.mediaThumbnail);

			// reuse the viewholder views
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final EpisodeEntries.Episode current = this.items.get(position);
		if (current != null) {
			// The image and the icon tag come from the first media entry of the availability list;
			// when that entry is null, this call sets neither.
			if (current.getPlprogramavailability$media() != null && current.getPlprogramavailability$media().get(0) != null) {
				String url = ImageUtil.getMediaImageUrl(current.getPlprogramavailability$media().get(0));

				final String mediaId = current.getPlprogramavailability$media().get(0).getPl$guid();
				ImageMan.displayImage(url, mediaId, viewholder.mediaThumbnail.getThumbnail(), R.drawable.placeholder_new);

				// Guests see the subscribe tag on content not flagged free; signed-in users and
				// free content get no tag.
				if (Util.isGuestState(context) && !current.getPlprogramavailability$media().get(0).getFreeContent()){
					viewholder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.SUBSCRIBE);
				}else{
					viewholder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.NONE);
				}
			}

			viewholder.mTextView.setText(current.getTitle());
			viewholder.mDetailsTextView.setText(getShowInfo(current));

			// The membership key is pl$id, not the pl$guid used as the image key above; with no
			// media entry it stays null and both icons show the unselected state.
			String mediaId = null;
			if (current.getPlprogramavailability$media() != null && current.getPlprogramavailability$media().get(0) != null) {
				mediaId = current.getPlprogramavailability$media().get(0).getPl$id();
			}
			checkFavorite(viewholder,mediaId);
			checkPlaylist(viewholder, mediaId);

			viewholder.mediaThumbnail.getPlayIcon().setVisibility(View.GONE);

			// A final copy so the click listeners below can capture the id.
			final String id = mediaId;
			viewholder.mediaThumbnail.getHeartIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Membership is read at click time, so the tap toggles against the list's
					// current state rather than its state when the cell was bound.
					if (Service.userList.isInUserList(context, id, "favorites")) {
						userListRequestManager.deleteUserListItemRequest(context,  fragment.getCorrectMediaItem(current), "favorites");
					} else {
						userListRequestManager.addUserListItemRequest(context,  fragment.getCorrectMediaItem(current), "favorites");
					}
				}
			});
			viewholder.mediaThumbnail.getPlaylistIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Service.userList.isInUserList(context, id, "playlist")) {
						userListRequestManager.deleteUserListItemRequest(context,  fragment.getCorrectMediaItem(current), "playlist" );
					} else {
						userListRequestManager.addUserListItemRequest(context, fragment.getCorrectMediaItem(current), "playlist");
					}
				}
			});
		}


		return convertView;
	}

	/**
	 * Builds e.g. "Show:S2 E5 (duration)" from show name, season 2 and episode 5. A zero season or
	 * episode is left out, so season 0 and episode 3 gives "Show E3".
	 */
	private String getShowInfo(final EpisodeEntries.Episode current) {
		String text  = current.getNbc_chaos$show();
		if (current.getPlprogram$tvSeasonNumber() != 0){
			text = text.concat(":S" + current.getPlprogram$tvSeasonNumber());
		}
		if (current.getPlprogram$tvSeasonEpisodeNumber() != 0){
			text = text.concat(" E" + current.getPlprogram$tvSeasonEpisodeNumber());
		}
		// The duration is appended only when the media entry, its content list and a nonzero
		// duration on the first content entry are all present.
		if(current.getPlprogramavailability$media() != null && current.getPlprogramavailability$media().get(0) != null && current.getPlprogramavailability$media().get(0).getMediaContent() !=null && current.getPlprogramavailability$media().get(0).getMediaContent().get(0).getPlfile$duration() != 0){
			text = text.concat(" (" +  Util.getDurationInMinutes(current.getPlprogramavailability$media().get(0).getMediaContent().get(0).getPlfile$duration())+ ")");
		}
		return text;
	}

	/**
	 * A null id always shows the unselected heart.
	 */
	private void checkFavorite(ViewHolder viewholder, String mediaId){
		if (mediaId != null && Service.userList.isInUserList(context, mediaId, "favorites")){
			viewholder.mediaThumbnail.getHeartIcon().setImageResource(R.drawable.ic_heart_selected);
		}else{
			viewholder.mediaThumbnail.getHeartIcon().setImageResource(R.drawable.ic_heart_unselected);

		}
	}

	/**
	 * An item already in the playlist shows the remove icon; otherwise it shows the add icon.
	 */
	private void checkPlaylist(ViewHolder viewholder, String mediaId) {
		if (mediaId != null && Service.userList.isInUserList(context, mediaId , "playlist")){
			viewholder.mediaThumbnail.getPlaylistIcon().setImageResource(R.drawable.ic_remove_from_playlist);
		}else{
			viewholder.mediaThumbnail.getPlaylistIcon().setImageResource(R.drawable.ic_add_to_playlist);
		}
	}

	/**
	 * The given list is kept by reference, and the grid is redrawn at once.
	 */
	public void setItems(List<EpisodeEntries.Episode> assets) {
		if (assets != null) {
			this.items = assets;
		}
		else {
			this.items = Collections.emptyList();
		}
		notifyDataSetChanged();
	}

	@Override
	public void onAddUserListItemCompleted(String userListType, Media addedMedia) {
		// Redraws every cell so the icons are re-read from Service.userList. Playlist adds also
		// flag the media and post it; favorites adds post FavoriteUpdated; any other list type
		// only redraws.
		notifyDataSetChanged();
		if (userListType.equals("playlist")){
			addedMedia.setIsAddedToPlaylist(true);
			addedMedia.setIsAddedToPlaylistFromIcon(true);
			EventBus.getDefault().post(new MediaWithUserlistType(addedMedia, userListType));

		}else if (userListType.equals("favorites")) {

			EventBus.getDefault().post(new FavoriteUpdated());

		}
	}

	@Override
	public void onDeleteUserListItemCompleted(String userListType, Media deletedMedia) {
		// On playlist removal only the added flag is cleared; the added-from-icon flag is left as
		// it was.
		notifyDataSetChanged();
		if (userListType.equals("playlist")) {
			deletedMedia.setIsAddedToPlaylist(false);
			EventBus.getDefault().post(new MediaWithUserlistType(deletedMedia, userListType));
		} else if (userListType.equals("favorites")) {
			EventBus.getDefault().post(new FavoriteUpdated());
		}
	}

	/**
	 * Also receives the FavoriteUpdated this adapter posts itself, which causes a second redraw.
	 */
	public void onEvent(FavoriteUpdated event){
		notifyDataSetChanged();
	}

	public void onEvent(MediaWithUserlistType mediaWithUserlistType) {

		notifyDataSetChanged();
	}


	/**
	 * Stops event delivery to this adapter; the constructor's registration is not undone anywhere
	 * else in this class.
	 */
	public void unregisterBus() {
		EventBus.getDefault().unregister(this);
	}


	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	private OnItemClickListener onItemClickListener;

	public OnItemClickListener getOnItemClickListener() {
		return this.onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.onItemClickListener = l;
	}

	/**
	 * Holds the cell's views, looked up once when its layout is inflated.
	 */
	private static class ViewHolder {
		public MediaFrameLayout mediaThumbnail;
		public TextView mTextView;
		public TextView mDetailsTextView;

	}
}
