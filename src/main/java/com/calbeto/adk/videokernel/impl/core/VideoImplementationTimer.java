/*
 * Keeps the video implementation's timer informed of the total sequence duration. On each content
 * change it recomputes the largest absolute end time across all tracks of the content sequencer's
 * sequence. On each media playing timer status change it pushes the last computed value to the
 * video implementation's timer updater. Both handler registrations are held so destroy() can
 * detach them.
 */
package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VideoImplementationTimer implements HasLifecycle, Lifecycle {
    private final List<HandlerRegistration> handlerRegistrations  = new ArrayList<HandlerRegistration>();

    /**
     * Stays -1 until the first content change, and also whenever the sequence has no contents, so
     * a timer status change before then passes -1 to the updater.
     */
    private long duration = -1;


    @Inject
    public VideoImplementationTimer(final VideoImplementation videoImplementation,
                                    MediaPlayingTimer mediaPlayingTimer,
                                    final ContentSequencer contentSequencer) {
        handlerRegistrations.add(contentSequencer
                .getContentChangeHandler()
                .addValueChangeHandler(
                        new ValueChangeHandler<ContentChange>() {
                            @Override
                            public void onValueChange(ValueChangeEvent<ContentChange> event) {
                                Sequence sequence = contentSequencer.getSequence();
                                // Resetting before the scan lets the value drop when the new
                                // sequence ends earlier. Example: contents ending at 30000 and
                                // 45000 give 45000.
                                duration = -1;
                                for (Track track : sequence.getTracks()) {
                                    for (Content content : track.getContents()) {
                                        // Keeps the maximum absolute end time over every content
                                        // of every track. It is recomputed from the current
                                        // sequence on each change.
                                        duration = content.getAbsoluteEndTime()>duration ? content.getAbsoluteEndTime() : duration;
                                    }
                                }
                            }
                        }
                )
        );
        handlerRegistrations.add(mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(new ValueChangeHandler<MediaPlayingTimerStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeEvent) {
                // Reads the shared duration field, so it sends whatever the most recent content
                // change computed.
                videoImplementation.asTimerUpdater().update(duration);
            }
        }));
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void destroy() {
        // Removes from the front until the list is empty, calling removeHandler once per
        // registration; a second destroy() finds the list empty and does nothing.
        while(!handlerRegistrations.isEmpty()){
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
