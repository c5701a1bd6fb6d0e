// Player library (missing part, rewritten).
package com.calbeto.adk.videokernel.api;

import android.view.View;

public interface HasVideoImplementationView {
    View getView();
}
