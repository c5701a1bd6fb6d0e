/*
 * Guice module that wires the customer event bus, its dispatchers and its handlers. One
 * AdkEventBusAndroidImpl singleton is exposed under three named interfaces, so code that injects
 * the customer event firer, the customer event dispatcher or the customer event bus lifecycle
 * reaches the same bus. The container comes from CustomerEventBusProvider. The media start, media
 * end, release, playing, tracking, seek-completed and pause dispatchers, the bus state, and the
 * pause and seek handlers are each bound to a default implementation as a singleton.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaPlayingDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.ReleaseEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekCompletedDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.impl.android.AdkEventBusAndroidImpl;
import com.calbeto.adk.player.event.impl.core.CustomerEventBusStateDefaultImpl;
import com.calbeto.adk.player.event.impl.core.MediaPlayingDispatcherDefaultImpl;
import com.calbeto.adk.player.event.impl.core.PauseDispatcherDefaultImpl;
import com.calbeto.adk.player.event.impl.core.PauseHandlerDefaultImpl;
import com.calbeto.adk.player.event.impl.core.ReleaseEventDispatcherDefaultImpl;
import com.calbeto.adk.player.event.impl.core.SeekCompletedDispatcherDefaultImpl;
import com.calbeto.adk.player.event.impl.core.SeekHandlerDefaultImpl;
import com.calbeto.adk.player.event.impl.core.mediaend.MediaEndEventDispatcherDefaultImpl;
import com.calbeto.adk.player.event.impl.core.mediastart.MediaStartEventDispatcherDefaultImpl;
import com.calbeto.adk.player.event.impl.core.tracking.TrackingDispatcher;
import com.calbeto.adk.player.event.impl.core.tracking.TrackingDispatcherDefaultImpl;
import com.calbeto.pdk.eventbus.api.CanFireEvents;

import javax.inject.Singleton;

public class CustomerEventBusModule extends AbstractModule {
	@Override
	protected void configure() {
		// Scoping the concrete class itself makes the three named bindings below resolve to one
		// shared instance, instead of one instance per interface.
		bind(AdkEventBusAndroidImpl.class).in(Singleton.class);
		// These names have to match the @Named values at the injection points exactly, for example
		// "CanFireCustomerEvents".
		bind(CanFireEvents.class).annotatedWith(Names.named("CanFireCustomerEvents")).to(AdkEventBusAndroidImpl.class).in(Singleton.class);
		bind(EventDispatcher.class).annotatedWith(Names.named("CustomerEventDispatcher")).to(AdkEventBusAndroidImpl.class).in(Singleton.class);
		bind(Lifecycle.class).annotatedWith(Names.named("CustomerEventBusLifecycle")).to(AdkEventBusAndroidImpl.class).in(Singleton.class);
        
		bind(CustomerEventBusContainer.class).toProvider(CustomerEventBusProvider.class).in(Singleton.class);

		bind(MediaStartEventDispatcher.class).to(MediaStartEventDispatcherDefaultImpl.class).in(Singleton.class);
		bind(MediaEndEventDispatcher.class).to(MediaEndEventDispatcherDefaultImpl.class).in(Singleton.class);
		bind(ReleaseEventDispatcher.class).to(ReleaseEventDispatcherDefaultImpl.class).in(Singleton.class);
		bind(MediaPlayingDispatcher.class).to(MediaPlayingDispatcherDefaultImpl.class).in(Singleton.class);
		bind(TrackingDispatcher.class).to(TrackingDispatcherDefaultImpl.class).in(Singleton.class);
		bind(SeekCompletedDispatcher.class).to(SeekCompletedDispatcherDefaultImpl.class).in(Singleton.class);
		bind(PauseDispatcher.class).to(PauseDispatcherDefaultImpl.class).in(Singleton.class);

		// Singleton scope means every injection point in this injector receives the same state and
		// handler instances.
		bind(CustomerEventBusState.class).to(CustomerEventBusStateDefaultImpl.class).in(Singleton.class);
		bind(PauseHandler.class).to(PauseHandlerDefaultImpl.class).in(Singleton.class);
		bind(SeekHandler.class).to(SeekHandlerDefaultImpl.class).in(Singleton.class);
	}
}
