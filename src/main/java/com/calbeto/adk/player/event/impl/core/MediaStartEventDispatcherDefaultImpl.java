/*
 * Translates customer event bus state changes into media events. STARTING_CLIP fires a
 * MediaLoadStartEvent, and PLAYING_CLIP fires a MediaStartEvent that also carries the text tracks
 * read from the player-state track source at that moment. The constructor registers the single
 * state-change handler, and destroy on the returned lifecycle detaches it. Pause and resume do
 * nothing.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaLoadStartEvent;
import com.calbeto.adk.player.event.api.data.MediaStartEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaStartEventDispatcherDefaultImpl implements MediaStartEventDispatcher {
    


	private final Lifecycle lifecycle = new MediaStartEventLifecycle();
	private final CanFireEvents canFireCustomerEvents;
	private final HasTextTracks playerStateHasTextTracks;
	/**
	 * Holds the constructor's subscription so that destroy can detach it.
	 */
	private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
	
	@Inject
	public MediaStartEventDispatcherDefaultImpl(@Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
            @Named("playerStateHasTextTracks") HasTextTracks playerStateHasTextTracks,
            CustomerEventBusState  customerEventBusState){
		this.canFireCustomerEvents = canFireCustomerEvents;
		this.playerStateHasTextTracks = playerStateHasTextTracks;

		handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(
			new ValueChangeHandler<CustomerEventBusStateChange>() {

				@Override
				public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event) {
					customerEventBusStateChangeHandler(event.getValue());
				}
			}));
	}

	/**
	 * Synchronized so that handling a change and removing registrations never interleave. States
	 * other than the two handled cases produce no event.
	 */
	private synchronized void customerEventBusStateChangeHandler(CustomerEventBusStateChange customerEventBusStateEvent){
		switch(customerEventBusStateEvent.getState()){
			case STARTING_CLIP:
				MediaLoadStartEvent mediaLoadStartEvent = new MediaLoadStartEvent(customerEventBusStateEvent.getClip());
				canFireCustomerEvents.fireEvent(mediaLoadStartEvent);
				break;
			case PLAYING_CLIP:
				// Text tracks are read when playback starts, not when the clip begins loading, so
				// the event carries the tracks known at play time.
				MediaStartEvent mediaStartEvent = new MediaStartEvent(customerEventBusStateEvent.getClip(), playerStateHasTextTracks.getTextTracks());
				canFireCustomerEvents.fireEvent(mediaStartEvent);
				break;
		}
	}

   @Override
   public Lifecycle getLifecycle(){

   	   return lifecycle;
   }

   private class MediaStartEventLifecycle implements Lifecycle{

   	
   	@Override
		public void destroy(){
			// Detaches the bus subscription, after which this dispatcher fires no further
			// load-start or start events.
			removeHandlerRegistrations();
		}

	
		public void onPause() {}

	
		public void onResume() {}
   }

	private synchronized void removeHandlerRegistrations(){
		// Drains from the head so that each registration is removed once and the list ends empty,
		// which leaves repeated destroy calls with nothing to do.
		while(!handlerRegistrations.isEmpty()){
			handlerRegistrations.remove(0).removeHandler();
		}
	}
}
