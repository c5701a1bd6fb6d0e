/*
 * Opens screens directly from an explicit intent, or fragments from their arguments, against the
 * replacement server. It checks their visible text through Driver.texts and their network effects
 * through the server's recorded requests. Time is moved only by Driver.waitUntil and Driver.idle,
 * which step the main looper and real threads together. Fragments with no screen of their own are
 * placed in a bare FragmentActivity by host.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.IndividualShowPageActivity;
import tv.accedo.nbcu.activities.ModuleTestActivity;
import tv.accedo.nbcu.activities.SeeAllPageActivity;
import tv.accedo.nbcu.activities.VideoDetailActivity;
import tv.accedo.nbcu.domain.theplatform.EpisodeEntries;
import tv.accedo.nbcu.fragments.EpisodesListFragment;
import tv.accedo.nbcu.fragments.FullVideoDetailFragment;
import tv.accedo.nbcu.fragments.SeasonAboutFragment;
import tv.accedo.nbcu.fragments.SettingsContentFragment;
import tv.accedo.nbcu.service.Service;

/**
 * The screens that the usual flow does not start, each opened with the intent or arguments its
 * code reads, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    /**
     * Kept so that tests can read the requests the server has received.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        // Must come after Driver.server(), which points the app at the server and replaces the
        // Service instances; a fetch made before it would be lost.
        Service.config.fetchConfig(Driver.context());
    }

    @Test
    @Config(qualifiers = "w320dp-h1800dp-normal-port")
    public void moduleTestActivityShowsTheWatchPageWhoseContinueWatchingRailOpensVideoDetail() throws Exception {
        // the watch page needs a user, as after a log in
        Service.login.logInWithEmail(Driver.context(), "pat.morgan@example.com", "Harbor-2016", false, null, null);
        // Driver.start creates the activity and, unless it finished in onCreate, takes it through
        // start, resume and visible.
        Activity page = Driver.start(new Intent(Driver.context(), ModuleTestActivity.class));
        assertTrue(Driver.waitUntil(() -> Driver.texts(page).containsAll(List.of("New: Apogee", "My Playlist", "Harbor Lights (22m)")), 5000));
        ListView rails = page.findViewById(R.id.listView);
        // A ListView builds rows only near its selection. The selection moves down one rail at a
        // time, idling 100 ms each step, until the continue-watching row exists or the list ends.
        for (int i = 0; i < rails.getCount() && page.findViewById(R.id.continue_watching_see_more_btn) == null; i++) {
            rails.setSelection(i);
            Driver.idle(100);
        }
        // The see-more button's parent is the rail itself, so the image search below stays inside
        // that rail and cannot hit a tile of another one.
        View rail = (View) page.findViewById(R.id.continue_watching_see_more_btn).getParent();
        // Tile images appear only after the rail has loaded.
        assertTrue(Driver.waitUntil(() -> rail.findViewById(R.id.imageView) != null, 3000));
        rail.findViewById(R.id.imageView).performClick();

        Activity detail = Driver.next(1000);
        assertTrue(detail instanceof VideoDetailActivity);
        // The title comes from the tapped tile's media, here episode 1101.
        assertEquals("Pilot", ((AppCompatActivity) detail).getSupportActionBar().getTitle());
        assertTrue(Driver.waitUntil(() -> Driver.texts(detail).contains("Frequencies"), 3000));
        List<String> texts = Driver.texts(detail);
        assertTrue(texts.containsAll(List.of("About", "Episodes", "Clips")));
        assertTrue(texts.contains("The station loses its only sponsor on opening night."));
        // the episodes page's season strip, highest season first
        assertTrue(texts.contains("SEASON 20"));

        // the heart adds the shown media to the favourites
        detail.findViewById(R.id.video_like).performClick();
        // Matches a post to the favourites list carrying the title Pilot and the media id 1101 in
        // the same request.
        assertTrue(Driver.waitUntil(() -> server.requests("/userprofile/data/UserListItem").stream()
                .anyMatch(r -> r.contains("method=post&_title=Pilot") && r.contains("1101")), 5000));

        // play plays the screen's own release, which the replacement serves for one of its media
        int played = server.requests("/media/1101.mp4").size();
        detail.findViewById(R.id.play_pause_video_view).performClick();
        // The count taken before the click means exactly one new fetch of the media file must
        // follow the play tap, whatever earlier requests recorded.
        assertTrue(Driver.waitUntil(() -> server.requests("/media/1101.mp4").size() == played + 1, 5000));
        assertTrue(server.requests("/s/PDKVMS/izM_fQjImUgJ?format=SMIL").size() > 0);

        // on a phone the full-screen button hides the tabs
        detail.findViewById(R.id.video_full_screen).performClick();
        // On the phone-size screen from @Config, full screen hides the whole tab container.
        assertEquals(View.GONE, detail.findViewById(R.id.view_pager_container).getVisibility());
    }

    /** The show page by its guid; its pages (about, episodes) show the season's episodes once posted, as they wait for them. */
    @Test
    public void individualShowPageTakesTitleAndSeasonsFromTheShowGuidAndItsPagesThePostedEpisodes() throws Exception {
        // The guid travels in a nested bundle under "activity_extras", not as a top-level intent
        // extra.
        Bundle extras = new Bundle();
        extras.putString(SeeAllPageActivity.BUNDLE_EXTRA_SERIE_GUID, "harbor-lights");
        AppCompatActivity show = (AppCompatActivity) Driver.start(new Intent(Driver.context(), IndividualShowPageActivity.class)
                .putExtra("activity_extras", extras));
        Spinner seasons = (Spinner) show.findViewById(R.id.spinner_seasons);
        // The spinner is filled only after the show's data arrives. This guid has two seasons.
        assertTrue(Driver.waitUntil(() -> seasons.getCount() == 2, 3000));
        assertEquals("Harbor Lights", show.getSupportActionBar().getTitle());
        // Seasons run upward: position 1 holds Season 2, and Season 1 is what the screen shows.
        assertEquals("Season 2", seasons.getItemAtPosition(1));
        assertTrue(Driver.texts(show).contains("Season 1"));

        // The pages wait for episodes on the event bus, so the test fetches season 1's feed from
        // the server itself. %7C is an encoded '|' in the sort value.
        URL feed = new URL(server.url() + "/feed.entertainment.tv/f/Qb7nTa/all-programs?form=json"
                + "&byTvSeasonId=harbor-lights-1&sort=tvSeasonEpisodeNumber%7Casc");
        try (InputStreamReader in = new InputStreamReader(feed.openStream(), "UTF-8")) {
            // Driver.server() cleared the default bus, so this is the new bus the pages registered
            // on when they were created.
            EventBus.getDefault().post(new Gson().fromJson(in, EpisodeEntries.class).getEntries());
        }
        // Gives the main looper time to deliver the event and lay out the filled pages.
        Driver.idle(400);
        SeasonAboutFragment about = page(show, SeasonAboutFragment.class);
        assertEquals("Pilot", text(about, R.id.episode_title));
        assertEquals("Season 1", text(about, R.id.episode_season_number));
        assertEquals("Episode 1", text(about, R.id.episode_ep_number));
        assertEquals("Comedy", text(about, R.id.episode_genre));
        // Each cast member's name is followed by a newline, the last one included.
        assertEquals("Mara Quill\nTobias Renn\n", text(about, R.id.episode_starring));
        ListView episodes = (ListView) page(show, EpisodesListFragment.class).getView().findViewById(R.id.grid_view_seasons);
        // The adapter's count includes footer rows, so they are subtracted to leave the three
        // episodes.
        assertEquals(3, episodes.getAdapter().getCount() - episodes.getFooterViewsCount());
        assertTrue(Driver.texts(show).containsAll(List.of("Pilot", "Harbor Lights:S1 E1 (22m)")));
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager, or fails
     * the test if there is none.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static FragmentActivity host(Fragment fragment) {
        // setup() runs the plain activity through create, start, resume and visible before the
        // fragment is added.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Commits run later by default. Running them now means the fragment's view exists when
        // host returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void fullVideoDetailFragmentShowsTitleAuthorAndDescription() throws Exception {
        Bundle args = new Bundle();
        args.putString("media_title", "Pilot");
        args.putString("media_author", "Mara Quill");
        args.putString("media_description", "The station loses its only sponsor on opening night.");
        // collect walks the view tree depth-first and keeps only visible, non-empty TextViews, so
        // the order follows the layout.
        List<String> texts = Driver.texts(host(FullVideoDetailFragment.getInstance(args)));
        assertEquals(List.of("Pilot", "Mara Quill", "The station loses its only sponsor on opening night."), texts);
    }

    @Test
    public void settingsContentFragmentListsTheSettingsAndToastsTheTappedOne() throws Exception {
        FragmentActivity activity = host(SettingsContentFragment.getInstance(4, "About"));
        // The list is filled on the looper after creation.
        Driver.idle(100);
        assertTrue(Driver.texts(activity).containsAll(List.of("Terms of Use", "Privacy Policy", "FAQ", "About Example Media")));
        ListView list = activity.findViewById(R.id.settings_about_listView);
        // The arguments are the row view, its position and its id, so position 1 is the second
        // setting, Privacy Policy.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Open pos: 1 Privacy Policy", ShadowToast.getTextOfLatestToast());
        // the footer below the settings opens nothing
        int footer = list.getCount() - 1;
        list.performItemClick(list.getChildAt(footer), footer, footer);
        // The latest toast is still the earlier one, so tapping the footer showed no new toast.
        assertEquals("Open pos: 1 Privacy Policy", ShadowToast.getTextOfLatestToast());
    }
}
