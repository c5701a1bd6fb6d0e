/*
 * Exposes the advertiser implementations from the container as AdvertiserImplementationShared
 * objects whose event and error callbacks run on the player thread's executor. get() builds
 * HasAdvertiserImplementationsImpl, which wraps each implementation in
 * AdvertiserImplementationSharedOnPlayerThread; every other call on a wrapper passes straight
 * through to the wrapped implementation on the caller's thread. Callback failures, and callbacks
 * that arrive after the executor has been shut down, are reported through the shared
 * HasPlayerExceptionListener instead of being thrown back into the advertiser code.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasAdvertiserImplementationsProvider implements
    Provider<HasAdvertiserImplementations> {

  private final AdvertiserImplementationsContainer advertiserImplementationsContainer;
  private final HasPlayerThread hasPlayerThread;
  private final HasPlayerExceptionListener hasPlayerExceptionListener;

  @Inject
  public HasAdvertiserImplementationsProvider(
      final AdvertiserImplementationsContainer advertiserImplementationsContainer,
      final HasPlayerThread hasPlayerThread,
      final HasPlayerExceptionListener hasPlayerExceptionListener){
    this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    this.hasPlayerThread = hasPlayerThread;
    this.hasPlayerExceptionListener = hasPlayerExceptionListener;
  }

  @Override
  public HasAdvertiserImplementations get() {
    return new HasAdvertiserImplementationsImpl(advertiserImplementationsContainer.getAdvertiserImplementations(), hasPlayerThread, hasPlayerExceptionListener);
  }

  /**
   * Decorator that keeps the wrapped implementation's behaviour but moves listener delivery onto
   * the player thread; the player thread and exception listener are shared with every other
   * wrapper made by the same get().
   */
  private static class AdvertiserImplementationSharedOnPlayerThread implements AdvertiserImplementationShared {

    final private AdvertiserImplementationShared advertiserImplementation;
    final private HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    private AdvertiserImplementationSharedOnPlayerThread(final AdvertiserImplementationShared advertiserImplementation, final HasPlayerThread hasPlayerThread, final HasPlayerExceptionListener hasPlayerExceptionListener){
      this.advertiserImplementation = advertiserImplementation;
      this.hasPlayerThread = hasPlayerThread;
      this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    /**
     * Like the other pass-through methods below, this runs synchronously on the calling thread,
     * not on the player thread.
     */
    @Override
    public boolean preloadPod(final Clip clip) {
      return advertiserImplementation.preloadPod(clip);
    }

    @Override
    public void prepareAds(final Playlist playlist) {
      advertiserImplementation.prepareAds(playlist);
    }

    @Override
    public HandlerRegistration addEventListener(final ValueChangeHandler<AdPlaybackState> eventListener) {
      // The caller's listener is not registered directly; an adapter is, so the returned
      // HandlerRegistration is the one issued for the adapter.
      return advertiserImplementation.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
        @Override
        public void onValueChange(final ValueChangeEvent<AdPlaybackState> event) {
          // The advertiser's thread only queues the call and delivery happens later on the player
          // thread. When the executor has been shut down or terminated, the event is dropped and a
          // PlayerException is fired instead, because submit on such an executor throws
          // RejectedExecutionException.
          if (!hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() && !hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()){
            // The returned Future is not kept. An exception thrown by the listener is caught here
            // and passed to the exception listener.
            hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
              @Override
              public Object call() throws Exception {
                try {
                  eventListener.onValueChange(event);
                } catch (Exception e) {
                  hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("advertiser event listener failed: " + e, e, 0, 0)));
                }
                return null;
              }
            });
          } else {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to fire advertiser event because player thread is shut down", 0, 0)));
          }
        }
      });
    }

    @Override
    public HandlerRegistration addErrorListener(final ValueChangeHandler<AdErrorException> errorListener) {
      // Same scheme as addEventListener, applied to AdErrorException events: the error listener
      // runs on the player thread, and its own exceptions, or a shut-down executor, become a
      // PlayerException on the exception listener.
      return advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
        @Override
        public void onValueChange(final ValueChangeEvent<AdErrorException> event) {
          if (!hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() && !hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()){
            hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
              @Override
              public Object call() throws Exception {
                try {
                  // Catching here keeps a failing error listener from ending the task silently
                  // inside a Future that nothing reads.
                  errorListener.onValueChange(event);
                } catch (Exception e) {
                  hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("advertiser error listener failed: " + e, e, 0, 0)));
                }
                return null;
              }
            });
          } else {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to fire advertiser error because player thread is shut down", 0, 0)));
          }
        }
      });
    }

    @Override
    public boolean isAdClip(final Clip clip) {
      return advertiserImplementation.isAdClip(clip);
    }

    @Override
    public boolean hasPlaybackView() {
      return advertiserImplementation.hasPlaybackView();
    }

    @Override
    public void finish() {
      advertiserImplementation.finish();
    }

    @Override
    public String getId() {
      return advertiserImplementation.getId();
    }

    @Override
    public TextTrack[] getTextTracks() {
      return advertiserImplementation.getTextTracks();
    }

    @Override
    public void setTextTrackByIndex(final int index) {
      // The index is passed on unchecked; its valid range is whatever the wrapped implementation's
      // getTextTracks array allows.
      advertiserImplementation.setTextTrackByIndex(index);
    }

    @Override
    public void setVolume(final float volume) {
      advertiserImplementation.setVolume(volume);
    }
  }

  /**
   * Holds wrappers built once in the constructor; each get() of the provider creates a new
   * instance with fresh wrappers.
   */
  private static class HasAdvertiserImplementationsImpl implements HasAdvertiserImplementations {

    /**
     * Filled only in the constructor; its size equals the number of implementations the container
     * returned, zero when that was null.
     */
    private final Collection<AdvertiserImplementationShared> advertiserImplementationsShared = new ArrayList<AdvertiserImplementationShared>();
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    private HasAdvertiserImplementationsImpl(final Collection<AdvertiserImplementation> advertiserImplementations, final HasPlayerThread hasPlayerThread, final HasPlayerExceptionListener hasPlayerExceptionListener){
      this.hasPlayerThread = hasPlayerThread;
      this.hasPlayerExceptionListener = hasPlayerExceptionListener;

      // A null container result yields an empty collection; the wrappers keep the container's
      // iteration order.
      if (advertiserImplementations != null) {
        for(AdvertiserImplementation advertiserImplementation : advertiserImplementations){
          advertiserImplementationsShared.add(new AdvertiserImplementationSharedOnPlayerThread(advertiserImplementation, this.hasPlayerThread, this.hasPlayerExceptionListener));
        }
      }
    }

    @Override
    public Collection<AdvertiserImplementationShared> getAdvertiserImplementations() {
      return advertiserImplementationsShared;
    }
  }
}
