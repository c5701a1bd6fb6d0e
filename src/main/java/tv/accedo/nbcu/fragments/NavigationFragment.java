/*
 * Builds the side drawer: a header with the user's photo, name and email, plus a navigation menu
 * list and a settings list that share one slot and are swapped by the settings icon. onCreateView
 * binds the views, then setupDrawerContent starts an asynchronous user-info request and fills both
 * lists from Service.config. Menu and settings clicks either hand an action string to the host
 * through onNavigationItemSelectedListener or open other screens, and EventBus events registered
 * in onCreate bring the menu selection back in step with the shown content.
 */
package tv.accedo.nbcu.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.HashMap;
import java.util.List;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.FrontPorchActivity;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.adapters.NavigationViewAdapter;
import tv.accedo.nbcu.adapters.SettingsAdapter;
import tv.accedo.nbcu.customviews.RoundImage;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.interfaces.SearchActivity;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.model.BackButtonPressed;
import tv.accedo.nbcu.model.NavigationItemChanged;
import tv.accedo.nbcu.model.UserCenterNavItem;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;

public class NavigationFragment extends Fragment implements NavigationViewAdapter.OnMenuItemClickListener, SettingsAdapter.OnSettingsItemClickListener {

    public final static String WATCH_PAGE = "page_watch";

    /**
     * Action types compared case-insensitively in onMenuItemClick; only items with one of these
     * types switch the main content.
     */
    private final static String FULL_PAGE = "fullpage";

    private final static String APPGRID_LANDING_PAGE = "appgrid-landing-page";

    @Bind(R.id.nav_view)
    RecyclerView mNavigationRecyclerView;

    @Bind(R.id.settings_view)
    RecyclerView mSettingsRecyclerView;

    @Bind(R.id.settings_icon)
    ImageView settingsIcon;

    @Bind(R.id.settings_arrow)
    ImageView settingsArrow;

    @Bind(R.id.profile_photo)
    ImageView profilePhoto;

    @Bind(R.id.navigation_username)
    TextView mUsername;

    @Bind(R.id.navigation_email)
    TextView mEmail;

    private NavigationViewAdapter mNavigationAdapter;

    private SettingsAdapter mSettingsAdapter;

    /**
     * Stays null until the host calls setOnNavigationItemSelectedListener, and while null
     * switchContent does nothing.
     */
    private onNavigationItemSelectedListener onNavigationItemSelectedListener;

    public static NavigationFragment newInstance() {
        NavigationFragment fragment = new NavigationFragment();
        Bundle args = new Bundle();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the public onEvent methods receive posts until onDestroy unregisters
        // the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation, container, false);
        // Binding has to happen before setupDrawerContent, which reads the bound RecyclerViews and
        // text views.
        ButterKnife.bind(this, v);

        setupDrawerContent();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupDrawerContent() {

        // Get user info
        GSAPI.getInstance().sendRequest("socialize.getUserInfo", null, new GSResponseListener() {
                @Override
                public void onGSResponse(String method, GSResponse response, Object context) {
                    // An error code of 0 means success; on any other code the failure is only
                    // logged and the photo keeps whatever the layout shows.
                    if (response.getErrorCode() == 0) {
                        // Picasso calls back on this target: a loaded bitmap is shown clipped
                        // round, and a failed load shows the default avatar.
                        final Target target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                RoundImage rounded = new RoundImage(bitmap);
                                profilePhoto.setImageDrawable(rounded);

                            }
                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                profilePhoto.setImageResource(R.drawable.ic_avatar);

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        };
                        try {
                            L.d("getuserinfo success: " + response.getLog());

                            // Passing null as the default means a response without photoURL takes
                            // the else branch and shows the default avatar.
                            String photoURL = response.getData().getString("photoURL", null);
                            if (photoURL != null) {
                                // Keep a strong reference to the target while the image loads
                                profilePhoto.setTag(target);
                                ImageMan.loadBitmap(photoURL, photoURL, target);
                            }
                            else
                            {
                                profilePhoto.setImageResource(R.drawable.ic_avatar);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        L.e("getuserinfo failed: " + response.getLog());
                    }
                }
        }, null);

        // Calling setLayoutManager for the instance of Navigation Menu RecyclerView
        RecyclerView.LayoutManager mNavigationManager = new LinearLayoutManager(getActivity());
        // Each list gets its own vertical linear layout manager, which onEvent later asks for row
        // views by position.
        mNavigationRecyclerView.setLayoutManager(mNavigationManager);

        // Calling setLayoutManager for the instance of Settings Menu RecyclerView
        RecyclerView.LayoutManager mSettingsManager = new LinearLayoutManager(getActivity());
        mSettingsRecyclerView.setLayoutManager(mSettingsManager);

        // Setup Navigation Menu RecyclerView
        List<Config.Navitems> menuItems = Service.config.getNavigationItems(MainApplication.getContext());
        mNavigationAdapter = new NavigationViewAdapter(getActivity(), menuItems);
        mNavigationAdapter.setOnMenuItemClickListener(this);
        mNavigationRecyclerView.setAdapter(mNavigationAdapter);

        // Setup Settings Menu RecyclerView
        List<UserCenterNavItem> settingsItems = Service.config.getSettingsItems(MainApplication.getContext());
        mSettingsAdapter = new SettingsAdapter(getActivity(), settingsItems);
        mSettingsAdapter.setOnSettingsItemClickListener(this);
        mSettingsRecyclerView.setAdapter(mSettingsAdapter);

        // Name and email are filled only when a stored profile exists; otherwise the header text
        // views keep their layout values.
        if(Service.userprofile.getUserProfile(getContext())!= null){

            setUserCredentials(Service.userprofile.getUserProfile(getContext()).getUsername(), Service.userprofile.getUserProfile(getContext()).getEmail());
        }

    }

    @OnClick(R.id.settings_icon_layout)
    public void settingsClick() {

        // The icon's selected state is the only record of which list is visible: unselected means
        // the menu shows, so a tap opens the settings list, and a second tap returns to the menu.
        if (!settingsIcon.isSelected()) {
            showSettings();
        } else {
            showMenu();
        }
    }

    private void showSettings() {
        settingsIcon.setSelected(true);
        settingsArrow.setSelected(true);
        mNavigationRecyclerView.setVisibility(View.GONE);
        mSettingsRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showMenu() {
        settingsIcon.setSelected(false);
        settingsArrow.setSelected(false);
        mSettingsRecyclerView.setVisibility(View.GONE);
        mNavigationRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Fired when the shown content changes elsewhere: clears any settings selection, brings back
     * the menu, then highlights the first menu item whose action equals the event's action.
     * findViewByPosition returns null for rows not currently laid out, so an off-screen match gets
     * no highlight, and break stops at the first match even then.
     */
    public void onEvent(NavigationItemChanged actionMenuItem) {

        mSettingsAdapter.unselectSettingsItem();
        showMenu();

        for (int i = 0; i < mNavigationAdapter.getItems().size(); i++) {
            if (mNavigationAdapter.getItems().get(i).getAction().equals(actionMenuItem.getActionMenuItem())) {
                View selectedMenuButton = mNavigationRecyclerView.getLayoutManager().findViewByPosition(i);
                if (selectedMenuButton != null) {
                    mNavigationAdapter.setMenuItemSelected(selectedMenuButton);
                }
                break;
            }
        }
    }

    /**
     * On a back press, shows the menu, tints the first row's first child as the home item, then
     * runs onMenuItemClick at position 0. The cast assumes the row's root view is a LinearLayout.
     */
    public void onEvent(BackButtonPressed backButtonPressed) {
        if (backButtonPressed != null && backButtonPressed.isBackButtonPressed()) {
            // set home button selected
            showMenu();
            View homeButtonView = mNavigationRecyclerView.getLayoutManager().findViewByPosition(0);
            if (homeButtonView != null) {
                ((LinearLayout) homeButtonView).getChildAt(0).setBackgroundColor(getActivity().getResources().getColor(R.color.primaryMiddleDark_color));
            }
            // onMenuItemClick reads only position, so null view and item are fine; position 0
            // resolves to the first configured item, and if its action type is fullpage or
            // appgrid-landing-page, the content switches to its action.
            onMenuItemClick(null, null, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every menu click puts the logo back in the action bar and clears the settings selection,
     * even when the item's type switches no content.
     */
    @Override
    public void onMenuItemClick(View view, Config.Navitems menuItem, int position) {
        showActionBarLogo();
        mSettingsAdapter.unselectSettingsItem();
        final Config.Navitems selected = Service.config.getNavigationItems(MainApplication.getContext()).get(position);
        if (selected.getActionType().equalsIgnoreCase(FULL_PAGE) || selected.getActionType().equalsIgnoreCase(APPGRID_LANDING_PAGE)) {
            switchContent(selected.getAction());
        }
    }

    /**
     * Dispatches on the item's action string. A "goto-" prefix (checked case-sensitively) sets the
     * title and passes the whole string, such as "goto-x", as the tag; logout ends the analytics
     * session and opens the front porch screen; the help, terms and privacy actions open a browser
     * view. Any other action does nothing.
     */
    @Override
    public void onSettingsItemClick(View view, UserCenterNavItem settingsItem, int position) {

        final UserCenterNavItem selected = Service.config.getSettingsItems(MainApplication.getContext()).get(position);
        if (selected.getAction().startsWith("goto-")) {
            setActionBarTitle(selected.getTitle());
            switchContent(selected.getAction());
            mNavigationAdapter.unselectMenuItem();

        } else if (selected.getAction().equalsIgnoreCase("logout")) {

            // The anonymous HashMap's initializer runs at construction, adding "User" only when a
            // profile exists, so without one the event is stopped with an empty map.
            MixpanelMan.getInstance().stopTimeEvent("Session Start (App Started)", new HashMap<String, Object>() {{
                if (Service.userprofile.getUserProfile(getContext()) != null) {
                    put("User", Service.userprofile.getUserProfile(getContext()).getUsername());
                }
            }});

            MixpanelMan.getInstance().reset();//Signout of mixpanel

            // Both flags are stored under the user entry's name, so getUserEntry must return a
            // non-null entry here.
            NBCUSessionManager.setLoggedIn(Service.userprofile.getUserEntry(getContext()).getUserName(), false);
            NBCUSessionManager.setFirstLogin(Service.userprofile.getUserEntry(getContext()).getUserName(), false);
            Intent mainIntent = new Intent(getActivity(), FrontPorchActivity.class);
            // The "caller" extra tells the started activity which screen it came from.
            mainIntent.putExtra("caller", "MainActivity");
            startActivity(mainIntent);

        }else if(selected.getAction().equalsIgnoreCase("open-help-center")){

                // The page view is tracked before the browser opens.
                OmnitureMan.trackAppState(getContext(), "Help Center", null,null,"User Center" ,true);

                MixpanelMan.getInstance().trackPageViewWithMixpanel("Help Center");

            String url = "https://www.streaming.example/help";

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            else if(selected.getAction().equalsIgnoreCase("open-terms-of-service")) {

            // The terms and privacy links come from string resources, so they can change without
            // code edits.
            Intent touIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.subs_tou)));
            startActivity(touIntent);

            }
            else if(selected.getAction().equalsIgnoreCase("open-privacy-policy")) {

            Intent ppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.subs_pp)));
            startActivity(ppIntent);
            }
    }

    /**
     * The tag is passed through unchanged; it is the action string of the clicked item.
     */
    private void switchContent(String fragmentTag) {
        if (onNavigationItemSelectedListener != null) {
            onNavigationItemSelectedListener.switchFragmentContent(fragmentTag);
        }
    }

    private void setActionBarTitle(String title) {
        // The cast requires the host activity to be MainActivity and throws otherwise.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            // Clearing the icon leaves the title in place of the logo; showActionBarLogo does the
            // reverse.
            actionBar.setIcon(null);
        }
    }

    private void showActionBarLogo() {
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(null);
            actionBar.setIcon(R.drawable.toolbar_logo_2);
        }
        // Hosts implementing SearchActivity get their search item shown again along with the logo.
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).showSearchItem();
        }
    }

    /**
     * Public so the host can refresh the header; setupDrawerContent calls it with the stored
     * profile's values.
     */
    public void setUserCredentials(String username, String email) {
        mUsername.setText(username);
        mEmail.setText(email);
    }

    /**
     * Implemented by the host to swap the main content for the given action tag.
     */
    public interface onNavigationItemSelectedListener {
        void switchFragmentContent(String tag);
    }

    public void setOnNavigationItemSelectedListener(onNavigationItemSelectedListener listener) {
        onNavigationItemSelectedListener = listener;
    }
}
