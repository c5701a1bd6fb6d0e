// Player library (missing part, rewritten): the pause/resume/destroy contract of player parts.
package com.calbeto.adk.lifecycle;

public interface Lifecycle {
    void onPause();

    void onResume();

    void destroy();
}
