package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.BaseTrigger;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.EventTrigger;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.MillisecondTrigger;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.PercentageTrigger;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.TrackingCallerFactoryImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The Class TriggerProcessor.
 */
public class TriggerProcessor implements Lifecycle
{
    /**
     * The clip index to tracking url map.
     */
    protected Map<Integer, List<TrackingUrl>> clipIndexToTrackingUrlMap = new HashMap<Integer, List<TrackingUrl>>();

    /**
     * The empty clip.
     */
    public final Clip EMPTY_CLIP = new Clip();

    /**
     * The empty playlist.
     */
    public final Playlist EMPTY_PLAYLIST = new Playlist();

    /**
     * The current clip.
     */
    protected Clip currentClip = EMPTY_CLIP;

    /**
     * The pool has one thread; the executor follows this processor's destroy, onPause and
     * onResume.
     */
    private HttpExecutor executor = new HttpExecutor(Executors.newFixedThreadPool(1), new TrackingCallerFactoryImpl());

    protected List<BaseTrigger> triggerList = new ArrayList<BaseTrigger>();

    /**
     * Instantiates a new trigger processor.
     *
     * @param canFireCustomerEvents the can fire customer events
     * @param contentSequencer
	 *            contentSequencer
     * 
     */
    public TriggerProcessor(CanFireEvents canFireCustomerEvents,
    		ContentSequencer contentSequencer) {
        // Each tracking URL is offered to every trigger in this list that accepts it, in this
        // order.
        triggerList.add(new MillisecondTrigger(canFireCustomerEvents, executor, contentSequencer));
        triggerList.add(new EventTrigger(canFireCustomerEvents, executor, contentSequencer));
        triggerList.add(new PercentageTrigger(canFireCustomerEvents, executor, contentSequencer));
    }

    /**
     * Sets the release playlist.
     *
     * @param playlist the new release playlist
     */
    public void setReleasePlaylist(Playlist playlist) {
        // Clearing first means no URLs from a previous release remain.
        clipIndexToTrackingUrlMap.clear();
        // EMPTY_PLAYLIST is compared by identity; a different empty Playlist is still iterated.
        // When two clips share an index, the later clip's URLs win.
        if (playlist != EMPTY_PLAYLIST) {
            List<Clip> clipList = playlist.getClips();
            for (Clip clip : clipList) {
                clipIndexToTrackingUrlMap.put(clip.getClipIndex(), clip.getTrackingURLs());
            }
        }
    }

    /**
     * Sets the current clip.
     *
     * @param clip the new current clip
     */
    public void setCurrentClip(Clip clip) {
        for (BaseTrigger baseTrigger : triggerList) {
            // Every trigger gets the clip, including EMPTY_CLIP when a clip or release ends.
            baseTrigger.setCurrentClip(clip);
        }
        this.currentClip = clip;
    }

    /**
     * On position tick.
     *
     * @param currentPosition the current position
     */
    public void onPositionTick(int currentPosition) {
        // don't fire events if no clip has been played yet
        if (currentClip != EMPTY_CLIP && currentPosition != -1) {
            // A position of -1 is skipped as well.
            tryFireTrigger(new TriggerParamHolder(currentPosition));
        }
    }

    /**
     * On event tracking url.
     *
     * @param event the event
     */
    public void onEventTrackingUrl(ValueChangeEvent<?> event) {
        // don't fire events if no clip has been played yet
        if (currentClip != EMPTY_CLIP && event != null) {
            tryFireTrigger(new TriggerParamHolder(event));
        }
    }

    private void tryFireTrigger(TriggerParamHolder triggerParam) {
        // A clip whose index is not in the map gets null and fires nothing.
        List<TrackingUrl> trackingUrls = clipIndexToTrackingUrlMap.get(currentClip.getClipIndex());
        // if the current clip has no tracking urls there is nothing to fire
        if (trackingUrls != null) {

            // try to fire clip
            for (TrackingUrl trackingUrl : trackingUrls) {
                // A URL that no trigger accepts is skipped; one accepted by several triggers is
                // offered to each.
                List<BaseTrigger> processableTriggers = findProcessableTriggers(trackingUrl);
                // loop over and process these formats
                for (BaseTrigger baseTrigger : processableTriggers) {
                	triggerParam.tryFire(baseTrigger, trackingUrl);
                }
            }

        }
    }

    /**
     * Find processable triggers.
     *
     * @param trackingUrl the tracking url
     * @return the list
     */
    private List<BaseTrigger> findProcessableTriggers(TrackingUrl trackingUrl) {
        List<BaseTrigger> triggers = new ArrayList<BaseTrigger>();
        for (BaseTrigger baseTrigger : triggerList) {
            if (baseTrigger.canProcessTrackingUrl(trackingUrl)) {
                triggers.add(baseTrigger);
            }
        }
        return triggers;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calbeto.adk.lifecycle.Lifecycle#destroy()
     */
    @Override
    public void destroy() {
        // Only the executor is stopped; the triggers and the URL map keep their state.
        executor.destroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calbeto.adk.lifecycle.Lifecycle#onPause()
     */
    @Override
    public void onPause() {
        executor.onPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calbeto.adk.lifecycle.Lifecycle#onResume()
     */
    @Override
    public void onResume() {
        executor.onResume();
    }

}
