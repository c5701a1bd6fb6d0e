// Player library (missing part, rewritten).
package com.calbeto.pdk.state.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;

public interface PlaybackPlayer extends HasLifecycle {
    void play(Playlist playlist);

    void pause(boolean pause);

    void stopPlayback();

    boolean isDonePlaying();

    void switchChapterPlay();

    void switchAdPlay(int smilIndex);

    void returnToChapterBeginningSSA();

    HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler();

    HasValueChangeHandlers<PlayerFinishChange> getFinishChangeHandler();

    HasValueChangeHandlers<PlayerStartChange> getStartChangeHandler();
}
