/*
 * Turns the seek phases reported by the injected SeekHandler into customer-facing events on the
 * named customer event bus. The constructor subscribes once and keeps the registration. START_SEEK
 * becomes a MediaSeekStartEvent, FINISH_SEEK becomes a MediaSeekCompleteEvent followed by a
 * MediaSeekEvent, and every other phase is dropped. destroy detaches the subscription, while pause
 * and resume have no effect.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaSeekCompleteEvent;
import com.calbeto.adk.player.event.api.data.MediaSeekEvent;
import com.calbeto.adk.player.event.api.data.MediaSeekStartEvent;
import com.calbeto.adk.player.event.dispatcher.api.SeekCompletedDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class SeekCompletedDispatcherDefaultImpl implements SeekCompletedDispatcher, Lifecycle {

    /**
     * Holds the subscription made in the constructor so that destroy can remove it.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<>();

    @Inject
    public SeekCompletedDispatcherDefaultImpl(final SeekHandler seekHandler,
                                              @Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents) {

        handlerRegistrations.add(seekHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<SeekStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<SeekStateChange> event) {
                // Every event is built from the SeekInfo of the incoming change, so customers see
                // the start, end and clip that the seek handler computed.
                switch (event.getValue().getState()) {
                    case START_SEEK:
                        canFireCustomerEvents.fireEvent(new MediaSeekStartEvent(event.getValue().getSeekInfo()));
                        break;
                    // Two events go out in a fixed order: first the completion, then the generic
                    // seek event, both carrying the same SeekInfo.
                    case FINISH_SEEK:
                        canFireCustomerEvents.fireEvent(new MediaSeekCompleteEvent(event.getValue().getSeekInfo()));
                        canFireCustomerEvents.fireEvent(new MediaSeekEvent(event.getValue().getSeekInfo()));
                        break;
                    // POST_START_SEEK, PRE_FINISH_SEEK and POST_FINISH_SEEK land here and produce
                    // nothing for customers.
                    default:
                        break;
                }
            }
        }));
    }

    @Override
    public Lifecycle getLifecycle() {
        // Returns itself so that whatever drives the Lifecycle calls destroy on this instance.
        return this;
    }

    @Override
    public void destroy() {
        for (HandlerRegistration handlerRegistration : handlerRegistrations) {
            handlerRegistration.removeHandler();
        }
    }

    @Override
    public void onPause() {
        //nothing to do
    }

    @Override
    public void onResume() {
        //nothing to do
    }

}
