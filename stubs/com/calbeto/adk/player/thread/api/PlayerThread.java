// Player library (missing part, rewritten).
package com.calbeto.adk.player.thread.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import java.util.concurrent.ExecutorService;

public interface PlayerThread extends HasLifecycle {
    ExecutorService asExecutorService();
}
