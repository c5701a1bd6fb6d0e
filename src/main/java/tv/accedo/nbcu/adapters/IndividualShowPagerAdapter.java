package tv.accedo.nbcu.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tv.accedo.nbcu.fragments.EpisodesListFragment;
import tv.accedo.nbcu.fragments.SeasonAboutFragment;

/**
 * The two pages of the show page: About (page 0) and the season's episodes (page 1). Both
 * fragments take the episode list that is posted on the EventBus.
 */
public class IndividualShowPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 2;

    public IndividualShowPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return SeasonAboutFragment.newInstance();
        }
        return EpisodesListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
