/*
 * Robolectric tests of the user lists and of autoplay, sharing one ReplacementServer with other
 * test classes. The first test drives the settings' Activity screen through page and row, which
 * read the pager's fragments and the laid-out rows of their lists, and checks both the screen and
 * the list requests the server got. The other two record autoplay's picks with Picks, an EventBus
 * subscriber registered for the test and unregistered in finally. One of them runs the real main
 * screen; the other feeds a ModuleAdapter and a playlist to Service.autoplay directly.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.activities.NewDetailPageActivity;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.adapters.presenters.HeroModulePresenter;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.util.MediaWithModule;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    /** One page of the Activity screen: 0 history, 1 playlist, 2 favourites. */
    private static View page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.lists_view_pager);
        // Asks the pager's adapter for the fragment at the position and returns its root view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The row showing this title on a page, or null. */
    private static View row(View page, String title) {
        ListView rows = page.findViewById(R.id.user_list_list_view);
        // Only the rows the ListView has laid out as children are searched, so a title further
        // down reads as absent; the first exact match wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.video_title);
            if (text != null && text.getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void activityListsHistoryPlaylistAndFavouritesAndEditsThem() throws Exception {
        MainActivity main = Browsing.main("kim.reyes@example.com", "Lantern-2016");
        Browsing.openSettings(main, "Activity");
        // a second visit gets pages of its own
        Browsing.openSettings(main, "Subscription");
        Browsing.openSettings(main, "Activity");
        // Favourites is the tab selected when the screen opens.
        assertTrue(main.findViewById(R.id.favorites_title_tab).isSelected());
        main.findViewById(R.id.history_tab).performClick();
        Driver.idle(100);
        assertTrue(main.findViewById(R.id.history_title_tab).isSelected());
        // The three pages are fetched once; the waits below re-read their rows on each check.
        View history = page(main, 0), playlist = page(main, 1), favourites = page(main, 2);
        assertTrue(Driver.waitUntil(() -> row(history, "Pilot") != null && row(playlist, "Static") != null
                && row(favourites, "First Light") != null, 10000));

        // The heart on a history row adds it to the favourites, here and on the server.
        row(history, "Pilot").findViewById(R.id.heart_button).performClick();
        assertTrue(Driver.waitUntil(() -> row(favourites, "Pilot") != null, 10000));
        // The heart must also post the item with its title to list 4992, which the delete check
        // below names as Kim's favourites.
        assertTrue(server.requests("/userprofile/data/UserListItem").stream()
                .anyMatch(r -> r.contains("method=post&_title=Pilot") && r.contains("UserList/4992")));

        favourites.findViewById(R.id.select_all_items_button).performClick();
        Driver.idle(100);
        favourites.findViewById(R.id.delete_list_item_button).performClick();
        // Select all then delete empties favourites: both the item just added and First Light go.
        assertTrue(Driver.waitUntil(() -> row(favourites, "Pilot") == null && row(favourites, "First Light") == null, 10000));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_results_text_view).getVisibility());
        // One delete request per removed item, so two.
        assertEquals(2, server.requests("/userprofile/data/UserListItem?schema=1.0&form=json&token").stream()
                .filter(r -> r.contains("method=delete") && r.contains("UserList/4992")).count()); // Kim's favourites: other tests share the server

        // Kim is a guest: a paid item asks to subscribe, a free one opens its page.
        row(playlist, "Static").findViewById(R.id.mediaThumbnail).performClick();
        assertNotNull(Browsing.shown(main, SubscribeFragment.class));
        row(history, "Pilot").findViewById(R.id.mediaThumbnail).performClick();
        // The free item's start is read from the shadow's record of started activities rather than
        // run.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDetailPageActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** Records the titles autoplay chooses. */
    public static class Picks {
        /**
         * A thread-safe list, so the test can read titles while onEvent may be adding from the
         * posting thread.
         */
        final List<String> titles = new CopyOnWriteArrayList<>();

        /**
         * EventBus finds this by its onEvent name and MediaWithModule parameter once an instance
         * is registered.
         */
        public void onEvent(MediaWithModule picked) {
            titles.add(picked.getSelectedMedia().getTitle());
        }
    }

    @Test
    public void playlistRailShowsThePlaylistAndAutoplayPicksFromTheNowList() throws Exception {
        Picks picks = new Picks();
        // Registered before the main screen starts, so the first pick is caught too.
        EventBus.getDefault().register(picks);
        try {
            MainActivity main = Browsing.main("pat.morgan@example.com", "Harbor-2016");
            assertTrue(Driver.waitUntil(() -> !picks.titles.isEmpty()
                    && Driver.texts(main).containsAll(Arrays.asList("My Playlist", "Static", "The Lantern Keeper")), 10000));
            // There is no Now collection in the Config, so the Now list is the all-content one.
            assertEquals(Arrays.asList("Pilot"), picks.titles);

            // Opening the big player view triggers a further pick, Static.
            main.findViewById(R.id.seesonow_small_container).performClick();
            Driver.idle(100);
            assertEquals(View.VISIBLE, main.findViewById(R.id.seesonow_big_container).getVisibility());
            assertEquals(Arrays.asList("Pilot", "Static"), picks.titles);
        } finally {
            // The default bus is shared by the whole process; a subscriber left registered would
            // record other tests' picks.
            EventBus.getDefault().unregister(picks);
        }
    }

    private static Media media(String id, String title, boolean free) {
        // Builds a Media through Gson from JSON with id /Media/<id>, the title and the
        // free-content flag; media("1101", "Pilot", true) gives a free Pilot.
        return new Gson().fromJson("{\"id\":\"/Media/" + id + "\",\"title\":\"" + title + "\",\"nbc-chaos$freeContent\":" + free + "}", Media.class);
    }

    /**
     * A guest on the first login: the rails play first, their free items once each; once there is a
     * playlist, its free items in turn, and the first again after the last.
     */
    @Test
    public void autoplayChoosesTheNextItemSkippingPaidOnesForAGuest() throws Exception {
        Context context = Driver.context();
        // A stored user with this name, with its first login set, is the guest of the javadoc.
        Service.userprofile.storeUserEntry(context, new Gson().fromJson("{\"userName\":\"guest@example.com\"}", UserResponse.UserEntry.class));
        NBCUSessionManager.setFirstLogin("guest@example.com", true);
        Media pilot = media("1101", "Pilot", true), statics = media("1102", "Static", false), lowTide = media("1103", "Low Tide", true);
        Media ebb = media("1104", "Ebb", true);
        Module rail = new Module("Rail", "hero", "all-media", "", "");
        rail.setItems(Arrays.asList(pilot, statics, lowTide));
        // An adapter over a throwaway parent holding one hero rail; playNextMedia picks from its
        // items.
        ModuleAdapter rails = new ModuleAdapter(context, new FrameLayout(context), null);
        rails.addItem(0, new HeroModulePresenter(context, rail));
        Picks picks = new Picks();
        EventBus.getDefault().register(picks);
        try {
            for (int i = 0; i < 3; i++) {
                Service.autoplay.playNextMedia(context, rails);
            }
            // From here the playlist, in the order Low Tide, Static, Pilot, Ebb, sets the order of
            // the picks.
            Service.autoplay.setMyPlaylistMediaList(context, Arrays.asList(lowTide, statics, pilot, ebb));
            for (int i = 0; i < 4; i++) {
                Service.autoplay.playNextMedia(context, rails);
            }
        } finally {
            EventBus.getDefault().unregister(picks);
        }
        // Seven calls and six picks, read as the javadoc says: the rail gives Pilot, skips the
        // paid Static for Low Tide, and its third call adds nothing; the playlist then gives Low
        // Tide, skips Static for Pilot, then Ebb, and wraps to Low Tide.
        assertEquals(Arrays.asList("Pilot", "Low Tide", "Low Tide", "Pilot", "Ebb", "Low Tide"), picks.titles);
    }
}
