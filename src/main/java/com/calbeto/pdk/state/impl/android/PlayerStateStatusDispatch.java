/*
 * Publishes PlayerStateStatus events to handlers registered on one shared handler trait. Each fire
 * method builds a status with a fixed State, the playlist held in the PlaylistHolder at that
 * moment and the given SMIL index. Because the holder is read at fire time, each event carries
 * whatever playlist was set last.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.state.api.PlayerStateStatus;

public class PlayerStateStatusDispatch
{
    /**
     * The same trait fires every event and is returned by getStatusHandler, so its listeners get
     * all three kinds of status.
     */
    private final HasValueChangeHandlers<PlayerStateStatus> playerStateStatusHandlerTrait
        = new HasValueChangeHandlersTrait<PlayerStateStatus>();

    private PlaylistHolder playlistHolder;

    public PlayerStateStatusDispatch(PlaylistHolder playlistHolder)
    {
        this.playlistHolder = playlistHolder;
    }

    /**
     * isPausedCache is passed through as given; the other two methods always send false.
     */
    public void startPlayback(int smilIndex, boolean isPausedCache)
    {
        playerStateStatusHandlerTrait.fireEvent(
                new ValueChangeEvent<PlayerStateStatus>(
                        new PlayerStateStatus(
                                PlayerStateStatus.State.CONTENT_PLAYBACK_START,
                                playlistHolder.getPlaylist(),
                                smilIndex,
                                isPausedCache))
        );
    }

    public void finishChapter(int smilIndex)
    {
        playerStateStatusHandlerTrait.fireEvent(
                new ValueChangeEvent<PlayerStateStatus>(
                        new PlayerStateStatus(
                                PlayerStateStatus.State.CONTENT_PLAYBACK_COMPLETE,
                                playlistHolder.getPlaylist(),
                                smilIndex,
                                false))
        );
    }

    /**
     * Sent when playback has nothing left to play, as opposed to finishChapter, which marks the
     * end of one chapter.
     */
    public void finishPlayback(int smilIndex)
    {
        playerStateStatusHandlerTrait.fireEvent(
                new ValueChangeEvent<PlayerStateStatus>(
                        new PlayerStateStatus(
                                PlayerStateStatus.State.RELEASE_PLAYBACK_COMPLETE,
                                playlistHolder.getPlaylist(),
                                smilIndex,
                                false))
        );
    }

    public HasValueChangeHandlers<PlayerStateStatus> getStatusHandler()
    {
        return playerStateStatusHandlerTrait;
    }
}
