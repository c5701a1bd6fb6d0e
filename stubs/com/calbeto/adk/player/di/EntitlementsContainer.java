// Player library (missing part, rewritten): the app's entitlements (may be null).
package com.calbeto.adk.player.di;

import com.calbeto.adk.drm.Entitlements;

public class EntitlementsContainer {
    private final Entitlements entitlements;

    public EntitlementsContainer(Entitlements entitlements) {
        this.entitlements = entitlements;
    }

    public Entitlements getEntitlements() {
        return entitlements;
    }
}
