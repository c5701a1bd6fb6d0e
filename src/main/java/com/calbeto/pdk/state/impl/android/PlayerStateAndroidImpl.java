/*
 * Adapts the shared player state machine from PlayerStateCore to the Android player. Actions
 * passed to input and events from the playback player and ad controller become state machine
 * inputs, and entering each state drives the player-type proxy, the player and video views, the
 * playback player, the ad controller and a DelayedStart helper. A chapter change runs through a
 * chain: it records currentSmilIndex and requests PRE_ADS, PRE_ADS at once requests ADS, and ADS
 * either goes back to PLAYBACK or switches to ad play. currentSmilIndex and the playlist are
 * shared state, read again when status events go out through PlayerStateStatusDispatch.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.data.PlaylistInfo;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;
import javax.inject.Named;

public class PlayerStateAndroidImpl implements PlayerState
{
    private final MediaPlayerControlProxy mediaPlayerControlProxy;
    private final CanShowPlayer canShowPlayer;
    private final CanShowVideo canShowVideo;
    private final PlaybackPlayer playbackPlayer;
    private final AdController adController;
    private final StateMachine<PlayerStateCore.State, PlayerStateCore.Input, PlayerStateData> stateMachine;
    private final HasMediaPlayerControl chapteredMediaPlayerControl;
    private final HasPlaylistInfo hasPlaylistInfo;
    private PlaylistHolder playlistHolder;
    private final PlayerStateStatusDispatch statusDispatch;

    /**
     * Stays -1 until the first chapter change event arrives, so any status event fired before then
     * reports index -1.
     */
    private int currentSmilIndex = -1;
    private Playlist currentPlaylist;
    /**
     * Not final because it is assigned only after the state machine callbacks are registered;
     * those callbacks dereference it.
     */
    private DelayedStart delayedStart;

    @Inject
    public PlayerStateAndroidImpl(
                            MediaPlayerControlProxy mediaPlayerControlProxy,
                            CanShowPlayer canShowPlayer,
                            CanShowVideo canShowVideo,
                            PlaybackPlayer playbackPlayer,
                            AdController adController,
                            @Named("chapteredMediaPlayerControl") HasMediaPlayerControl chapteredMediaPlayerControl,
                            HasPlaylistInfo hasPlaylistInfo,
                            HasPlayerThread hasPlayerThread,
                            PlaylistHolder playlistHolder,
                            PlayerStateStatusDispatch statusDispatch)
    {
        // Each instance builds its own machine from a new PlayerStateCore, so no state is shared
        // between players.
        stateMachine = new PlayerStateCore().getStateMachine();

        this.mediaPlayerControlProxy = mediaPlayerControlProxy;
        this.canShowPlayer = canShowPlayer;
        this.canShowVideo = canShowVideo;
        this.playbackPlayer = playbackPlayer;
        this.adController = adController;
        this.chapteredMediaPlayerControl = chapteredMediaPlayerControl;
        this.hasPlaylistInfo = hasPlaylistInfo;
        this.playlistHolder = playlistHolder;
        this.statusDispatch = statusDispatch;

        addValueChangeHandlers(playbackPlayer, adController);

        //stateMachine: on state change run this
        stateMachine.call(new Function<PlayerStateCore.State, PlayerStateData>()
            {
                public void when(PlayerStateCore.State from, PlayerStateCore.State to, PlayerStateData data)
                {
                    onStateChange(from, to, data);
                }
            })
            .call(new OnInput<PlayerStateCore.State, PlayerStateData>()
            {
                // Runs on each input with the state the machine is in; only PLAYBACK or ADS with
                // an explicit paused flag pass it on, and a null flag leaves playback alone.
                public void when(PlayerStateCore.State state, PlayerStateData data)
                {

                    if (null != data.getPaused() &&
                            (state == PlayerStateCore.State.PLAYBACK || state == PlayerStateCore.State.ADS))
                    {
                        delayedStart.pausePlayback(data.getPaused());
                        if(!data.getPaused())
                        {
                            // On resume, CONTENT_PLAYBACK_START goes out for the current chapter
                            // with isPausedCache false.
                            statusDispatch.startPlayback(currentSmilIndex, false);
                        }
                    }
                }
            })
            .allow(new StateExit<PlayerStateCore.State, PlayerStateData>()
            {
                // Every exit is allowed, so every transition is left to PlayerStateCore to decide.
                public boolean when(PlayerStateCore.State from, PlayerStateCore.State to, PlayerStateData data)
                {
                    return true;
                }
            })
            .end();

        delayedStart = new DelayedStart(hasPlayerThread, playbackPlayer, statusDispatch, hasPlaylistInfo);
    }

    private void addValueChangeHandlers(PlaybackPlayer playbackPlayer, AdController adController) {
        playbackPlayer.getChapterChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerChapterChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerChapterChange> event)
            {
                // The index is stored before PRE_ADS is requested, so the ADS and PLAYBACK
                // handlers and later status events see the new chapter.
                currentSmilIndex = event.getValue().getSmilIndex();
                Debug.get().info("PlayerStateAndroidImpl got PlayerChapterChange event with SmilIndex " + currentSmilIndex);
                fireAdStartAction(currentSmilIndex, event.getValue().getPlayerChapterChangeData());
            }
        });
        playbackPlayer.getFinishChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerFinishChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerFinishChange> event)
            {
                // CONTENT_PLAYBACK_COMPLETE is reported first; the PRE_ADS request that follows
                // carries ended=true, which makes the ADS state call adController.onFinish instead
                // of playing ads.
                statusDispatch.finishChapter(currentSmilIndex);
                PlayerStateData playerStateData = new PlayerStateData();
                playerStateData.setEnded(true);

                input(PlayerState.Action.PRE_ADS, playerStateData);
            }
        });
        playbackPlayer.getStartChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStartChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStartChange> playerStartChangeValueChangeEvent)
            {
                // This is not a state machine input; input maps it directly to
                // delayedStart.initReady.
                input(PlayerState.Action.FINISH_MAIN_VID_INIT, new PlayerStateData());
            }
        });
        adController.getAdGroupFinishHandler().addValueChangeHandler(new ValueChangeHandler<AdGroupFinish>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<AdGroupFinish> event)
            {
                // Once an ad group ends, playback is requested again; coming from ADS, the
                // PLAYBACK entry rewinds to the chapter beginning.
                input(PlayerState.Action.PLAYBACK, new PlayerStateData());
            }
        });
    }

    /**
     * Every chapter change requests PRE_ADS, even when the chapter has no ads; the ADS state
     * decides whether to go straight back to playback.
     */
    private void fireAdStartAction(int smilIndex, PlayerChapterChangeData playerChapterChangeData)
    {
        PlayerStateData data = new PlayerStateData();
        data.setSMILIndex(smilIndex);
        data.setPlayerChapterChangeData(playerChapterChangeData);
        input(Action.PRE_ADS, data);
    }

    private void onStateChange(PlayerStateCore.State from, PlayerStateCore.State to, PlayerStateData data)
    {
        Debug.get().log("PlayerStateAndroidImpl, change state: " + from + " --> " + to);
        switch(to)
        {
            case PRE_PLAYBACK:
                // delayedStart is reset and the proxy is put in STANDBY before the new playlist is
                // handed out.
                delayedStart.onReload();
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);

                currentPlaylist = data.getPlaylist();
                // The holder, ad controller and playlist info get the playlist before
                // playbackPlayer.play, so they are set when the player's chapter and start events
                // come back.
                playlistHolder.setPlaylist(currentPlaylist);
                adController.onPlay(currentPlaylist);
                hasPlaylistInfo.update(currentPlaylist);
                this.playbackPlayer.play(currentPlaylist);
                break;

            case PLAYBACK:
                Debug.get().info("PlayerStateAndroidImpl, entering playback state");
                playbackPlayer.switchChapterPlay();
                canShowPlayer.show();
                canShowVideo.show();
                if(from == PlayerStateCore.State.ADS)
                {
                    Debug.get().info("PlayerStateAndroidImpl, resyncing chapters");
                    // Ads interrupted the chapter, so the playback player is rewound to the
                    // chapter start before control returns to content.
                    playbackPlayer.returnToChapterBeginningSSA();
                }
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.CONTENT);
                // After the start attempt, a player that has nothing left to play is paused
                // instead of left to autostart, put back in STANDBY, and RELEASE_PLAYBACK_COMPLETE
                // is reported.
                delayedStart.tryStartPlayback(currentSmilIndex);
                if(playbackPlayer.isDonePlaying()) {
                    Debug.get().info("PlayerStateAndroidImpl, playback state, switching to standby");
                    delayedStart.pausePlayback(true); // don't autostart
                    mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                    statusDispatch.finishPlayback(currentSmilIndex);
                }
                break;

            case PRE_STANDBY:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                break;

            case STANDBY:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                playbackPlayer.stopPlayback();
                canShowPlayer.show();
                canShowVideo.show();
                break;

            case PRE_ADS:
                // PRE_ADS is only a pass-through: the same data is fed back as an ADS input from
                // inside this state-change callback.
                input(Action.ADS, data);
                break;

            case ADS:
                Debug.get().info("PlayerStateAndroidImpl, entering ad state");
                // Tells delayedStart whether content was playing at the moment ads take over.
                delayedStart.enterAdMode(chapteredMediaPlayerControl.asMediaPlayerControl().isPlaying());

                // If current chapter has no ad and playback has not ended, go back to playback
                if (!adController.hasAds(data.getSMILIndex()) && !data.isEnded())
                {
                    Debug.get().info("PlayerStateAndroidImpl No Ads to play");
                    // The new data copies only the chapter change data; the SMIL index and ended
                    // flag are not carried into PLAYBACK. For example, chapter 2 with no ads goes
                    // to PLAYBACK with only that chapter's change data.
                    PlayerStateData playingStateData = new PlayerStateData();
                    playingStateData.setPlayerChapterChangeData(data.getPlayerChapterChangeData());
                    input(PlayerState.Action.PLAYBACK, playingStateData);
                }
                else if (!data.isEnded())
                {
                    PlaylistInfo playlistInfo = hasPlaylistInfo.getPlaylistInfo();

                    // Only for the first chapter and only when its first ad is SSA are the player
                    // and video views shown before the ad starts.
                    if(data.getSMILIndex() == playlistInfo.getFirstChapterIdx() && playlistInfo.isFirstAdSSA())
                    {
                        canShowPlayer.show();
                        canShowVideo.show();
                    }

                    // The player switches to ad play for the chapter before the ad controller is
                    // told of the chapter change.
                    playbackPlayer.switchAdPlay(data.getSMILIndex());

                    adController.onChapterChange(data.getSMILIndex());
                }
                else
                {
                    // playback has ended
                    adController.onFinish();
                }
                break;
        }
    }

    @Override
    public void input(final Action action, final PlayerStateData data)
    {
        // Maps each public Action to the matching PlayerStateCore input; FINISH_MAIN_VID_INIT
        // bypasses the machine, and any action not listed here is ignored.
        switch(action){
            case PRE_PLAYBACK:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_PLAYBACK, data);
                break;

            case PLAYBACK:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PLAYBACK, data);
                break;

            case PRE_STANDBY:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_STANDBY, data);
                break;

            case STANDBY:
                stateMachine.input(PlayerStateCore.Input.REQUEST_STANDBY, data);
                break;

            case PRE_ADS:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_ADS, data);
                break;

            case ADS:
                stateMachine.input(PlayerStateCore.Input.REQUEST_ADS, data);
                break;

            case PAUSE:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PAUSE, data);
                break;

            case FINISH_MAIN_VID_INIT:
                delayedStart.initReady();
                break;
        }
    }

    @Override
    public HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler() {
        // Listeners added here receive every status event this instance fires through the
        // dispatch.
        return this.statusDispatch.getStatusHandler();
    }

}
