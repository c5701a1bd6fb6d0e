// Player library (missing part, rewritten).
package com.calbeto.adk.plugins.ads.ssa.shared;

public interface HasControls {
    Controls asControls();
}
