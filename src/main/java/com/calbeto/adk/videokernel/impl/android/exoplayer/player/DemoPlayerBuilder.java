/*
 * Builds and starts a DemoPlayer for one media URL. The factory picks a renderer builder for the
 * URL, and the new player is then positioned, given listeners, prepared, attached to the surface
 * and handed to the control wrapper. The wrapper, status handler and caption listener given to the
 * constructor are shared by every player this builder makes.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.view.SurfaceHolder;

import com.google.android.exoplayer.util.VerboseLogUtil;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;

/**
 * Creates the DemoPlayer
 */

public class DemoPlayerBuilder {

    /**
     * Chooses the renderer builder for each URL and also supplies the Context that the event
     * logger is built with.
     */
    private final RendererBuilderFactory rendererBuilderFactory;
    private final SurfaceHolder playerSurfaceHolder;
    private final ExoMediaPlayerControlWrapper playerCtrlWrap;
    private final HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler;
    private final DemoPlayer.CaptionListener captionListener;

    public DemoPlayerBuilder(RendererBuilderFactory rendererBuilderFactory,
                             SurfaceHolder playerSurfaceHolder,
                             ExoMediaPlayerControlWrapper playerCtrlWrap,
                             HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler,
                             DemoPlayer.CaptionListener captionListener) {
        this.rendererBuilderFactory = rendererBuilderFactory;
        this.playerSurfaceHolder = playerSurfaceHolder;
        this.playerCtrlWrap = playerCtrlWrap;
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
        this.captionListener = captionListener;
    }

    /**
     * Returns null if creating the renderer builder or the player throws. Otherwise it returns a
     * prepared player with its listeners attached. The same start value goes to the player's
     * seekTo and to the wrapper's initSeek, so both begin at one position.
     */
    public DemoPlayer makeDemoPlayer(String videoUrl, String mimeType, int start,
                                     boolean playWhenReady, boolean enableAudio) {
        DemoPlayer player = null;
        try {
            player = new DemoPlayer(rendererBuilderFactory.makeRenderer(videoUrl, mimeType, enableAudio, playerCtrlWrap));
        } catch (Exception e) {
            return player;
        }


        player.seekTo(start);


        ExoEventLogger eventLogger = new ExoEventLogger(rendererBuilderFactory.getContext());
        ExoErrorHandler errorHandler = new ExoErrorHandler(player, playerSurfaceHolder);


        // startSession resets the error handler's clock and crypto-retry flag, so each new player
        // gets its own single crypto retry and logs times from zero.
        eventLogger.startSession();

        errorHandler.startSession();
        // The error handler uses the control and the status handler in its callbacks without null
        // checks, so both are set before it is added as a listener.
        errorHandler.setPlayerControl(playerCtrlWrap);
        errorHandler.setStatusHandler(hasPlaybackStatusHandler);

        player.addListener(errorHandler);
        player.setCaptionListener(captionListener);
        player.setInfoListener(eventLogger);
        player.setInternalErrorListener(eventLogger);
        // Enables verbose logging under the same tag string that ExoErrorHandler logs with.
        VerboseLogUtil.setEnabledTags("ExoEventLogger");
        VerboseLogUtil.setEnableAllTags(true);

        player.prepare();
        player.setSurface(playerSurfaceHolder.getSurface());
        player.setPlayWhenReady(playWhenReady);
        // The wrapper only receives the player's control after prepare and the surface have been
        // set up.
        playerCtrlWrap.setMediaPlayerControl(player.getPlayerControl());
        playerCtrlWrap.initSeek(start);
        return player;
    }

}
