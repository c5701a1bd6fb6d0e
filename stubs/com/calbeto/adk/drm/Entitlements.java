// Player library (missing part, rewritten): the entitlements handed to the player (none by the app).
package com.calbeto.adk.drm;

public class Entitlements {
    private final String entitlements;

    public Entitlements(String entitlements) {
        this.entitlements = entitlements;
    }

    public String getEntitlements() {
        return entitlements;
    }
}
