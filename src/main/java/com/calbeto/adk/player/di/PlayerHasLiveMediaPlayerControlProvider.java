/*
 * Provides a live-media control whose isLive query runs on the player thread's executor while the
 * caller blocks for the answer. get() takes the LiveMediaPlayerControl from the binding named
 * videoKernelLiveMediaPlayerControl and wraps it; submitSynchronous does the hand-off and reports
 * any failure to the shared exception listener, after which the query falls back to false.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class PlayerHasLiveMediaPlayerControlProvider implements Provider<HasLiveMediaPlayerControl> {

  private final HasLiveMediaPlayerControl hasLiveMediaPlayerControl;
  private final HasPlayerThread hasPlayerThread;
  private final HasPlayerExceptionListener hasPlayerExceptionListener;

  @Inject
  public PlayerHasLiveMediaPlayerControlProvider(
      @Named("videoKernelLiveMediaPlayerControl") final HasLiveMediaPlayerControl hasLiveMediaPlayerControl,
      final HasPlayerThread hasPlayerThread,
      final HasPlayerExceptionListener hasPlayerExceptionListener){
    this.hasLiveMediaPlayerControl = hasLiveMediaPlayerControl;
    this.hasPlayerThread = hasPlayerThread;
    this.hasPlayerExceptionListener = hasPlayerExceptionListener;
  }

  @Override
  public HasLiveMediaPlayerControl get() {
    // asLiveMediaPlayerControl() is called here, on the thread that asks for the provider's value,
    // not on the player thread.
    return new HasLiveMediaPlayerControlOnPlayerThread(hasLiveMediaPlayerControl.asLiveMediaPlayerControl(), hasPlayerThread, hasPlayerExceptionListener);
  }

  /**
   * Acts as both the holder and the control, so asLiveMediaPlayerControl hands back the wrapper
   * and callers cannot bypass the thread hop.
   */
  private static class HasLiveMediaPlayerControlOnPlayerThread implements HasLiveMediaPlayerControl, LiveMediaPlayerControl {
    final private LiveMediaPlayerControl liveMediaPlayerControl;
    final private HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    private HasLiveMediaPlayerControlOnPlayerThread(final LiveMediaPlayerControl liveMediaPlayerControl, final HasPlayerThread hasPlayerThread, final HasPlayerExceptionListener hasPlayerExceptionListener){
      this.liveMediaPlayerControl = liveMediaPlayerControl;
      this.hasPlayerThread = hasPlayerThread;
      this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public LiveMediaPlayerControl asLiveMediaPlayerControl() {
      return this;
    }

    @Override
    public boolean isLive() {
      CallablePayload callablePayload = submitSynchronous(new Callable<CallablePayload>() {
        @Override
        public CallablePayload call() throws Exception {
          CallablePayload callablePayload = new CallablePayload();
          // Runs on the player thread; the qualified this reaches the wrapper's field from inside
          // the anonymous Callable.
          callablePayload.booleanValue = PlayerHasLiveMediaPlayerControlProvider.HasLiveMediaPlayerControlOnPlayerThread.this.liveMediaPlayerControl.isLive();
          return callablePayload;
        }
      });
      // A null payload means the hop failed or the executor was shut down; the error has already
      // been reported, so false is returned.
      return callablePayload != null ? callablePayload.booleanValue : false;
    }

    /**
     * Mutable result holder giving the Callable a single return type; only a boolean is carried.
     */
    private static class CallablePayload {
      boolean booleanValue;
    }

    /**
     * Blocks until the callable has run. Called from the executor's own thread with a
     * single-thread executor such as HasPlayerThreadProvider's, future.get() would wait on a task
     * that can start only after the current one ends.
     */
    private CallablePayload submitSynchronous(final Callable<CallablePayload> callable){
      if (!hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() && !hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()){
        try {
          final Future<CallablePayload> future = hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
          return future.get();
        } catch (InterruptedException e) {
          hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
        } catch (ExecutionException e) {
          hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
        }
        return null;
      }else{
        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed access live media controller because player thread is shutdown", 0, 0)));
        return null;
      }
    }
  }
}
