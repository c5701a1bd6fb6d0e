// Player library (missing part, rewritten): hands release playback to the playback manager on the
// player thread (release results arrive on the release service's thread).
package com.calbeto.playback.impl.core;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.playback.api.ControlPlayback;
import java.util.concurrent.ExecutorService;
import javax.inject.Inject;

public class ControlPlaybackDefaultImpl implements ControlPlayback {
    private final PlaybackManager playbackManager;
    private final HasPlayerThread hasPlayerThread;

    @Inject
    public ControlPlaybackDefaultImpl(PlaybackManager playbackManager, HasPlayerThread hasPlayerThread) {
        this.playbackManager = playbackManager;
        this.hasPlayerThread = hasPlayerThread;
    }

    @Override
    public void load(final Playlist playlist) {
        run(new Runnable() {
            @Override
            public void run() {
                playbackManager.play(playlist);
            }
        });
    }

    @Override
    public void stopPlayback() {
        run(new Runnable() {
            @Override
            public void run() {
                playbackManager.stopPlayback();
            }
        });
    }

    private void run(Runnable runnable) {
        ExecutorService executor = hasPlayerThread.getPlayerThread().asExecutorService();
        if (!executor.isShutdown()) {
            executor.submit(runnable);
        }
    }
}
