// Player library (missing part, rewritten): an event carrying one value to ValueChangeHandlers.
package com.calbeto.event;

public class ValueChangeEvent<T> implements PLEvent<ValueChangeHandler<T>> {
    private final T value;

    public ValueChangeEvent(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public void dispatch(ValueChangeHandler<T> handler) {
        handler.onValueChange(this);
    }
}
