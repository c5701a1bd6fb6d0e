package tv.accedo.nbcu.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import tv.accedo.nbcu.fragments.UserListFragment;
import tv.accedo.nbcu.service.implementation.UserListService;

/**
 * The three pages of the Activity screen, in ActivityFragment's page order: watch history,
 * playlist and favorites, each a UserListFragment of that list. Each adapter makes its own pages:
 * the fragment manager is the activity's, which still holds the pages of an earlier, removed pager.
 */
public class ActivityPagerAdapter extends FragmentStatePagerAdapter {

    private static final String[] USER_LIST_TYPES = {
            UserListService.TYPE_WATCH_HISTORY, UserListService.TYPE_PLAYLIST, UserListService.TYPE_FAVORITES};

    public ActivityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString(UserListFragment.USER_LIST_TYPE, USER_LIST_TYPES[position]);
        return UserListFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        return USER_LIST_TYPES.length;
    }
}
