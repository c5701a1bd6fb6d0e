// Player library (missing part, rewritten).
package com.calbeto.adk.lifecycle;

public interface HasLifecycle {
    Lifecycle getLifecycle();
}
