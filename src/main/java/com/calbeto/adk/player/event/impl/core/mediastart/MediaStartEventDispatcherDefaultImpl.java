/*
 * Feeds customer event bus states and seek states into a MediaLoadStartSeekCacheDispatcher, which
 * fires media load start and media start events. The constructor builds that dispatcher and
 * registers two value-change handlers, keeping the registrations for destroy. STARTING_CLIP,
 * PLAYING_CLIP and LOADING_RELEASE map to startingClip, playClip and loadRelease; START_SEEK and
 * PRE_FINISH_SEEK map to startSeek and finishSeek. All calls into the dispatcher, and the
 * teardown, run under this instance's monitor, either through a synchronized method or through a
 * block on the same object.
 */
package com.calbeto.adk.player.event.impl.core.mediastart;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaStartEventDispatcherDefaultImpl implements MediaStartEventDispatcher {

    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private final Lifecycle lifecycle = new MediaStartEventLifecycle();
    private final CanFireEvents canFireCustomerEvents;

    /**
     * Shared by both handlers and holds the seeking flag and any held clip.
     */
    final MediaLoadStartSeekCacheDispatcher startSeekDispatcher;

    @Inject
    public MediaStartEventDispatcherDefaultImpl(@Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents,
                                                @Named("playerStateHasTextTracks") final HasTextTracks playerStateHasTextTracks,
                                                final CustomerEventBusState customerEventBusState,
                                                final SeekHandler seekHandler) {
        this.canFireCustomerEvents = canFireCustomerEvents;
        this.startSeekDispatcher = new MediaLoadStartSeekCacheDispatcher(canFireCustomerEvents, playerStateHasTextTracks);


        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {

            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> valueChangeEvent) {
                customerEventBusStateChangeHandler(valueChangeEvent.getValue());
            }

        }));

        handlerRegistrations.add(seekHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<SeekStateChange>() {

            @Override
            public void onValueChange(ValueChangeEvent<SeekStateChange> valueChangeEvent) {

                // Locks the outer instance, the same monitor as the synchronized bus handler, so
                // seek and bus callbacks cannot interleave in the dispatcher's state.
                synchronized (MediaStartEventDispatcherDefaultImpl.this) {
                    switch (valueChangeEvent.getValue().getState()) {
                        case START_SEEK:
                            startSeekDispatcher.startSeek();
                            break;
                        // Held clip events are fired when PRE_FINISH_SEEK is reported, while the
                        // media end dispatcher ends its seek on POST_FINISH_SEEK. Other seek
                        // states are ignored.
                        case PRE_FINISH_SEEK:
                            startSeekDispatcher.finishSeek();
                            break;
                    }
                }
            }

        }));

    }

    private synchronized void customerEventBusStateChangeHandler(final CustomerEventBusStateChange customerEventBusStateChange) {

        // The clip is read for every state but is unused by LOADING_RELEASE. A null clip in
        // STARTING_CLIP or PLAYING_CLIP would throw inside the dispatcher when isAd is checked.
        final Clip clip = customerEventBusStateChange.getClip();

        // States other than these three are ignored.
        switch (customerEventBusStateChange.getState()) {
            case STARTING_CLIP:
                startSeekDispatcher.startingClip(clip);
                break;
            case PLAYING_CLIP:
                startSeekDispatcher.playClip(clip);
                break;
            case LOADING_RELEASE:
                startSeekDispatcher.loadRelease();
                break;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private class MediaStartEventLifecycle implements Lifecycle {

        @Override
        public void destroy() {
            // Runs on the same monitor as the handlers, so registrations are not removed in the
            // middle of a dispatch. Each registration is taken off the front of the list before
            // its handler is removed.
            synchronized (MediaStartEventDispatcherDefaultImpl.this) {
                while (!handlerRegistrations.isEmpty()) {
                    final HandlerRegistration handlerRegistration = handlerRegistrations.remove(0);
                    handlerRegistration.removeHandler();
                }
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    }

}
