// Player library (missing part, rewritten): the handle that detaches a value-change handler.
package com.calbeto.event;

public interface HandlerRegistration {
    void removeHandler();
}
