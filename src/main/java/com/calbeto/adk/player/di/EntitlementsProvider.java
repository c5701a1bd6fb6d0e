/*
 * Returns the container's entitlements, or a new Entitlements built with null when the container
 * holds none.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.drm.Entitlements;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The entitlements provider.
 */
public class EntitlementsProvider implements Provider<Entitlements> {
    private final EntitlementsContainer entitlementsContainer;

    @Inject
    public EntitlementsProvider(EntitlementsContainer entitlementsContainer) {
        this.entitlementsContainer = entitlementsContainer;
    }

    /**
     * Returns an Entitlements instance.
     *
     * @return an Entitlements instance
     */
    @Override
    public Entitlements get() {
        // getEntitlements is called twice when it is set; when it is not, each get builds a fresh
        // fallback instance.
        return entitlementsContainer.getEntitlements()!=null ? entitlementsContainer.getEntitlements() : new Entitlements(null);
    }
}
