// Player library (missing part, rewritten): ticks every 250 ms on the main looper between play()
// and pause(); the playback parts sample the kernel on each tick.
package com.calbeto.pdk.player.impl.android;

import android.os.Handler;
import android.os.Looper;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

public class MediaPlayingTimerAndroidImpl implements MediaPlayingTimer, Lifecycle {
    static final long TICK_MS = 250;

    private final HasValueChangeHandlers<MediaPlayingTimerStatus> statusChangeHandler = new HasValueChangeHandlersTrait<MediaPlayingTimerStatus>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            statusChangeHandler.fireEvent(new ValueChangeEvent<MediaPlayingTimerStatus>(new MediaPlayingTimerStatus()));
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public void play() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    @Override
    public void pause() {
        handler.removeCallbacks(tick);
    }

    @Override
    public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
        return statusChangeHandler;
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
        pause();
    }
}
