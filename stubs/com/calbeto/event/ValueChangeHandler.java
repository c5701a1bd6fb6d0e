// Player library (missing part, rewritten): a listener for value-change events.
package com.calbeto.event;

public interface ValueChangeHandler<T> {
    void onValueChange(ValueChangeEvent<T> event);
}
