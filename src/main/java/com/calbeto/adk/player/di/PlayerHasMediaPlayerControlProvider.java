/*
 * Provides the player's main media control by wrapping the control from the binding named
 * playerStateMediaPlayerControl in HasMediaPlayerControlOnPlayerThread, together with the shared
 * player thread and exception listener.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.di.playerthreadcontrol.HasMediaPlayerControlOnPlayerThread;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class PlayerHasMediaPlayerControlProvider implements Provider<HasMediaPlayerControl> {

  private final HasMediaPlayerControl hasMediaPlayerControl;
  private final HasPlayerThread hasPlayerThread;
  private final HasPlayerExceptionListener hasPlayerExceptionListener;

  @Inject
  public PlayerHasMediaPlayerControlProvider(
      @Named("playerStateMediaPlayerControl") final HasMediaPlayerControl hasMediaPlayerControl,
      final HasPlayerThread hasPlayerThread,
      final HasPlayerExceptionListener hasPlayerExceptionListener){
    this.hasMediaPlayerControl = hasMediaPlayerControl;
    this.hasPlayerThread = hasPlayerThread;
    this.hasPlayerExceptionListener = hasPlayerExceptionListener;
  }

  @Override
  public HasMediaPlayerControl get() {
    // Each get() builds a new wrapper, and asMediaPlayerControl() is called at that moment on the
    // requesting thread.
    return new HasMediaPlayerControlOnPlayerThread(hasMediaPlayerControl.asMediaPlayerControl(), hasPlayerThread, hasPlayerExceptionListener);
  }
}
