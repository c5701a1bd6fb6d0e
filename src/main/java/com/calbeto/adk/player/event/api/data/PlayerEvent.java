/*
 * Base for player events that adds a live/dead lifecycle on top of the event bus Event. kill()
 * marks the event dead and clears its source, after which getSource() trips an assertion when Java
 * assertions are enabled; revive() makes it live again, also with a null source. Subclasses supply
 * dispatch and their associated Type.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;

public abstract class PlayerEvent<H> extends Event<H> {
    protected PlayerEvent() {
    }

    private boolean dead;

    @Override
    public Object getSource() {
        assertLive();
        return super.getSource();
    }

    protected void assertLive() {
        assert !dead : "This event has already finished being processed by its original handler manager, " +
                "so you can no longer access it";
    }

    protected final boolean isLive() {
        return !dead;
    }

    protected void kill() {
        dead = true;
        setSource(null);
    }

    protected void revive() {
        dead = false;
        setSource(null);
    }

    /**
     * Package-private path that sets the source through Event.setSource directly, leaving the dead
     * flag unchanged.
     */
    void overrideSource(Object source) {
        super.setSource(source);
    }

    public static class Type<H> extends com.calbeto.pdk.eventbus.api.data.Event.Type<H> {
        private final String eventType;

        public Type(String eventType) {
            this.eventType = eventType;
        }

        @Override
        public String toString() {
            return eventType;
        }

    }


    @Override
    public abstract void dispatch(H handler);

    @Override
    public abstract Event.Type<H> getAssociatedType();
}
