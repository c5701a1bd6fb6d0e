// Player library (missing part, rewritten): logs the player's video format changes.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.google.android.exoplayer.chunk.Format;

public class ExoEventLogger implements DemoPlayer.InfoListener, DemoPlayer.InternalErrorListener {
    private static final String TAG = "ExoEventLogger";
    private long sessionStartTimeMs;

    public ExoEventLogger(Context context) {
    }

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    @Override
    public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {
        Log.d(TAG, "videoFormat [" + sessionTime() + ", " + format.width + "x" + format.height + ", " + mediaTimeMs + "]");
    }

    private long sessionTime() {
        return SystemClock.elapsedRealtime() - sessionStartTimeMs;
    }
}
