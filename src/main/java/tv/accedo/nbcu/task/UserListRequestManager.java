/*
 * Issues add and delete requests for a Media on a user list and reports the outcome to one
 * optional listener. Each request subscribes to the matching BackgroundTask observable on the IO
 * scheduler and observes it on the Android main thread. As a result the service call runs off the
 * UI thread, while all callbacks, including the listener's, run on it. The listener field is read
 * only when a result arrives, so whichever listener is set at that moment is notified. With no
 * listener set, outcomes are only logged.
 */
package tv.accedo.nbcu.task;

import android.content.Context;
import android.util.Log;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;

public class UserListRequestManager {

    /**
     * The only state the two requests share; it may be null.
     */
    private IUserListItemRequestCompleted userListItemRequestCompletedListener;

    public void deleteUserListItemRequest(Context context, final Media media, final String userListType) {
        // The Subscription returned by subscribe is not kept, so a request started here can't be
        // cancelled through this class.
        BackgroundTask
                .deleteUserListItem(context, media.getId(), userListType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                // Runs after onNext for both true and false results, so this log line alone
                // doesn't mean the item was removed.
                Log.i("REMOVE USER LIST ITEM", "User list item is removed");
            }

            @Override
            public void onError(Throwable e) {
                Log.e("REMOVE USER LIST ITEM", "Error: "+e);
                if(userListItemRequestCompletedListener != null) {
                    // Two nulls tell the listener the request failed, as opposed to a real list
                    // type and media on success.
                    userListItemRequestCompletedListener.onDeleteUserListItemCompleted(null, null);
                }
            }

            @Override
            public void onNext(Boolean userListItemIsRemoved) {
                // A false result produces no listener callback at all, so the listener can't tell
                // it apart from a request that is still pending.
                if(userListItemIsRemoved){
                    Log.i("REMOVE USER LIST ITEM", "User list item was removed");
                    if(userListItemRequestCompletedListener != null) {
                        userListItemRequestCompletedListener.onDeleteUserListItemCompleted(userListType, media);
                    }
                }
            }
        });
    }

    public void addUserListItemRequest(Context context, final Media media, final String userListType) {
        // Sends the title, the id, the added-from-icon flag and the Media itself to the add
        // request.
        BackgroundTask.addUserListItem(context, userListType, media.getTitle(), media.getId(), media.getIsAddedToPlaylistFromIcon(), media)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserList.PluserListItems>() {
            @Override
            public void onCompleted() {
                Log.i("ADD USER LIST ITEM", "User list item is added Completed");
            }

            @Override
            public void onError(Throwable e) {
                Log.i("ADD USER LIST ITEM", "Error: "+e);
                if(userListItemRequestCompletedListener != null) {
                    userListItemRequestCompletedListener.onAddUserListItemCompleted(null, null);
                }
            }

            @Override
            public void onNext(UserList.PluserListItems newAddedUserListItem) {
                // A null created item counts as no result: there is neither a success nor a
                // failure callback.
                if (newAddedUserListItem != null) {
                    Log.i("ADD USER LIST ITEM", "User list item is added");
                    if(userListItemRequestCompletedListener != null) {
                        userListItemRequestCompletedListener.onAddUserListItemCompleted(userListType, media);
                    }
                }
            }
        });
    }

    public interface IUserListItemRequestCompleted {
        void onAddUserListItemCompleted(String userListType, Media media);
        void onDeleteUserListItemCompleted(String userListType, Media media);
    }

    /**
     * Replaces any previous listener. Passing null stops notifications for results that arrive
     * afterwards, including those of requests already running.
     */
    public void setOnItemClickListener(IUserListItemRequestCompleted listener) {
        userListItemRequestCompletedListener = listener;
    }
}
