package com.calbeto.adk.player.event.impl.core.tracking.handlers;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

/**
 * The Class MediaPlayTimerStatusHandler.
 */
public class MediaPlayTimerStatusHandler implements ValueChangeHandler<MediaPlayingTimerStatus>
{

    /**
     * The player state playback metrics.
     */
    private final HasPlaybackMetrics playerStatePlaybackMetrics;

    /**
     * The trigger processor.
     */
    private TriggerProcessor triggerProcessor;

    /**
     * Instantiates a new media play timer status handler.
     *
     * @param playerStatePlaybackMetrics the player state playback metrics
     * @param triggerProcessor the trigger processor
     */
    public MediaPlayTimerStatusHandler(HasPlaybackMetrics playerStatePlaybackMetrics, TriggerProcessor triggerProcessor) {
        super();
        this.playerStatePlaybackMetrics = playerStatePlaybackMetrics;
        this.triggerProcessor = triggerProcessor;
    }

    /* (non-Javadoc)
     * @see com.calbeto.event.ValueChangeHandler#onValueChange(com.calbeto.event.ValueChangeEvent)
     */
    public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> event) {
        // The event's own value is not used; the position is read from the playback metrics on
        // each status change. A position of -1 is dropped by the processor.
        triggerProcessor.onPositionTick(playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition());
    }
}
