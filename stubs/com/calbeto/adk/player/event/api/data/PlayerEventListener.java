// Player library (missing part, rewritten): the app's listener for one kind of player event.
package com.calbeto.adk.player.event.api.data;

public interface PlayerEventListener<T> {
    void onPlayerEvent(T event);
}
