/*
 * Draws caption cues from the player on a SubtitleLayout and switches the selected text track.
 * Track and visibility changes are posted to playerContainer's message queue, so they run on that
 * view's UI thread. onCues, by contrast, sets the cues on whichever thread calls it. setPlayer
 * must be called before a track index other than TEXT_TRACKS_OFF is posted, because the posted
 * task uses the player without a null check.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import static com.calbeto.adk.texttracks.util.TextTracksUtil.TEXT_TRACKS_OFF;

import android.view.View;

import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;

import java.util.List;

public class TextTracksCuesHandler implements DemoPlayer.CaptionListener {

    private final View playerContainer;
    private final SubtitleLayout subtitleLayout;
    /**
     * Written only inside the task that setTextTrackIdx posts, so reads from
     * updateTextTrackVisibility can lag a pending change.
     */
    private int textTrackIdx;
    private DemoPlayer player;

    public TextTracksCuesHandler(SubtitleLayout subtitleLayout, View playerContainer) {
        this.subtitleLayout = subtitleLayout;
        this.playerContainer = playerContainer;
    }

    @Override
    public void onCues(List<Cue> cues) {
        subtitleLayout.setCues(cues);
    }

    /**
     * The index is stored and visibility updated before the track is selected. TEXT_TRACKS_OFF
     * only hides the layout and leaves the player's selected text track unchanged.
     */
    public void setTextTrackIdx(final int textTrackIndex) {
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                TextTracksCuesHandler.this.textTrackIdx = textTrackIndex;
                updateTextTrackVisibility();
                if (textTrackIndex != TEXT_TRACKS_OFF) {
                    player.setSelectedTrack(DemoPlayer.TYPE_TEXT, textTrackIndex);
                }
            }
        });
    }

    public void hideTextTrack() {
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                subtitleLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showTextTrack() {
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                subtitleLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Show and hide each post their own task. When this is called from setTextTrackIdx's task, the
     * visibility change therefore runs in a later message.
     */
    public void updateTextTrackVisibility() {
        if (textTrackIdx == TEXT_TRACKS_OFF) {
            hideTextTrack();
        } else {
            showTextTrack();
        }
    }

    public void setPlayer(DemoPlayer player) {
        this.player = player;
    }
}
