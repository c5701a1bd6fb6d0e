/*
 * Creates the player thread: a single-threaded executor that runs submitted tasks one at a time,
 * exposed as HasPlayerThread and as its own PlayerThread and Lifecycle. Each get() makes a new
 * executor with its own thread.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.player.thread.api.PlayerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

public class HasPlayerThreadProvider implements Provider<HasPlayerThread> {

  @Override
  public HasPlayerThread get() {
    return new PlayerThreadDefaultImpl();
  }

  private static class PlayerThreadDefaultImpl implements HasPlayerThread, PlayerThread, Lifecycle {
    private final ExecutorService executor;

    public PlayerThreadDefaultImpl(){
      this.executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public ExecutorService asExecutorService() {
      return executor;
    }

    @Override
    public PlayerThread getPlayerThread() {
      return this;
    }

    @Override
    public Lifecycle getLifecycle() {
      return this;
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    /**
     * Stops accepting tasks, lets queued ones finish for up to 60 seconds, then interrupts
     * whatever remains; an interrupt during the wait also forces shutdownNow. Afterwards the
     * isShutdown checks in the wrappers report errors instead of submitting.
     */
    @Override
    public void destroy() {
      executor.shutdown();
      try {
        if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
          executor.shutdownNow();
        }
      } catch (InterruptedException e) {
        executor.shutdownNow();
      }
    }
  }
}
