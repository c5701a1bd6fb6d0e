/*
 * Turns customer event bus states and seek states into calls on a MediaEndSeekCacheDispatcher,
 * which decides when a MediaEndEvent is fired. The constructor registers one value-change handler
 * on each source and keeps both registrations so that the lifecycle's destroy can remove them.
 * Both handlers go through synchronized methods on this instance, so bus and seek callbacks never
 * interleave inside the shared dispatcher. Pause and resume do nothing.
 */
package com.calbeto.adk.player.event.impl.core.mediaend;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaEndEventDispatcherDefaultImpl implements MediaEndEventDispatcher {

    private final Lifecycle lifecycle = new MediaEndEventLifecycle();

    private class MediaEndEventLifecycle implements Lifecycle {

        @Override
        public void destroy() {
            // removeHandlerRegistrations drains the whole list under the instance lock, so one
            // pass normally ends the loop.
            while (!handlerRegistrations.isEmpty()) {
                removeHandlerRegistrations();
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    }

    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    /**
     * Holds the current clip and the seek flags used by both handlers; in this class it is only
     * touched from the two synchronized handler methods.
     */
    MediaEndSeekCacheDispatcher endSeekDispatcher = null;

    @Inject
    public MediaEndEventDispatcherDefaultImpl(@Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents, final CustomerEventBusState customerEventBusState, final SeekHandler seekHandler) {
        // Created before either handler is registered, because both handlers call into it.
        endSeekDispatcher = new MediaEndSeekCacheDispatcher(canFireCustomerEvents);

        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {

            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> valueChangeEvent) {
                handleCustomerEventBusStateChange(valueChangeEvent.getValue());
            }

        }));

        handlerRegistrations.add(seekHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<SeekStateChange>() {

            @Override
            public void onValueChange(ValueChangeEvent<SeekStateChange> valueChangeEvent) {
                MediaEndEventDispatcherDefaultImpl.this.handleSeekStateChange(valueChangeEvent);
            }

        }));
    }


    private synchronized void handleSeekStateChange(ValueChangeEvent<SeekStateChange> valueChangeEvent) {
        final SeekStateChange stateChange = valueChangeEvent.getValue();
        switch (stateChange.getState()) {
            case POST_START_SEEK:
                // Both the current clip and the seek target clip are dereferenced, so a
                // POST_START_SEEK change without them throws here.
                final Clip currentClip = stateChange.getCurrentClip();
                // Compares clip indexes: current index 2 and target index 5 gives true, so a
                // content clip gets one MediaEndEvent for the seek; a seek within index 2 gives
                // false and fires nothing for content, while an ad clip fires either way.
                boolean changesChapter = currentClip.getClipIndex() != stateChange.getSeekInfo().getClip().getClipIndex();
                endSeekDispatcher.startSeek(currentClip, changesChapter);
                break;
            case POST_FINISH_SEEK:
                Debug.get().log("MediaEndEventDispatcherDefaultImpl, POST_FINISH_SEEK");
                // Clears the seeking flag and the fired-for-seek flag, so that the next seek to
                // another chapter can fire again.
                endSeekDispatcher.finishSeek();
                break;
            default:
                break;
        }
    }

    private synchronized void handleCustomerEventBusStateChange(final CustomerEventBusStateChange customerEventBusStateChange) {

        // There is no default case, so states other than these three are ignored. LOADING_RELEASE
        // forgets the clip, POST_PLAYING_CLIP records the clip that later reports use, and
        // ENDING_CLIP fires unless a content clip is mid-seek.
        switch (customerEventBusStateChange.getState()) {
            case LOADING_RELEASE:
                endSeekDispatcher.loadRelease();
                break;
            case POST_PLAYING_CLIP:
                endSeekDispatcher.playingClip(customerEventBusStateChange.getClip());
                break;
            case ENDING_CLIP:
                endSeekDispatcher.endingClip();
                break;
        }
    }

    /**
     * Each registration is taken from the front of the list before its handler is removed, so a
     * removal that throws has already left the list.
     */
    private synchronized void removeHandlerRegistrations() {
        while (!handlerRegistrations.isEmpty()) {
            final HandlerRegistration handlerRegistration = handlerRegistrations.remove(0);
            handlerRegistration.removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }


}
