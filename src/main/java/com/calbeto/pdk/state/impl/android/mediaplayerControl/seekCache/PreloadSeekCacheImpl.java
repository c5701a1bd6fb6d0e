/*
 * Stores one preload seek position, taken only while enabled; clear resets it to empty and
 * disables, so setEnabled(true) must precede the next stored seek.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache;

import javax.inject.Inject;

/**
 * Simple PreloadSeekCache implementation that works on the android
 * platform.
 */
public class PreloadSeekCacheImpl implements PreloadSeekCache {

    /**
     * -1 means empty, so storing -1 also reads as no cached value.
     */
    private int preloadSeekLocation = -1;
    private boolean enabled;

    @Inject
    public PreloadSeekCacheImpl() {
    }

    @Override
    public void setSeekLocation(int customerSeekLocation) {
        // Disabled calls are dropped, leaving the prior value.
        if(enabled) {
            preloadSeekLocation = customerSeekLocation;
        }
    }

    @Override
    public int getSeekLocation() {
        return preloadSeekLocation;
    }

    @Override
    public void clear() {
        preloadSeekLocation = -1;
        enabled = false;
    }

    @Override
    public boolean hasCacheValue() {
        return preloadSeekLocation != -1;
    }

    @Override
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
}
