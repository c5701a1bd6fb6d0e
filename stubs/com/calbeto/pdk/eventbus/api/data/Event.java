// Player library (missing part, rewritten): a typed event of the customer event bus; the bus
// delivers it to the handlers registered for its associated type.
package com.calbeto.pdk.eventbus.api.data;

public abstract class Event<H> {
    private Object source;

    public abstract Type<H> getAssociatedType();

    public abstract void dispatch(H handler);

    public Object getSource() {
        return source;
    }

    protected void setSource(Object source) {
        this.source = source;
    }

    /** Identifies a kind of event; compared by identity. */
    public static class Type<H> {
    }
}
