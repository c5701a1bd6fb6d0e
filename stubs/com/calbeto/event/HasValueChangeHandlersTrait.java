// Player library (missing part, rewritten): the handler list behind every HasValueChangeHandlers.
// Handlers run synchronously on the firing thread, in the order they were added; a handler added
// or removed while an event is being fired takes effect from the next event.
package com.calbeto.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HasValueChangeHandlersTrait<T> implements HasValueChangeHandlers<T> {
    private final List<ValueChangeHandler<T>> handlers = new CopyOnWriteArrayList<ValueChangeHandler<T>>();

    @Override
    public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<T> handler) {
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                handlers.remove(handler);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void fireEvent(PLEvent<?> event) {
        for (ValueChangeHandler<T> handler : handlers) {
            ((PLEvent<ValueChangeHandler<T>>) event).dispatch(handler);
        }
    }
}
