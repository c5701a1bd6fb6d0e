/*
 * Makes text-track selection asynchronous by running each request on the player thread. Every
 * setter wraps its call in a Runnable and submits it to the player thread's executor, which then
 * calls a TextTracksClientDefaultImpl built in the constructor. If that executor is shut down or
 * terminated, the request is dropped and a PlayerException goes to the player exception listener
 * instead. getLifecycle is passed straight through to the wrapped client, on the caller's thread.
 */
package com.calbeto.adk.texttracks.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.texttracks.api.TextTracksClient;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.eventbus.api.CanFireEvents;

import javax.inject.Inject;
import javax.inject.Named;

public class TextTracksClientAndroidImpl implements TextTracksClient {
    /**
     * The client that does the actual selection; the setters below reach it only through tasks run
     * on the player thread.
     */
    private final TextTracksClient textTracksClient;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject

    public TextTracksClientAndroidImpl(@Named("playerStateHasTextTracks") HasTextTracks playerStateHasTextTracks,
                                       @Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
                                       CustomerEventBusState customerEventBusState,
                                       HasPlayerThread hasPlayerThread,
                                       HasPlayerExceptionListener hasPlayerExceptionListener,
                                       @Named("hasTextTracksVideoImplementation") HasTextTracks hasTextTracksVideoImplementation) {

        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        // Building the default client here registers its release-state handler on
        // customerEventBusState, so track lists start loading as soon as this object exists.
        this.textTracksClient=new TextTracksClientDefaultImpl(playerStateHasTextTracks,
                canFireCustomerEvents,
                customerEventBusState,
                hasTextTracksVideoImplementation);
    }

    @Override
    public void setTextTrackByIndex(final int index) {
        // The index parameter is final so the anonymous Runnable can capture it; the selection
        // happens later on the player thread, not before this method returns.
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                textTracksClient.setTextTrackByIndex(index);
            }
        });
    }

    @Override
    public void setTextTrackByLanguage(final String language) {
        // Same pattern as setTextTrackByIndex: the language is captured and applied later on the
        // player thread.
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                textTracksClient.setTextTrackByLanguage(language);
            }
        });
    }

    @Override
    public void setTextTrackByLanguage(final String language, final boolean closedCaptions) {
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                textTracksClient.setTextTrackByLanguage(language, closedCaptions);
            }
        });
    }

    /**
     * Not routed through the player thread, so lifecycle calls such as onResume run directly on
     * whichever thread calls them.
     */
    @Override
    public Lifecycle getLifecycle() {
        return textTracksClient.getLifecycle();
    }

    private void submitRunnable(Runnable runnable){
        // A task is submitted only while the executor is neither shut down nor terminated;
        // otherwise the selection is discarded and a PlayerException, with both numeric arguments
        // 0, is fired as a value change.
        if(!hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() &&
                !hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()){
            hasPlayerThread.getPlayerThread().asExecutorService().submit(runnable);
        }else{
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to access text tracks because player thread is unavailable.", 0, 0)));
        }
    }
}
