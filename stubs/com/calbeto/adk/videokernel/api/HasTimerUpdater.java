// Player library (missing part, rewritten).
package com.calbeto.adk.videokernel.api;

public interface HasTimerUpdater {
    TimerUpdater asTimerUpdater();
}
