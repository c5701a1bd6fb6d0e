/*
 * Robolectric tests that start the app, log the paying user in on a separate thread, fetch a media
 * from the feed as the app does, and open its detail page. Each test waits until the video spinner
 * hides before acting on the page. Every opened page goes into pages, so close() can finish them
 * all and wait for the stream unlock each live page sends. Checks read paths from the replacement
 * server, where the client id from Util.getClientId picks out this device's requests, and read
 * messages logged under a tag from ShadowLog.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.exoplayer.text.SubtitleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.NewShowPageActivity;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.InfoMediaFragment;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.util.Util;

/** Playback on the detail page for a paying user: the stream lock, resume, next episode, controls, cast. */
@RunWith(RobolectricTestRunner.class)
public class DetailPlaybackTest {

    /**
     * Watch-history updates go to this path, and their query carries resumePoint in seconds.
     */
    private static final String LIST_ITEMS = "/userprofile/data/UserListItem";

    private ReplacementServer server;
    /**
     * Detail pages this test opened, in order; close() finishes every one.
     */
    private final List<Activity> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        // A device of its own: the lock's requests name it as their client, apart from the pages
        // that other tests left playing.
        Settings.Secure.putString(Driver.context().getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
    }

    /** Leaves the pages: no other screen starts, so Android destroys them, and they unlock their streams. */
    @After
    public void close() throws Exception {
        String unlock = "/concurrency/web/Concurrency/unlock?_clientId=" + Util.getClientId(Driver.context());
        // The target is the unlocks so far plus one for each page not yet destroyed, since each is
        // expected to unlock as it finishes; for example, 3 unlocks and 2 live pages means waiting
        // for 5.
        int unlocks = server.requests(unlock).size() + (int) pages.stream().filter(page -> !page.isDestroyed()).count();
        pages.forEach(Activity::finish);
        // Clears the Intents queued on the shadow application, so none carries over into a later
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The wait's result is ignored, so a missing unlock does not fail the test here.
        Driver.waitUntil(() -> server.requests(unlock).size() >= unlocks, 5000);
    }

    /** Starts the app, logs the paying user in and opens a media of the feed as the app opens one. */
    private Activity open(String mediaId) throws Exception {
        Driver.launch();
        Activity porch = Driver.next(10000);
        // Logs in after the front porch is up, so the detail page opens for a logged-in user.
        logIn();
        return open(porch, mediaId);
    }

    private static void logIn() throws InterruptedException {
        Thread login = new Thread(() -> Service.login.logInWithEmail(Driver.context(), "pat.morgan@example.com", "Harbor-2016", false, null, null));
        login.start();
        // join blocks until login has finished, so the feed fetch below runs with the user's
        // session.
        login.join();
    }

    private Activity open(Activity from, String mediaId) throws Exception {
        // Blocks for the feed task's first emission and takes its first item; an empty feed fails
        // here.
        Media media = BackgroundTask.fetchAllMediaFeedById(from, mediaId, null).toBlocking().first().get(0);
        NavigationHelper.startDetailPageActivity(from, media);
        Activity detail = Driver.next(2000);
        pages.add(detail);
        View spinner = detail.findViewById(R.id.video_spinner);
        // The wait needs exactly INVISIBLE; GONE would not end it.
        assertTrue(Driver.waitUntil(() -> spinner.getVisibility() == View.INVISIBLE, 8000)); // MediaStart
        return detail;
    }

    @Test
    public void paidMoviePlaysUnderAStreamLockUntilItEndsAndThePageCloses() throws Exception {
        // Counts are taken before opening, so each assertion sees only the requests this test
        // caused.
        int earlier = server.requests("/s/Qb7nTa/1501").size();
        String update = "/concurrency/web/Concurrency/update?_clientId=" + Util.getClientId(Driver.context());
        int earlierHeartbeats = server.requests(update).size();
        String unlock = "/concurrency/web/Concurrency/unlock?_clientId=" + Util.getClientId(Driver.context());
        int earlierUnlocks = server.requests(unlock).size();
        Activity detail = open("1501");
        String release = "/s/Qb7nTa/1501?auth=" + Service.userprofile.getUserEntry(detail).getToken()
                + "&clientId=" + Util.getClientId(detail);
        assertTrue(server.requests(release).contains("GET " + release)); // the lock: no format
        // the first heartbeat, at once, keeps the lock
        assertTrue(Driver.waitUntil(() -> server.requests(update).size() > earlierHeartbeats, 3000));
        String heartbeat = server.requests(update).get(earlierHeartbeats);
        // Pulls the hex lock id out of the heartbeat's query; for example, "...&_id=3fa9&..."
        // gives "3fa9".
        String lockId = heartbeat.replaceAll(".*&_id=([0-9a-f]+)&.*", "$1");
        assertTrue(Driver.waitUntil(() -> log("ConcurrencyService").contains("{\"updateResponse\":{\"id\":\"" + lockId + "\""), 3000));
        List<String> played = server.requests("/s/Qb7nTa/1501");
        // Since the count taken at the start, exactly one SMIL request, the playback load, must
        // follow the lock request.
        assertEquals(1, played.subList(earlier, played.size()).stream().filter(r -> r.startsWith("GET " + release + "&format=SMIL")).count());

        Driver.draw(detail);
        Driver.idle(300);
        Driver.tapAt(detail.findViewById(R.id.video_progress_bar), 0.9995f); // 3 s before the end
        ImageView playPause = detail.findViewById(R.id.play_pause_video_view);
        // The play icon returns once playback has stopped at the end.
        assertTrue(Driver.waitUntil(() -> drawable(playPause) == android.R.drawable.ic_media_play, 6000));

        detail.onBackPressed();
        // Going back closes the page, which must send exactly one unlock, and the service logs it
        // as a success.
        assertTrue(Driver.waitUntil(() -> server.requests(unlock).size() == earlierUnlocks + 1, 5000));
        assertTrue(Driver.waitUntil(() -> log("ConcurrencyService").contains("{\"unlockResponse\":{\"success\":true}}"), 5000));
    }

    @Test
    public void resumePointIsWrittenWhilePlayingAndReadBackWhenThePageOpensAgain() throws Exception {
        int earlier = server.requests(LIST_ITEMS).size();
        Activity detail = open("1101"); // in the watch history, 22 min long
        SeekBar bar = detail.findViewById(R.id.video_progress_bar);
        Driver.draw(detail);
        Driver.tapAt(bar, 0.5f);
        // Lets playback run for a moment before pausing.
        Driver.idle(600);
        detail.findViewById(R.id.play_pause_video_view).performClick(); // pause
        int paused = bar.getProgress();
        // Half of 22 min is 660 s, so a stored point above 600 s shows the tap near the middle was
        // written.
        assertTrue(Driver.waitUntil(() -> resumePoint(earlier) > 600, 5000)); // s, near the middle

        logIn(); // the lists come from the server again
        Activity again = open(detail, "1101");
        Driver.draw(again);
        SeekBar next = again.findViewById(R.id.video_progress_bar);
        // The reopened page must seek back to within 50 progress units of where the first page
        // paused.
        assertTrue(Driver.waitUntil(() -> Math.abs(next.getProgress() - paused) < 50, 2000));
    }

    /** The last resume point that this test's page stored in the watch history on the server, 0 for none. */
    private int resumePoint(int earlier) {
        List<String> updates = server.requests(LIST_ITEMS);
        // Walks from the newest request down to index earlier, so the result is the latest point
        // written since then, never an older test's.
        for (int i = updates.size() - 1; i >= earlier; i--) {
            Matcher m = Pattern.compile("resumePoint=(\\d+)").matcher(updates.get(i));
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        }
        return 0;
    }

    @Test
    public void lastEpisodeOfASeasonEndsIntoTheNextSeasonAndUpLeadsToTheShow() throws Exception {
        int earlier = server.requests("/s/Qb7nTa/1104?").size();
        Activity detail = open("1103"); // Harbor Lights S1E3, the season's last
        Driver.draw(detail);
        Driver.idle(300);
        Driver.tapAt(detail.findViewById(R.id.video_progress_bar), 0.999f);
        // Three new requests for the next episode's media show it was locked, loaded and played
        // without a tap.
        assertTrue(Driver.waitUntil(() -> server.requests("/s/Qb7nTa/1104?").size() == earlier + 3, 8000)); // S2E1: lock, load, play
        // The action bar's title follows the episode that took over playback.
        assertEquals("Frequencies", ((AppCompatActivity) detail).getSupportActionBar().getTitle());
        assertTrue(Driver.waitUntil(() -> Driver.texts(detail).contains("A rival station opens across the bay."), 3000)); // with its show

        // Up does not go back in history; it starts the show page for the episode's series and
        // finishes the detail page.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewShowPageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("harbor-lights", ((Media) Browsing.extras(show)
                .getSerializable(NewShowPageActivity.BUNDLE_EXTRA_SERIE)).getGuid());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void playerControlsActOnThePlayingEpisode() throws Exception {
        FragmentActivity detail = (FragmentActivity) open("1202"); // in none of the user's lists
        ImageView like = detail.findViewById(R.id.video_like);
        like.performClick();
        // Each tap toggles the state, and the icon follows once the change has gone through.
        assertTrue(Driver.waitUntil(() -> drawable(like) == R.drawable.ic_heart_selected, 5000));
        like.performClick();
        assertTrue(Driver.waitUntil(() -> drawable(like) == R.drawable.ic_heart_white, 5000));
        ImageView playlist = detail.findViewById(R.id.video_add_playlist);
        playlist.performClick();
        assertTrue(Driver.waitUntil(() -> drawable(playlist) == R.drawable.ic_remove_from_playlist, 5000));
        playlist.performClick();
        assertTrue(Driver.waitUntil(() -> drawable(playlist) == R.drawable.ic_add_to_playlist, 5000));

        detail.findViewById(R.id.video_info).performClick();
        Driver.idle(100);
        // The info dialog is found by its "INFO" tag and must show the episode's description.
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("INFO") instanceof InfoMediaFragment);
        assertTrue(Driver.texts(detail).contains("A supply pod misses the docking port."));
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("INFO")).dismiss();

        detail.findViewById(R.id.video_settings).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.settings_layout).getVisibility());
        View captions = find(detail.findViewById(R.id.tpPlayer), SubtitleLayout.class);
        // The first tap turns captions on and the second turns them off.
        detail.findViewById(R.id.toggle_subtitles).performClick(); // on: the clip's first text track
        assertTrue(Driver.waitUntil(() -> captions.getVisibility() == View.VISIBLE, 3000));
        detail.findViewById(R.id.toggle_subtitles).performClick();
        assertTrue(Driver.waitUntil(() -> captions.getVisibility() == View.INVISIBLE, 3000));
        String profile = "/userprofile/data/UserProfile/501?";
        int earlier = server.requests(profile).size();
        detail.findViewById(R.id.toggle_autoplay).performClick(); // off, then on again
        detail.findViewById(R.id.toggle_autoplay).performClick();
        // Both autoplay taps must each reach the profile as one request carrying autoPlay, so two
        // in all since the count.
        assertTrue(Driver.waitUntil(() -> server.requests(profile).stream().skip(earlier)
                .filter(r -> r.contains("_publicDataMap.autoPlay=")).count() == 2, 2000));
        detail.findViewById(R.id.close_settings).performClick();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.settings_layout).getVisibility());

        detail.findViewById(R.id.video_share).performClick(); // the episode's image with a text
        // Share wraps the real Intent in a chooser, whose EXTRA_INTENT carries the text and the
        // image stream.
        Intent share = Driver.started(5000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("pat.morgan@example.com is watching Drift on Streaming. Come and watch it too!", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void castButtonsFollowTheConfigsReceiverAndConvivaFollowsThePlayback() throws Exception {
        AppCompatActivity detail = (AppCompatActivity) open("1502");
        String receiver = Service.config.getConfig(detail).getChromeCast().getId();
        // The receiver id from the config is stored in the preferences under "chromecastId".
        assertEquals(receiver, MainApplication.getPreferencesHelperInstance().getChromeCastId("chromecastId"));
        assertTrue(log("VideoCastManager").contains("route button added for receiver application " + receiver));
        // With no cast device found, the menu's route item stays hidden.
        assertFalse(shadowOf(detail).getOptionsMenu().findItem(R.id.media_route_menu_item).isVisible()); // no device found
        assertTrue(log("Conviva").contains("session 0: Paper Comets (VOD, " + server.url() + "/media/1502.mp4, viewer 501)"));

        View cast = find(detail.findViewById(R.id.full_module_view), MediaRouteButton.class);
        assertEquals(View.INVISIBLE, cast.getVisibility());
        detail.findViewById(R.id.video_full_screen).performClick();
        // The player's cast button shows only in full screen, where the action bar hides.
        assertEquals(View.VISIBLE, cast.getVisibility());
        assertFalse(detail.getSupportActionBar().isShowing());
        // The first back only leaves full screen; the page stays open.
        detail.onBackPressed(); // leaves full screen only
        assertEquals(View.INVISIBLE, cast.getVisibility());
        assertTrue(detail.getSupportActionBar().isShowing());
        assertFalse(detail.isFinishing());

        detail.onBackPressed();
        Driver.idle(100);
        // The second back closes the page, and the Conviva log must end with the session, the
        // system factory and the client released, in that order.
        assertTrue(log("Conviva").endsWith("session 0 ended\nsystem factory released\nclient released\n"));
    }

    private static View find(View view, Class<?> type) {
        // Depth-first search that also checks the starting view; unlike Browsing.find it ignores
        // visibility, and it returns null when no view matches.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int drawable(ImageView view) {
        // The resource id the image's drawable was created from, compared against drawable and
        // android resource ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String log(String tag) {
        // Each message ends with '\n', so an endsWith check can match the last few messages in
        // order.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
