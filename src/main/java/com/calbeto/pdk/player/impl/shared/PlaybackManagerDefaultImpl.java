/*
 * Turns the playback calls play, pause and stop into inputs to the shared player state machine.
 * Each call builds a fresh PlayerStateData that carries only the value its action needs, then
 * passes it to PlayerState.input. Play goes through PRE_PLAYBACK with the playlist, pause through
 * PAUSE with the flag, and stop through PRE_STANDBY.
 */
package com.calbeto.pdk.player.impl.shared;

import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;

public class PlaybackManagerDefaultImpl implements PlaybackManager {

    private PlayerState          playerState;
    private PlaybackPlayer       playbackPlayer;


    @Inject
    PlaybackManagerDefaultImpl(PlayerState playerState, PlaybackPlayer playbackPlayer) {
        this.playerState = playerState;
        this.playbackPlayer = playbackPlayer;
    }

    @Override
    public void play(Playlist playlist) {
        Debug.get().info("PlaybackManagerDefaultImpl play method executing");
        PlayerStateData data = new PlayerStateData();
        data.setPlaylist(playlist);
        playerState.input(PlayerState.Action.PRE_PLAYBACK, data);
    }

    @Override
    public void pause(boolean pause) {
        Debug.get().info("PlaybackManagerDefaultImpl pause method executing with value " + pause);
        PlayerStateData data = new PlayerStateData();
        data.setPaused(pause);
        playerState.input(PlayerState.Action.PAUSE, data);
    }

    @Override
    public void stopPlayback() {
        Debug.get().info("PlaybackManagerDefaultImpl stop method executing");
        // Stopping sends an empty data object, so the PRE_STANDBY action alone carries the
        // request.
        playerState.input(PlayerState.Action.PRE_STANDBY, new PlayerStateData());
    }

}
