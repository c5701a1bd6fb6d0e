/*
 * Drives playback of a playlist by wrapping a content manager and a media playing timer, and turns
 * low-level playback callbacks into player-level start, finish and error events. The constructor
 * subscribes to timer status changes and to prepared, completion, error, seek request and seek
 * complete notifications, keeping each registration so destroy can remove them. Timer status
 * changes call contentManager.update, and an IllegalArgumentException from it is read as the end
 * of the chapter. The paused and seeking flags are shared by the lifecycle callbacks, the seek
 * handlers and the timer listener, which checks them before updating.
 */
package com.calbeto.pdk.state.impl.shared.player;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;
import com.calbeto.pdk.state.impl.shared.player.content.ContentManager;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PlaybackPlayerImpl implements PlaybackPlayer, HasLifecycle {

  /**
   * Maps host lifecycle calls onto this player: pause and resume only flip the paused flag, and
   * destroy drops every registration made in the constructor.
   */
  private class LifecycleDefaultImpl implements Lifecycle {
    @Override
    public void destroy() {
      // Removes from the front until the list is empty, so each registration is released once and
      // a second destroy call finds nothing left to remove.
      while (!handlerRegistrations.isEmpty()) {
        handlerRegistrations.remove(0).removeHandler();
      }
    }

    @Override
    public void onPause() {
      paused = true;
    }

    @Override
    public void onResume() {
      paused = false;
    }
  }

  private final Lifecycle lifecycle = new LifecycleDefaultImpl();
  private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
  private final HasValueChangeHandlers<PlayerFinishChange> finishChangeHandler = new HasValueChangeHandlersTrait<PlayerFinishChange>();
  private final HasValueChangeHandlers<PlayerStartChange> startChangeHandler = new HasValueChangeHandlersTrait<PlayerStartChange>();
  private boolean paused = false;
  /**
   * Set when a SEEK request is seen and cleared when any seek completes.
   */
  private boolean seeking = false;

  private final HasPlayerExceptionListener hasPlayerExceptionListener;
  private final MediaPlayingTimer mediaPlayingTimer;
  private final HasPlaylistInfo hasPlaylistInfo;
  private final ContentManager contentManager;
  private final HasPlaybackStatusHandler hasPlaybackStatusHandler;
  private final MediaPlayerControlProxy mediaPlayerControlProxy;

  @Inject
  public PlaybackPlayerImpl(HasPlayerExceptionListener hasPlayerExceptionListener, MediaPlayingTimer mediaPlayingTimer, ContentMonitor contentMonitor, HasPlaylistInfo hasPlaylistInfo, ContentManager contentManager, HasPlaybackStatusHandler hasPlaybackStatusHandler, MediaPlayerControlProxy mediaPlayerControlProxy) {
    this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    this.mediaPlayingTimer = mediaPlayingTimer;
    this.hasPlaylistInfo = hasPlaylistInfo;
    this.contentManager = contentManager;
    this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
    this.mediaPlayerControlProxy = mediaPlayerControlProxy;

    handlerRegistrations.add(mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(new ValueChangeHandler<MediaPlayingTimerStatus>() {
      @Override
      public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> event) {
        // The update is skipped only when paused and seeking are both true; while just one of them
        // is set, timer status changes still reach the content manager.
        if (!paused || !seeking) {
          timerStatusHandler();
        }
      }
    }));
    handlerRegistrations.add(getOnMediaStartHandler());
    handlerRegistrations.add(getOnMediaEndHandler());
    handlerRegistrations.add(getVideoEngineErrorHandler());
    handlerRegistrations.add(getOnSeekStartedHandler());
    handlerRegistrations.add(getOnSeekCompletedHandler());
  }

  private HandlerRegistration getOnSeekStartedHandler() {
    return mediaPlayerControlProxy.getCustomerMediaControllerRequestHandler().addValueChangeHandler(new ValueChangeHandler<CustomerMediaControllerRequest>() {
      @Override
      public void onValueChange(ValueChangeEvent<CustomerMediaControllerRequest> event) {
        // Only SEEK requests mark seeking; other request types leave the flag unchanged.
        if (event.getValue().getType() == CustomerMediaControllerRequest.Type.SEEK) {
          seeking = true;
        }
      }
    });
  }

  private HandlerRegistration getOnSeekCompletedHandler() {
    return hasPlaybackStatusHandler.getOnSeekCompleteHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackSeekComplete>() {
      @Override
      public void onValueChange(ValueChangeEvent<PlaybackSeekComplete> event) {
        // Any seek-complete notification clears the flag, whatever request started the seek.
        seeking = false;
      }
    });
  }

  private void timerStatusHandler() {
    int currentTime = 0;
    // contentManager.update signals the end of the chapter by throwing IllegalArgumentException,
    // which is caught here instead of propagating into the timer's event dispatch.
    try {
      contentManager.update();
    } catch (IllegalArgumentException e) {
      Debug.get().log("PlaybackPlayerImpl, end chapter at: "  + currentTime);
      // Playback is paused at the chapter end unless the playlist info reports the last ad as SSA;
      // finishPlaying runs in both cases.
      if (!hasPlaylistInfo.getPlaylistInfo().isLastAdSSA()) {
        pause(true);
      }
      finishPlaying();
    }
  }

  @Override
  public void play(Playlist playlist) {
    contentManager.play(playlist);
    // The content manager receives the playlist before the timer starts, so timer-driven updates
    // act on content already set up by contentManager.play.
    mediaPlayingTimer.play();
  }

  @Override
  public void pause(boolean pause) {
    contentManager.pause(pause);
  }

  @Override
  public void stopPlayback() {
    mediaPlayingTimer.pause(); //pause the timer before we stop playback
    contentManager.stopPlayback();
  }

  private HandlerRegistration getOnMediaStartHandler() {
    return hasPlaybackStatusHandler.getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {
      @Override
      public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
        // When media is prepared it is paused unless the first ad is SSA, and the start event
        // fires either way.
        if (!hasPlaylistInfo.getPlaylistInfo().isFirstAdSSA()) {
          pause(true);
        }
        startChangeHandler.fireEvent(new ValueChangeEvent<PlayerStartChange>(new PlayerStartChange()));
      }
    });
  }

  private HandlerRegistration getOnMediaEndHandler() {
    return hasPlaybackStatusHandler.getOnCompletionHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackCompletion>() {
      @Override
      public void onValueChange(ValueChangeEvent<PlaybackCompletion> event) {
        finishPlaying();
      }
    });
  }

  private HandlerRegistration getVideoEngineErrorHandler() {
    return hasPlaybackStatusHandler.getOnErrorHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackError>() {
      @Override
      public void onValueChange(ValueChangeEvent<PlaybackError> event) {
        // Playback engine errors are re-fired as a PlayerException carrying the same error and
        // extra codes; nothing else happens here.
        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(event.getValue().getErrorCode(), event.getValue().getExtraCode())));
      }
    });
  }

  @Override
  public HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler() {
    return contentManager.getChapterChangeHandler();
  }

  @Override
  public HasValueChangeHandlers<PlayerFinishChange> getFinishChangeHandler() {
    return finishChangeHandler;
  }

  @Override
  public HasValueChangeHandlers<PlayerStartChange> getStartChangeHandler() {
    return startChangeHandler;
  }

  @Override
  public boolean isDonePlaying() {
    boolean donePlaying = contentManager.isDonePlaying();
    Debug.get().log("PlaybackPlayerImpl, isDonePlaying: " + donePlaying);
    return donePlaying;
  }

  @Override
  public void returnToChapterBeginningSSA() {
    contentManager.returnToChapterBeginningSSA();
  }

  public void finishPlaying() {
    // The finish event fires only when contentManager.setDonePlaying returns false. Both the
    // completion handler and the chapter-end path in timerStatusHandler route through here, so
    // that return value decides whether listeners hear about the end.
    if (!contentManager.setDonePlaying()) {
      finishChangeHandler.fireEvent(new ValueChangeEvent<PlayerFinishChange>(new PlayerFinishChange()));
    }
  }

  @Override
  public void switchChapterPlay() {
    contentManager.watchContent();
  }

  @Override
  public void switchAdPlay(int smilIndex) {
    // switchAdPlay and switchChapterPlay only delegate; which ads play for smilIndex is decided by
    // the content manager.
    contentManager.watchAds(smilIndex);
  }

  @Override
  public Lifecycle getLifecycle() {
    return lifecycle;
  }
}
