/*
 * Wraps an AdkEventBus so that every registration, removal and firing runs as a task on one worker
 * thread, which keeps these operations in submission order. Registration waits for its task to
 * finish, while removal and firing are queued and return at once. A null event, failed
 * registration, and firing or removing after destroy are logged and also reported as
 * PlayerException values to the injected exception listener. Destroy lets the queue drain before
 * stopping the thread.
 */
package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.HasEventDispatcher;
import com.calbeto.adk.player.event.api.ListenerRegistration;
import com.calbeto.adk.player.event.api.data.PlayerEvent;
import com.calbeto.adk.player.event.impl.core.AdkEventBus;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

// Runs listener registration and event firing on the ADK event bus through a single background thread
public class AdkEventBusAndroidImpl implements CanFireEvents, EventDispatcher, HasEventDispatcher, HasLifecycle, Lifecycle {

    private final AdkEventBus adkEventBus;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    /**
     * Single-thread pool: tasks run one at a time in the order submitted, so the bus is touched
     * only from that thread.
     */
    private final ExecutorService executor;

    @Inject
    public AdkEventBusAndroidImpl(HasPlayerExceptionListener hasPlayerExceptionListener) {
        adkEventBus = new AdkEventBus();
        this.hasPlayerExceptionListener =  hasPlayerExceptionListener;
        executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public <H> ListenerRegistration addEventListener(final PlayerEvent.Type<H> type, final H handler) {
        try {
            // get blocks the caller until the worker has registered the handler, so the returned
            // registration refers to a real listener; calling this from a task on the same worker
            // would wait forever behind itself.
            final AddListenerPayload addListenerPayload = (AddListenerPayload) executor.submit(new AddListenerCallable(adkEventBus, type, handler)).get();
            return new ListenerRegistration() {
                @Override
                public void remove() {
                    // don't cancel if executor is shutdown or terminated
                    if (executor.isShutdown() || executor.isTerminated()) {
                        // A shut-down executor would reject the cancel task, so the failure is
                        // reported instead of submitting.
                        Debug.get().error("failed to cancel listener on ADK event bus because thread executor is shutdown");
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to cancel listener on ADK event bus because thread executor is shutdown", 0, 0)));
                    }
                    else {
                        // Removal is queued rather than awaited, so it takes effect only after any
                        // events already submitted.
                        executor.submit(new CancelListenerCallable(addListenerPayload.getListenerRegistration()));
                    }
                }
            };
        } catch (InterruptedException e) {
            Debug.get().error("failed to register handler on ADK event bus due to threading issue: " + e.getMessage());
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
        } catch (ExecutionException e) {
            Debug.get().error("failed to register handler on ADK event bus due to threading issue: " + e.getMessage());
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
        }
        // Reached only when registration failed; a no-op handle lets callers call remove without
        // null checks.
        return new ListenerRegistration() {
            @Override
            public void remove() {
            }
        };
    }

    @Override
    public EventDispatcher asEventDispatcher() {
        return this;
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void destroy() {
        // Stops new tasks while letting queued ones finish; after 60 seconds, or if this thread is
        // interrupted while waiting, shutdownNow interrupts the worker and drops tasks still
        // queued.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ie) {
            executor.shutdownNow();
        }

    }

    @Override
    public void onPause() {
        // nothing to do here
    }

    @Override
    public void onResume() {
        // nothing to do here
    }

    @Override
    public void fireEvent(final Event<?> event) {
        // don't fire if event is null
        if (event == null) {
            Debug.get().error("ADK event bus received null event");
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("ADK event bus received null event", 0, 0)));
        }
        // don't fire if executor is already shutdown or terminated
        else if (executor.isShutdown() || executor.isTerminated()) {
            // Checked before submitting because submit would throw on a shut-down executor; the
            // message uses the class name of the event's type object.
            Debug.get().error("failed to fire event " + event.getAssociatedType().getClass().getName() + " on ADK event bus because thread executor is shutdown");
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to fire event " + event.getAssociatedType().getClass().getName() + " on ADK event bus because thread executor is shutdown", 0, 0)));
        }
        else {
            // Returns without waiting; the event reaches listeners when the worker gets to it,
            // after every earlier task.
            executor.submit(new FireEventCallable(adkEventBus, event));
        }
    }
}
