package tv.accedo.nbcu.fragments;

import android.os.Bundle;

/**
 * The About tab of VideoDetailActivity: the title, author and description of the media, read from
 * the detail screen's extras ("media_title", "media_author", "media_description"), as
 * FullVideoDetailFragment shows them.
 */
public class AssetVideoDetailFragment extends FullVideoDetailFragment {

    public static AssetVideoDetailFragment getInstance(Bundle args) {
        AssetVideoDetailFragment fragment = new AssetVideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
