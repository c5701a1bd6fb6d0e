package tv.accedo.nbcu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import tv.accedo.nbcu.R;

/**
 * User-center Help Center page: a list of the help pages (help, terms of service, privacy policy).
 * A tap opens the page's link in the browser.
 */
public class HelpCenterFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final int[] TITLES = {R.string.help_center_help, R.string.help_center_terms, R.string.help_center_privacy};
    private static final int[] LINKS = {R.string.help_center_url, R.string.subs_tou, R.string.subs_pp};

    public static HelpCenterFragment newInstance(Bundle bundle) {
        HelpCenterFragment fragment = new HelpCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView listView = (ListView) view.findViewById(R.id.help_center_list);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(LINKS[position]))));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the host's search item, as the other user-center pages do.
        menu.getItem(0).setVisible(false);
    }
}
