/*
 * Mirrors the signed-in user's four server-side user lists (playlist, favorites, search history,
 * watch history) in memory and on disk, and keeps them in step with the server. A type string
 * picks the cached list and its storage key; getters load lazily from disk and store methods
 * overwrite both copies. fetchUserListItemsFromMpx replaces a local list with the server's
 * entries. Add and remove call the server first and change the local list only when the response
 * allows it. Items and medias are matched by the last path segment of their ids, and list ids come
 * from the session manager, filled by saveUserListIds.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import tv.accedo.nbcu.domain.theplatform.BasicMpxResponse;
import tv.accedo.nbcu.domain.theplatform.FeedResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;

public class UserListService extends ServiceBase implements Service.IUserListService {

	/**
	 * These strings pick a list throughout the class; any other value matches no switch case, so
	 * lookups return null and stores do nothing.
	 */
	public static final String TYPE_WATCH_HISTORY = "watchHistory";
	public static final String TYPE_FAVORITES = "favorites";
	public static final String TYPE_SEARCH_HISTORY = "searchHistory";
	public static final String TYPE_PLAYLIST = "playlist";

	private static final String PATH_FEED = "nbcott-staging-all-media";
	private static final String PATH_USER_LIST = "UserList";
	private static final String PATH_USER_LIST_ITEM = "UserListItem";

	/**
	 * ObjectToFile keys under which each list is stored; each pairs with one of the fields below.
	 */
	private static final String STORAGE_FAVORITES_LIST = "UserListService.favoritesList";
	private static final String STORAGE_SEARCH_HISTORY_LIST = "UserListService.searchHistoryList";
	private static final String STORAGE_WATCH_HISTORY_LIST = "UserListService.watchHistoryList";
	private static final String STORAGE_PLAYLIST_LIST = "UserListService.playlistList";

	/**
	 * In-memory copies, each null until first loaded or stored; getters return these same
	 * instances, so a caller changing a returned list changes the cache too.
	 */
	private List<UserList.PluserListItems> favoritesList;
	private List<UserList.PluserListItems> searchHistoryList;
	private List<UserList.PluserListItems> watchHistoryList;
	private List<UserList.PluserListItems> playlistList;

	@Override
	public List<UserList.PluserListItems> getUserList(Context context, String userListType) {
		List<UserList.PluserListItems> userList = null;

		switch (userListType) {
			case TYPE_PLAYLIST:
				userList = getPlaylistList(context);
				break;
			case TYPE_FAVORITES:
				userList = getFavoritesList(context);
				break;
			case TYPE_SEARCH_HISTORY:
				userList = getSearchHistoryList(context);
				break;
			case TYPE_WATCH_HISTORY:
				userList = getWatchHistoryList(context);
				break;
		}
		return userList;
	}

	/**
	 * Each getter reads from disk only while its field is null; a null read leaves the field null,
	 * so the next call reads again.
	 */
	private List<UserList.PluserListItems> getFavoritesList(Context context) {
		//check if in memory..
		if (favoritesList == null) {
			favoritesList = (List<UserList.PluserListItems>) ObjectToFile.read(context, STORAGE_FAVORITES_LIST);
		}
		return favoritesList;
	}

	private List<UserList.PluserListItems> getPlaylistList(Context context) {
		if (playlistList == null) {
			playlistList = (List<UserList.PluserListItems>) ObjectToFile.read(context, STORAGE_PLAYLIST_LIST);
		}
		return playlistList;
	}

	private List<UserList.PluserListItems> getSearchHistoryList(Context context) {
		if (searchHistoryList == null) {
			searchHistoryList = (List<UserList.PluserListItems>) ObjectToFile.read(context, STORAGE_SEARCH_HISTORY_LIST);
		}
		return searchHistoryList;
	}

	private List<UserList.PluserListItems> getWatchHistoryList(Context context) {
		if (watchHistoryList == null) {
			watchHistoryList = (List<UserList.PluserListItems>) ObjectToFile.read(context, STORAGE_WATCH_HISTORY_LIST);
		}
		return watchHistoryList;
	}

	@Override
	public void saveUserListIds(UserResponse.MetadataEntity metadataEntity) {
		Log.i("SIGN IN", "Getting User Lists");
		NBCUSessionManager.setPlaylistListId(metadataEntity.getPlaylist().getId());
		NBCUSessionManager.setFavoritesListId(metadataEntity.getFavorites().getId());
		NBCUSessionManager.setSearchHistoryListId(metadataEntity.getSearchHistory().getId());
		NBCUSessionManager.setWatchHistoryListId(metadataEntity.getWatchHistory().getId());
	}

	@Override
	public FeedResponse fetchUserListMediasFromFeed(Context context, List<UserList.PluserListItems> userList) {
		//build PathUrl
		StringBuilder mediaIds = new StringBuilder();
		// Builds a pipe-separated id filter from the last path segment of each about id, e.g.
		// ".../Media/123" and ".../Media/456" give "123|456|" with a trailing pipe; segments equal
		// to the text "null" are skipped.
		for (UserList.PluserListItems mediaItem : userList) {
			//Get feed id from userList playlist Id
			String mediaId = mediaItem.getPluserlistitem$aboutId().substring(mediaItem.getPluserlistitem$aboutId().lastIndexOf('/') + 1);
			if (!mediaId.equals("null")) {
				mediaIds.append(mediaId + "|");
			}
		}

		FeedResponse response;
		// When no ids remain, or the request fails, an empty FeedResponse is returned instead of
		// null.
		if (!mediaIds.toString().isEmpty()) {
			PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), ServiceBase.THE_PLATFORM_FEED_TYPES.MEDIA)
					.addQueryParam("byId", mediaIds.toString());
			Response oResponse = createRestClient(url).connect();

			//get medias coorresponding to Ids
			if (oResponse != null && oResponse.isSuccess()) {
				response = oResponse.getGsonParsedText(FeedResponse.class);
			} else {
				response = new FeedResponse();
			}
		} else {
			response = new FeedResponse();
		}
		return response;
	}

	@Override
	public List<Media> getSortedMedias(Context context, List<Media> unsortedMedias, String userListType) {
		List<Media> orderedMedias = new ArrayList<>();
		List<UserList.PluserListItems> userList = getUserList(context, userListType);
		UserList.PluserListItems playlistItem;
		Media media;
		for (Iterator<UserList.PluserListItems> it = userList.iterator(); it.hasNext(); ) {
			playlistItem = it.next();
			for (Iterator<Media> it2 = unsortedMedias.iterator(); it2.hasNext(); ) {
				media = it2.next();
				String mediaPid = media.getId().substring(media.getId().lastIndexOf('/') + 1);
				if( playlistItem.getPluserlistitem$aboutId().substring(playlistItem.getPluserlistitem$aboutId().lastIndexOf('/') + 1).equals(mediaPid)){
					orderedMedias.add(media);
					break;
				}
			}
		}
		return orderedMedias;
	}

	@Override
	public void sortUserList(Context context, List<UserList.PluserListItems> unsortedUserList) {
		// Sorts in place by ascending playlist index, then stores the result as the playlist
		// whatever list was passed in.
		Collections.sort(unsortedUserList, new Comparator<UserList.PluserListItems>() {
			@Override
			public int compare(UserList.PluserListItems o1, UserList.PluserListItems o2) {
				// Collections.sort is stable, so items with equal indices keep their relative
				// order.
				return Integer.valueOf(o1.getNbcuField$playlistIndex()).compareTo(o2.getNbcuField$playlistIndex());
			}
		});
		storePlaylistListOnDevice(context, unsortedUserList);
	}

	@Override
	public void storeUserListOnDevice(Context context, List<UserList.PluserListItems> userList, String userListType) {
		switch (userListType) {
			case TYPE_PLAYLIST:
				storePlaylistListOnDevice(context, userList);
				break;
			case TYPE_FAVORITES:
				storeFavoriteListOnDevice(context, userList);
				break;
			case TYPE_SEARCH_HISTORY:
				storeSearchHistoryListOnDevice(context, userList);
				break;
			case TYPE_WATCH_HISTORY:
				storeWatchHistoryListOnDevice(context, userList);
				break;
		}
	}

	public void storePlaylistListOnDevice(Context context, List<UserList.PluserListItems> userList) {
		this.playlistList = userList;
		// The field is set even when context is null; only the disk write is skipped then, and the
		// same holds for the three store methods below.
		if (context != null && !ObjectToFile.write(context, playlistList, STORAGE_PLAYLIST_LIST)) {
			L.e("Playlist list was not saved");
		}
	}

	public void storeFavoriteListOnDevice(Context context, List<UserList.PluserListItems> userList) {
		this.favoritesList = userList;
		if (context != null && !ObjectToFile.write(context, favoritesList, STORAGE_FAVORITES_LIST)) {
			L.e("Favorites list was not saved");
		}
	}

	public void storeSearchHistoryListOnDevice(Context context, List<UserList.PluserListItems> userList) {
		this.searchHistoryList = userList;
		if (context != null && !ObjectToFile.write(context, searchHistoryList, STORAGE_SEARCH_HISTORY_LIST)) {
			L.e("Search list was not saved");
		}
	}

	public void storeWatchHistoryListOnDevice(Context context, List<UserList.PluserListItems> userList) {
		this.watchHistoryList = userList;
		if (context != null && !ObjectToFile.write(context, watchHistoryList, STORAGE_WATCH_HISTORY_LIST)) {
			L.e("Watch list was not saved");
		}
	}

	@Override
	public void fetchUserListItemsFromMpx(Context context, String userListId, String userListType, String token) {
		try {
			BasicMpxResponse res;
			//trim userListId
			String longUserListId = userListId.substring(userListId.lastIndexOf('/') + 1);
			//UserListItem?byUserListId={required}&token={required}&account={required}
			PathUrl url = createMpxUserprofilePathUrl(context, PATH_USER_LIST_ITEM)
					.addQueryParam("byUserListId", longUserListId)    //required
					.addQueryParam("token", token)                    //required
					.addQueryParam("account", Service.config.getConfig(context).getMpx().getAccount());
			//optional
			if (userListType.equals(UserListService.TYPE_PLAYLIST)) {
				url.addQueryParam("sort", "nbcuField$playlistIndex|asc");
			}
			// The playlist comes back by ascending playlist index, watch history and favorites
			// newest-updated first, and search history in the server's default order.
			if (userListType.equals(UserListService.TYPE_WATCH_HISTORY) || userListType.equals(UserListService.TYPE_FAVORITES)) {
				url.addQueryParam("sort", "updated|desc");
			}
			Response response = createRestClient(url)
					.setMethod(RestClient.Method.POST)
					.connect();

			// Any exception on the way, including a missing response, is logged and reported to
			// Crashlytics and leaves the local list unchanged.
			res = response.getGsonParsedText(BasicMpxResponse.class);

			if (res != null) {
				List<UserList.PluserListItems> userList = res.getEntries();
				// The server's entries replace the whole local list for this type, in memory and
				// on disk.
				storeUserListOnDevice(context, userList, userListType);
			}
		} catch (Exception e) {
			L.e("could not get userlist items from mpx");
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	public UserList.PluserListItems addItemToUserList(Context context, String userListType, String mediaTitle, String mediaId, boolean isAddedFromPlaylistIcon, Media media) {
		// The list id comes from the session manager; the token read below also restarts the token
		// refresh schedule.
		String userListId = getUserListId(userListType);
		//UserListItem?token={required}&account={required}&method=post&_title={required}&_aboutId={required}&_userListId={required}
		PathUrl url = createMpxUserprofilePathUrl(context, PATH_USER_LIST_ITEM)
				.addQueryParam("token", Service.tokenService.getToken(context))            //required
				.addQueryParam("account", Service.config.getConfig(context).getMpx().getAccount())//required
				.addQueryParam("method", "post")                                                                                //required
				.addQueryParam("_title", mediaTitle)                                                    //required
				.addQueryParam("_aboutId", mediaId)                                                    //required
				.addQueryParam("_userListId", userListId);                                            //required

		if (userListType.equals(UserListService.TYPE_PLAYLIST)) {
			// The index puts the item after the last entry when it is added from the playlist icon
			// and before the first otherwise, the same place addToLocalUserList inserts it.
			int playlistIndex = getPlaylistIndex(context, isAddedFromPlaylistIcon);
			url.addQueryParam("_nbcuField$playlistIndex", playlistIndex + "");
		}
		Response oResponse = createRestClient(url)
				.connect();
		UserList.PluserListItems item;
		item = oResponse.getGsonParsedText(UserList.PluserListItems.class);
		// The response body parsed as an item decides success: only then is the item added locally
		// and the add tracked; otherwise null is returned and the local lists stay as they were.
		if (item != null) {
			addToLocalUserList(context, item, userListType, isAddedFromPlaylistIcon);
			//send mixpanel
			MixpanelMan.getInstance().trackAddedToUserlist(media, userListType);
		} else {
			item = null;
		}
		return item;
	}

	@Override
	public int getPlaylistIndex(Context context, boolean isAddedFromPlaylistIcon) {
		// Example: stored indices [3, 4, 7] give 8 when added from the playlist icon and 2
		// otherwise; a null or empty playlist gives 0. It relies on the local playlist being
		// ordered by index, as fetching and sortUserList leave it.
		int playlistIndex = 0;
		List<UserList.PluserListItems> playlist = getUserList(context, TYPE_PLAYLIST);
		int index = 0;
		if (playlist != null && !playlist.isEmpty()) {
			if (isAddedFromPlaylistIcon) {
				index = playlist.get(playlist.size() - 1).getNbcuField$playlistIndex() + 1;
			} else {
				index = playlist.get(0).getNbcuField$playlistIndex() - 1;
			}
			playlistIndex = index;
		}
		return playlistIndex;
	}

	@Override
	public UserList.PluserListItems getUserListItem(Context context, String userListType, String mediaId) {
		// Returns the first item whose about id ends in the same segment as mediaId, or null when
		// the list is missing, mediaId is null or nothing matches.
		List<UserList.PluserListItems> userlist = getUserList(context, userListType);
		UserList.PluserListItems listItem = null;
		if (userlist != null) {
			for (UserList.PluserListItems item : userlist) {
				// Matches when the last segment of mediaId equals the item's last about id segment.
				if (mediaId != null && mediaId.substring(mediaId.lastIndexOf('/') + 1).equals(item.getPluserlistitem$aboutId().substring(item.getPluserlistitem$aboutId().lastIndexOf('/') + 1))) {
					listItem = item;
					break;
				}
			}
		}
		return listItem;
	}

	private void addToLocalUserList(Context context, UserList.PluserListItems mediaItem, String userListType, boolean isAddedFromPlaylistIcon) {
		List<UserList.PluserListItems> userList = getUserList(context, userListType);
		if (userList != null) {
			// Appending, or inserting at 0, keeps the local playlist in the index order chosen by
			// getPlaylistIndex.
			if (isAddedFromPlaylistIcon) {
				userList.add(mediaItem);
			} else {
				userList.add(0, mediaItem);
			}

			storeUserListOnDevice(context, userList, userListType);
		}
	}

	@Override
	public boolean removeItemFromUserList(Context context, String mediaId, String userListType) {
		boolean removed = false;
		String userListId = getUserListId(userListType);
		//UserListItem?token={required}&account={required}&method={delete}&&byAboutId={required}&byUserListId={required}
		PathUrl url = createMpxUserprofilePathUrl(context, PATH_USER_LIST_ITEM)
				.addQueryParam("token", Service.tokenService.getToken(context))            //required
				.addQueryParam("account", Service.config.getConfig(context).getMpx().getAccount())//required
				.addQueryParam("method", "delete")                                        //required
				.addQueryParam("byAboutId", mediaId)                                    //required
				.addQueryParam("byUserListId", userListId);                                            //required

		// The full mediaId is sent as byAboutId, while the local removal matches by last segment;
		// the local list changes only when the server reports success.
		Response oResponse = createRestClient(url)
				.connect();

		if(oResponse.isSuccess()) {
			deleteFromLocalUserList(context, mediaId, userListType);
			removed = true;
		}
		return removed;
	}

	@Override
	public boolean isInUserList(Context context, String mediaId, String userListType) {
		// Uses the same last-segment matching as getUserListItem; a null mediaId or a missing list
		// gives false.
		List<UserList.PluserListItems> userlist = getUserList(context, userListType);
		boolean inList = false;
		if (userlist != null) {
			for (UserList.PluserListItems userListItem : userlist) {
				if (mediaId != null && mediaId.substring(mediaId.lastIndexOf('/') + 1).equals(userListItem.getPluserlistitem$aboutId().substring(userListItem.getPluserlistitem$aboutId().lastIndexOf('/') + 1))) {
					inList = true;
					break;
				}
			}
		}
		return inList;
	}

	@Override
	public boolean updateResumePointOnWatchHistory(Context context, String userListItemId, String mediaId, long resumePointSeconds) {
		String userListId = getUserListId(TYPE_WATCH_HISTORY);
		// UserListItem?token={required}&account={required}&method=put&_id={required}
		PathUrl url = createMpxUserprofilePathUrl(context, PATH_USER_LIST_ITEM)
				.addQueryParam("token", Service.tokenService.getToken(context))            //required
				.addQueryParam("account", Service.config.getConfig(context).getMpx().getAccount())//required
				.addQueryParam("method", "put")                                                                                //required
				.addQueryParam("_id", userListItemId)                                                    //required
				.addQueryParam("_nbcuField$resumePoint", resumePointSeconds + "")
				.addQueryParam("byUserListId", userListId);                                    //required

		Response res = createRestClient(url).connect();

		// 302 and 201 also count as success here; the local watch history list is not updated with
		// the new resume point.
		return (res.isSuccess() || res.getCode() == 302 || res.getCode() == 201);
	}

	@Override
	public int getUserListItemPosition(Context context, String mediaId, String userListType) {
		// Returns the position of the first matching item; 0 comes back both for a match at the
		// start and when nothing matches or the list is missing.
		List<UserList.PluserListItems> userlist = getUserList(context, userListType);
		if (userlist != null) {
			for (int i = 0; i < userlist.size(); i++) {
				if (mediaId != null && mediaId.substring(mediaId.lastIndexOf('/') + 1).equals(userlist.get(i).getPluserlistitem$aboutId().substring(userlist.get(i).getPluserlistitem$aboutId().lastIndexOf('/') + 1))) {
					return i;
				}
			}
		}
		return 0;
	}

	// A delete of several selected items runs one request per item on the io threads; they take
	// turns on the shared list.
	private synchronized void deleteFromLocalUserList(Context context, String mediaId, String userListType) {
		List<UserList.PluserListItems> userList = getUserList(context, userListType);
		if (userList != null) {
			for (Iterator<UserList.PluserListItems> it = userList.iterator(); it.hasNext(); ) {
				UserList.PluserListItems userListItem = it.next();
				// Only the first matching item is removed; the list is stored at once, and the
				// break ends the loop right after the change.
				if (mediaId.substring(mediaId.lastIndexOf('/') + 1).equals(userListItem.getPluserlistitem$aboutId().substring(userListItem.getPluserlistitem$aboutId().lastIndexOf('/') + 1))) {
					it.remove();
					storeUserListOnDevice(context, userList, userListType);
					break;
				}
			}
		}
	}

	/**
	 * Maps a type to the id saved by saveUserListIds; any other type gives null.
	 */
	private String getUserListId(String userListType) {
		String userListId = null;
		switch (userListType) {
			case TYPE_PLAYLIST:
				userListId = NBCUSessionManager.getPlaylistListId();
				break;
			case TYPE_FAVORITES:
				userListId = NBCUSessionManager.getFavoritesListId();
				break;
			case TYPE_SEARCH_HISTORY:
				userListId = NBCUSessionManager.getSearchHistoryListId();
				break;
			case TYPE_WATCH_HISTORY:
				userListId = NBCUSessionManager.getWatchHistoryListId();
				break;
		}
		return userListId;
	}

}
