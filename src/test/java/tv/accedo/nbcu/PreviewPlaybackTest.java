/*
 * Robolectric tests of the front porch's two kinds of video, run against a ReplacementServer.
 * porch launches the app and waits for its rail; tileIntent clicks the first tile and hands back
 * the recorded intent unstarted, so a test can edit its media before Driver.start runs it. The
 * preview tests follow the full-screen player from its release request through pause, resume and
 * the end, or to a logged player error. The sizzle test checks the native VideoView's source and
 * its completion.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.NativeVideoFullScreenActivity;
import tv.accedo.nbcu.activities.VideoFullScreenActivity;
import tv.accedo.nbcu.customviews.MediaFrameLayout;
import tv.accedo.nbcu.domain.theplatform.Media;

/** The porch's preview clips (a rail tile) and its sizzle video (the play button). */
@RunWith(RobolectricTestRunner.class)
public class PreviewPlaybackTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    private Activity porch() throws Exception {
        Driver.launch();
        Activity porch = Driver.next(10000);
        // The rail tile's title shows the porch has loaded its content.
        assertTrue(Driver.waitUntil(() -> Driver.texts(porch).contains("Harbor Lights (22m)"), 5000));
        return porch;
    }

    /** Clicks the porch rail's first tile and returns the activity it asks for, not yet started. */
    private Intent tileIntent() throws Exception {
        RecyclerView rail = porch().findViewById(R.id.module_carousel_recyclerView);
        ((MediaFrameLayout) rail.getChildAt(0).findViewById(R.id.mediaThumbnail)).getThumbnail().performClick();
        // Taken from the application's shadow, which records started activities; the activity is
        // not created here.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void railTilePlaysThePreviewWithPauseToItsEndAndCloses() throws Exception {
        String release = "/s/Qb7nTa/1101?format=SMIL";
        // Counted first, because earlier tests may already have asked for this release.
        int earlier = server.requests(release).size();
        Activity video = Driver.start(tileIntent());
        assertTrue(video instanceof VideoFullScreenActivity);
        View spinner = video.findViewById(R.id.video_spinner);
        assertTrue(Driver.waitUntil(() -> spinner.getVisibility() == View.INVISIBLE, 5000)); // MediaStart
        // Starting the clip costs exactly one release request.
        assertEquals(earlier + 1, server.requests(release).size());

        SeekBar bar = video.findViewById(R.id.video_progress_bar);
        Driver.draw(video); // the scrubber follows the player once it is drawn
        Driver.idle(600);
        View playPause = video.findViewById(R.id.play_pause_video_view);
        playPause.performClick();
        // the pause reaches the player through its own threads, in real time: wait for the scrubber to stop
        assertTrue(Driver.waitUntil(() -> {
            int before = bar.getProgress();
            Driver.idle(600);
            return bar.getProgress() == before;
        }, 5000));
        int paused = bar.getProgress();
        Driver.idle(600);
        assertEquals(paused, bar.getProgress());
        playPause.performClick();
        // A second click resumes, so progress climbs past the paused value.
        assertTrue(Driver.waitUntil(() -> bar.getProgress() > paused, 5000));

        Driver.tapAt(bar, 0.999f); // 1.3 s before the end
        assertTrue(Driver.waitUntil(video::isFinishing, 4000)); // ReleaseEnd
    }

    @Test
    public void unknownReleaseReachesTheErrorListener() throws Exception {
        Intent intent = tileIntent();
        Media media = (Media) intent.getSerializableExtra(VideoFullScreenActivity.EXTRA_MEDIA);
        // Points the media at a release id the server does not know, which gives the 404 below.
        media.setPlmedia$publicUrl(server.url() + "/s/Qb7nTa/9999");
        intent.putExtra(VideoFullScreenActivity.EXTRA_MEDIA, media);
        Activity video = Driver.start(intent);
        // the app's error listener logs the PlayerError's message through the library's logger
        assertTrue(Driver.waitUntil(() -> errors().contains("SMIL error: InvalidMediaId, response code 404"), 5000));
        // The error leaves the screen open with its spinner showing.
        assertFalse(video.isFinishing());
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_spinner).getVisibility());
    }

    @Test
    public void playButtonPlaysTheSizzleVideoAndClosesOnCompletion() throws Exception {
        porch().findViewById(R.id.play_button).performClick();
        Activity sizzle = Driver.next(2000);
        assertTrue(sizzle instanceof NativeVideoFullScreenActivity);
        VideoView view = sizzle.findViewById(R.id.video_container);
        Driver.idle(200);
        // The VideoView's source is the server's sizzle file, and after 200 ms it is started.
        assertEquals(server.url() + "/media/sizzle-full.mp4", shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // Fires the completion listener by hand; the activity finishes on it.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(sizzle.isFinishing());
    }

    private static List<String> errors() {
        List<String> errors = new ArrayList<>();
        // Collects the error-level messages the player library logged under its tag; other levels
        // are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayerLibrary")) {
            if (item.type == Log.ERROR) {
                errors.add(item.msg);
            }
        }
        return errors;
    }
}
