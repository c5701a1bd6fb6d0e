/*
 * Shows a video's title, author and description, read from string arguments under the same keys
 * that ContinueWatchingFragment puts in its Bundle. getInstance attaches the Bundle, onCreate
 * copies the values into fields, and onCreateView binds the text views and fills them.
 * onDestroyView unbinds the views.
 */
package tv.accedo.nbcu.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class FullVideoDetailFragment extends Fragment {

    @Bind(R.id.video_title_text)
    TextView mTitle;
    @Bind(R.id.video_creators_name_text)
    TextView mAuthor;
    @Bind(R.id.video_desc_text)
    TextView mDescription;

    private String urlMedia;

    private String titleMedia;

    private String authorMedia;

    private String descriptionMedia;

        public static FullVideoDetailFragment getInstance(Bundle args) {

            FullVideoDetailFragment mFullVideoDetailFragment = new FullVideoDetailFragment();

            mFullVideoDetailFragment.setArguments(args);

            return mFullVideoDetailFragment;
        }    
    
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without an arguments Bundle every field stays null.
            if (getArguments() != null) {
                urlMedia = getArguments().getString("media_url");

                titleMedia = getArguments().getString("media_title");

                authorMedia = getArguments().getString("media_author");

                descriptionMedia = getArguments().getString("media_description");
            }
        }    
    
        @Nullable @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
            View view = inflater
                .inflate(R.layout.fragment_full_video_detail, container, false);
            ButterKnife.bind(this, view);

            // String.valueOf turns a null title or description into the text "null", whereas the
            // author is set only when non-empty and otherwise keeps the layout's own text.
            mTitle.setText(String.valueOf(titleMedia));
            if(authorMedia!=null && !authorMedia.isEmpty()) {
                mAuthor.setText(String.valueOf(authorMedia));
            }

            mDescription.setText(String.valueOf(descriptionMedia));
            return view;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

    @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Unbinding here, rather than in onDestroy, matches the view's lifetime, because
            // onCreateView binds a new view each time the fragment's view is created.
            ButterKnife.unbind(this);
        }    

}
