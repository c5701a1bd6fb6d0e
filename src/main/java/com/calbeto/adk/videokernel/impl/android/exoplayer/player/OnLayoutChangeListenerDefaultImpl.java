package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.view.View;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.chunk.Format;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.DemoPlayerListener;

/*
 *  When the layout of the view changes during playback, the DemoPlayer needs the video width/height again.
 *  This class/onLayoutChangeListener does the following
 *  <ol>
 *  <li> Listen for changes to the layout </li>
 *  <li> Determine if the layout bounds changed. If they did then
 *  <ol> determine the video size by looking at the current format, then the video track format, then the last size seen by the DemoPlayerListener</ol>
 *  <ol> call DemoPlayer.onVideoSizeChanged(videoWidth, videoHeight, 0, 0)</ol>
 *  </li>
 *  </ol>
 */
public class OnLayoutChangeListenerDefaultImpl implements View.OnLayoutChangeListener {
    private DemoPlayer player;
    private DemoPlayerListener demoPlayerListener;

    public OnLayoutChangeListenerDefaultImpl(DemoPlayer player) {
        this.player = player;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only real bound changes are handled, and nothing happens while the player is null, e.g.
        // after setPlayer(null).
        if (((left != oldLeft) || (right != oldRight) || (top != oldTop) || (bottom != oldBottom))
                && (player != null)) {
            boolean updatedVideoWidth = false;
            int newVideoWidth = -1;
            int newVideoHeight = -1;

            // 1a; check if we have video width/height from a format update
            Format format = player.getFormat();
            if (format != null) {
                // A zero or negative dimension counts as unknown, and the next source is tried.
                if (format.width > 0 && format.height > 0) {
                    updatedVideoWidth = true;
                    newVideoWidth = format.width;
                    newVideoHeight = format.height;
                }
            }

            // 1b; check if we have video width/height from Exo
            if (!updatedVideoWidth) {
                // The track count is checked first so that video track index 0 exists before
                // getTrackFormat is called.
                if (player.getTrackCount(DemoPlayer.TYPE_VIDEO) > 0) {
                    // Case 2: try exo internals
                    final MediaFormat mediaFormat = player.getTrackFormat(DemoPlayer.TYPE_VIDEO, 0);
                    if (mediaFormat.width > 0 && mediaFormat.height > 0) {
                        updatedVideoWidth = true;
                        newVideoWidth = mediaFormat.width;
                        newVideoHeight = mediaFormat.height;
                    }
                }
            }

            // 1c; fall back to the last width/height reported to the DemoPlayerListener
            if (!updatedVideoWidth) {
                // setDemoPlayerListener must have been called before this fallback is reached,
                // since the listener is used without a null check.
                if (demoPlayerListener.getLastWidth() > 0 && demoPlayerListener.getLastHeight() > 0) {
                    updatedVideoWidth = true;
                    newVideoWidth = demoPlayerListener.getLastWidth();
                    newVideoHeight = demoPlayerListener.getLastHeight();
                }
            }

            // If no source gave a positive size, onVideoSizeChanged is not called at all.
            if (updatedVideoWidth) {
                //call video size changed to restore the relationship between the video renderer and the view.
                // rotation and aspect ratio are left at 0
                player.onVideoSizeChanged(newVideoWidth, newVideoHeight, 0, 0);
            }
        }
    }

    public void setPlayer(DemoPlayer player) {
        this.player = player;
    }

    public void setDemoPlayerListener(DemoPlayerListener demoPlayerListener) {
        this.demoPlayerListener = demoPlayerListener;
    }
}
