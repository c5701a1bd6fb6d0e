/*
 * Shows one stored user list, such as favorites, watch history or playlist, chosen by the
 * "userListType" argument, and lets the user open, favorite, multi-select and delete its entries.
 * onCreate loads the list's stored entries and starts a background fetch whose media results
 * arrive through the Observer methods. Row actions go to UserListRequestManager, whose completion
 * callbacks edit mediaItems and post a MediaWithUserlistType event on EventBus. Each instance
 * registers on that bus in onCreate, so a change made in one list reaches the others through
 * onEvent, and reaches the posting fragment too. The views must be bound in onCreateView before
 * any callback touches them.
 */
package tv.accedo.nbcu.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.UserListAdapter;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

public class UserListFragment extends Fragment implements Observer<List<Media>>, UserListRequestManager.IUserListItemRequestCompleted {


    @Bind(R.id.user_list_list_view) ListView UserListListView;
    @Bind(R.id.refreshView) RefreshView refreshView;
    @Bind(R.id.no_results_text_view) TextView noResultsTextView;
    @Bind(R.id.delete_list_item_button) Button deleteListItemButton;
    @Bind(R.id.select_all_items_button) Button selectAllItemsButton;

    /**
     * These are the rows the adapter shows. onNext refills them in place, and the completion
     * callbacks and onEvent edit them, so this stays the same list object that was handed to the
     * adapter.
     */
    private List<Media> mediaItems = new ArrayList<>();
    private UserListAdapter adapter;
    /**
     * Raw stored entries for this list type, read in onCreate and passed to the media fetch.
     */
    private List<UserList.PluserListItems> userList;
    private UserListRequestManager userListRequestManager;
    /**
     * Mirrors the select-all button label; selectAllButtonClick decides between select and
     * deselect from this flag.
     */
    private boolean selectedAllItems = false;

    /**
     * Both dialogs are created once per fragment and reused, so the getDialog null checks in
     * onItemClick can tell whether one is already showing.
     */
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();
    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment;
    private Subscription subscription;
    private View view;
    private String userListType;

    /**
     * Argument key; onCreate reads the same literal "userListType".
     */
    public static final String USER_LIST_TYPE = "userListType";

    /**
     * Callers put the list type under USER_LIST_TYPE in args; without it onCreate starts no fetch
     * and the list stays empty.
     */
    public static UserListFragment newInstance(Bundle args) {
        UserListFragment mUserListFragment = new UserListFragment();
        mUserListFragment.setArguments(args);
        return mUserListFragment;
    }

    public UserListFragment() {
        super();
        mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, not only while its view exists.
        EventBus.getDefault().register(this);
        userListRequestManager = new UserListRequestManager();
        // This fragment receives the add and delete completion callbacks.
        userListRequestManager.setOnItemClickListener(this);

        if (getArguments() != null) {
            userListType = getArguments().getString("userListType");
        }

        if (userListType != null) {
            userList = Service.userList.getUserList(getActivity(), userListType);
            // The fetch starts before the view exists; its results are observed on the main
            // thread, where onNext uses the adapter and bound views.
            getUserListItems();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_list_layout, container, false);

        // Must come before setUpView, which uses the bound list view and buttons.
        ButterKnife.bind(this, view);

        adapter = new UserListAdapter(getActivity(), mediaItems);
        setUpView();

        return view;
    }

    private void setUpView() {
        //Add an empty, non-selectable footer
        UserListListView.addFooterView(new View(getContext()), null, false);
        UserListListView.setFooterDividersEnabled(false);

        UserListListView.setAdapter(adapter);
        // The adapter reports row taps, checkbox changes, heart taps and select-all changes
        // through this listener.
        adapter.setOnItemClickListener(new UserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Media selectedMedia = mediaItems.get(position);
                Bundle mBundleInfo = new Bundle();

                // Guests can open only free content; a paid item opens a dialog instead of the
                // detail page.
                if(Util.isGuestState(getContext()) && (selectedMedia != null) && (!selectedMedia.getFreeContent())) {
                    try {
                        // Login type "password" or "social" gets the subscribe dialog, and any
                        // other type gets the update-password dialog. The getDialog null checks
                        // keep a repeated tap from showing a dialog twice.
                        if(Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("password") ||
                                Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("social")) {
                            if (mSubscribeFragment.getDialog() == null) {
                                mSubscribeFragment.show(getActivity().getSupportFragmentManager(), null);
                                // Runs the show transaction now rather than on a later pass, so
                                // the dialog is in place before another tap is handled.
                                getActivity().getSupportFragmentManager().executePendingTransactions();
                            }
                        }
                        else {
                            if (mUpdatePwDialogFragment.getDialog() == null) {
                                mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                                getActivity().getSupportFragmentManager().executePendingTransactions();
                            }
                        }
                    }
                    catch(Exception e) {
                        // Any exception while reading the profile or its login type falls back to
                        // the update-password dialog.
                        if (mUpdatePwDialogFragment.getDialog() == null)
                            mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                    }
                }
                else {
                    if (selectedMedia != null)
                        NavigationHelper.startDetailPageActivity(getContext(), selectedMedia);
                }
            }

            @Override
            public void onCheckboxSelected() {
                //Enable / disable Remove button if any items are selected
                if (adapter != null) {
                    // Clearing the last checkbox also resets the select-all label and flag, so the
                    // next select-all press selects every row.
                    if (adapter.getCheckedItems().isEmpty()) {
                        deleteListItemButton.setEnabled(false);
                        updateSelectAllButton(false);
                    } else
                        deleteListItemButton.setEnabled(true);
                }
            }

            @Override
            public void onHeartSelected(Media media) {
                //Remove the item from favorites, or add it to favorites from the other lists
                if (userListType != null) {
                    // In the favorites list the heart deletes the row's entry. In watch history or
                    // playlist it toggles favorites membership without touching this list. Any
                    // other list type ignores the heart.
                    if (userListType.equalsIgnoreCase("favorites")) {
                        deleteItem(media);
                    } else if (userListType.equalsIgnoreCase("watchHistory") ||
                                userListType.equalsIgnoreCase("playlist")) {
                        if (Service.userList.isInUserList(getActivity(), media.getId(), "favorites")) {
                            deleteItemFromFavorites(media);
                        } else {
                            addItem(media);
                        }
                    }
                }
            }

            @Override
            public void onAllItemsSelected(boolean isSelectedAll) {
                updateSelectAllButton(isSelectedAll);
            }

        });
    }

    @OnClick(R.id.delete_list_item_button)
    public void deleteButtonClick() {
        //Delete selected items and disable delete button
        if (adapter != null) {
            // Only requests are sent here; rows leave mediaItems later, when
            // onDeleteUserListItemCompleted runs for each item.
            ArrayList<Media> mArrayMedia = adapter.getCheckedItems();

            for (Media mediaItem : mArrayMedia) {
                // Skips checked items that are no longer in the list.
                if (mediaItems.contains(mediaItem))
                    deleteItem(mediaItem);
            }

            // Button state is reset at once, before the delete requests complete.
            updateSelectAllButton(false);
            deleteListItemButton.setEnabled(false);
        }
    }

    /**
     * Keeps the label and selectedAllItems in step; true shows "Deselect All".
     */
    private void updateSelectAllButton(boolean isSelectedAllItems) {
        if (isSelectedAllItems)
            selectAllItemsButton.setText("Deselect All");
        else
            selectAllItemsButton.setText("Select All");

        selectedAllItems = isSelectedAllItems;
    }

    @OnClick(R.id.select_all_items_button)
    public void selectAllButtonClick() {
        //Select or deselect all items
        if (adapter != null) {
            // Toggles on the flag rather than on how many rows are checked, so a press while the
            // label reads "Deselect All" clears every row.
            if (!selectedAllItems) {
                adapter.selectAllItems(true);
                updateSelectAllButton(true);
            } else {
                adapter.selectAllItems(false);
                updateSelectAllButton(false);
            }
        }
    }

    private void getUserListItems() {
        // The fetch runs on the io scheduler and onNext, onError and onCompleted run on the main
        // thread. The subscription is kept so onDestroy can cancel it.
        subscription = BackgroundTask.fetchUserListMediasList(getActivity(), userList).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(this);
    }

    private void deleteItem(Media item) {
        // Deletes from this fragment's own list type.
        userListRequestManager.deleteUserListItemRequest(getActivity(), item, userListType);
    }

    private void deleteItemFromFavorites(Media item) {
        // Deletes from favorites, whichever list this fragment shows.
        userListRequestManager.deleteUserListItemRequest(getActivity(), item, "favorites");
    }

    private void addItem(Media item) {
        userListRequestManager.addUserListItemRequest(getActivity(), item, "favorites");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views, the pending fetch and the bus registration made in onCreate.
        ButterKnife.unbind(this);
        if (subscription != null)
            subscription.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCompleted() {
        // The loading view is hidden only here; onError leaves it as it is.
        refreshView.setVisibility(View.GONE);
        Log.i("USER LIST", "User list completed");
    }

    @Override
    public void onError(Throwable e) {
        Log.i("USER LIST", "Error: " + e);
        Util.showFormRequestError(view);
    }

    @Override
    public void onNext(List<Media> medias) {
        Log.i("USER LIST", "Getting user list");

        // A null or empty result, or a non-empty one that sorts down to nothing, shows the
        // no-results text and disables select-all.
        if (medias != null) {
            if (medias.size() > 0) {
                // Service.userList decides the order for this list type.
                List<Media> sortedMediasList = Service.userList.getSortedMedias(getActivity(), medias, userListType);
                // clear and addAll keep mediaItems the same object the adapter received.
                mediaItems.clear();
                mediaItems.addAll(sortedMediasList);
                adapter.updateList();

                if (mediaItems.size() == 0) {
                    noResultsTextView.setVisibility(View.VISIBLE);
                    selectAllItemsButton.setEnabled(false);
                }
            }
            else {
                noResultsTextView.setVisibility(View.VISIBLE);
                selectAllItemsButton.setEnabled(false);
            }
        }
        else {
            noResultsTextView.setVisibility(View.VISIBLE);
            selectAllItemsButton.setEnabled(false);
        }
    }

    @Override
    public void onAddUserListItemCompleted(String userListName, Media actionMedia) {
        if (actionMedia != null) {

            // Only watch history and playlist add to favorites here, because heart taps on the
            // favorites list always delete. Marking the media favorited redraws its heart, and the
            // event lets a favorites list insert it.
            if (userListType.equalsIgnoreCase("watchHistory") ||
                    userListType.equalsIgnoreCase("playlist")) {
                actionMedia.setIsAddedToFavorites(true);
                EventBus.getDefault().post(new MediaWithUserlistType(actionMedia, userListName));
                adapter.updateList();
            }
        }
    }

    @Override
    public void onDeleteUserListItemCompleted(String userListName, Media actionMedia) {
        Log.i("REMOVE LIST ITEM", "LIST ITEM was removed");

        if (actionMedia != null) {
            // Example: on the playlist list, un-hearting an item deletes it from "favorites", so
            // the row stays and only its favorites flag is cleared. The delete button on the same
            // list deletes from "playlist", so the row is removed. On the favorites list every
            // delete removes the row.
            boolean removedFromFavorites = "favorites".equalsIgnoreCase(userListName);
            if (!removedFromFavorites || "favorites".equalsIgnoreCase(userListType)) {
                mediaItems.remove(actionMedia);
                // Each completed delete clears all checkboxes, including those of rows still
                // waiting for their own delete.
                adapter.clearCheckedItems();

                if (mediaItems.size() == 0) {
                    noResultsTextView.setVisibility(View.VISIBLE);
                    selectAllItemsButton.setEnabled(false);
                }
            }
            if (removedFromFavorites) {
                actionMedia.setIsAddedToFavorites(false);
            }
            // Posted even when the row stays, so other lists can update; this fragment also
            // receives the event in its own onEvent.
            EventBus.getDefault().post(new MediaWithUserlistType(actionMedia, userListName));
        }
        // Runs even when actionMedia is null.
        adapter.updateList();
    }

    //Event received from Watch History
    public void onEvent(MediaWithUserlistType mediaFromHistory){
        // Only a favorites list changes its rows, on a favorites change: newly favorited media goes
        // to the top (index 0) and unfavorited media is removed. Every list type still recomputes
        // its empty state.
        if (userListType.equalsIgnoreCase("favorites") && "favorites".equalsIgnoreCase(mediaFromHistory.getUserListType())) {
            if (mediaFromHistory.getSelectedMedia().isAddedToFavorites()) {
                mediaItems.add(0, mediaFromHistory.getSelectedMedia());
            } else {
                // This fragment's own posts come back here too; after a delete on the favorites
                // list the row is already gone, so this remove changes nothing.
                mediaItems.remove(mediaFromHistory.getSelectedMedia());
            }
        }

        adapter.updateList();
        if (mediaItems.size() == 0) {
            noResultsTextView.setVisibility(View.VISIBLE);
            selectAllItemsButton.setEnabled(false);
        }
        else {
            // Unlike onNext, this restores the views when the list becomes non-empty again, for
            // example when a first favorite arrives.
            noResultsTextView.setVisibility(View.GONE);
            selectAllItemsButton.setEnabled(true);
        }
    }


}
