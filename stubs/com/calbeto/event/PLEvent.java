// Player library (missing part, rewritten): an event that knows how to reach its handler type.
package com.calbeto.event;

public interface PLEvent<H> {
    void dispatch(H handler);
}
