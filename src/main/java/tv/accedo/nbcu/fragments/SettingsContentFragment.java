/*
 * Shows a settings page chosen by an integer id passed through the fragment's arguments.
 * getInstance stores the id and title in a Bundle, onCreate reads them back, and onCreateView
 * picks a layout by id. Id 4 gets a list of six fixed titles with an about footer, and any other
 * id gets an empty layout. Tapping a title shows a toast with its position and text.
 */
package tv.accedo.nbcu.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.model.SettingsResponse;

public class SettingsContentFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.settings_about_listView)
    ListView listView;

    private static final String ARG_FRAGMENT_ID = "arg_fragment_id";
    private static final String ARG_FRAGMENT_TITLE = "arg_fragment_title";

    private ArrayAdapter adapter;
    private ArrayList<String> settingsList;

    private int fragmentId;
    private String fragmentTitle;

    /**
     * Values go into the arguments Bundle rather than a constructor because the system re-creates
     * fragments with the no-argument constructor and restores only the arguments.
     */
    public static SettingsContentFragment getInstance(int id, String title){
        SettingsContentFragment fragment = new SettingsContentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FRAGMENT_ID, id);
        args.putString(ARG_FRAGMENT_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fragmentId stays 0, which selects the empty layout.
        if (getArguments() != null){
            fragmentId = getArguments().getInt(ARG_FRAGMENT_ID);
            fragmentTitle = getArguments().getString(ARG_FRAGMENT_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getView(inflater, container, fragmentId);
        return view;
    }

    /**
     * Takes parameters, so this overloads Fragment.getView() rather than overriding it.
     */
    private View getView(LayoutInflater inflater, ViewGroup container, int id){
        View view;
        switch (id){
            // Only this branch binds listView; for other ids it stays null.
            case  4:
                view = inflater.inflate(R.layout.fragment_settings_about, container, false);
                initView(view);

                //added footer to list
                View footerView = inflater.inflate(R.layout.about, null);
                // The footer becomes an extra list row at position 6, just after the six titles.
                listView.addFooterView(footerView);
                //remove divider line for footerview
                listView.setFooterDividersEnabled(false);
                break;
            default:
                view = inflater.inflate(R.layout.activity_empty, container, false);
                break;
        }

        return view;
    }

    private void initView(View view){
        ButterKnife.bind(this, view);


        showAboutFragment();
    }

    private void showAboutFragment(){
        settingsList = new ArrayList<>();
        //get title settings
        settingsList.add(getTitleSettings(new SettingsResponse(0, "Terms of Use")));
        settingsList.add(getTitleSettings(new SettingsResponse(1, "Privacy Policy")));
        settingsList.add(getTitleSettings(new SettingsResponse(2, "Support")));
        settingsList.add(getTitleSettings(new SettingsResponse(3, "FAQ")));
        settingsList.add(getTitleSettings(new SettingsResponse(4, "Legal")));
        settingsList.add(getTitleSettings(new SettingsResponse(5, "About Example Media")));

        // The adapter is built once per fragment instance and reused when the view is rebuilt.
        if (adapter == null)
            adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, settingsList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footer taps report position 6, which equals settingsList.size(), so they are ignored
        // here.
        if (position >= settingsList.size())
            return;
        Toast.makeText(getActivity(), "Open pos: " + position + " " + settingsList.get(position), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns only the response's title; the number given to its constructor is not read here.
     */
    private String getTitleSettings(SettingsResponse response){
        return response.getTitle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
