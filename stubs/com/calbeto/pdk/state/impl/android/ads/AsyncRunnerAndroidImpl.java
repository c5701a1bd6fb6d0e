// Player library (missing part, rewritten): runs ad work on the player thread.
package com.calbeto.pdk.state.impl.android.ads;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.state.impl.shared.ads.impl.AdControllerImpl;
import java.util.concurrent.ExecutorService;
import javax.inject.Inject;

public class AsyncRunnerAndroidImpl implements AdControllerImpl.AsyncRunner {
    private final HasPlayerThread hasPlayerThread;

    @Inject
    public AsyncRunnerAndroidImpl(HasPlayerThread hasPlayerThread) {
        this.hasPlayerThread = hasPlayerThread;
    }

    @Override
    public void run(Runnable runnable) {
        ExecutorService executor = hasPlayerThread.getPlayerThread().asExecutorService();
        if (!executor.isShutdown()) {
            executor.submit(runnable);
        }
    }
}
