// Player library (missing part, rewritten): a source of value-change events.
package com.calbeto.event;

public interface HasValueChangeHandlers<T> {
    HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler);

    void fireEvent(PLEvent<?> event);
}
