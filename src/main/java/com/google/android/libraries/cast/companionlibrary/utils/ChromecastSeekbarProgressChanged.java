/*
 * Carries a single float seekbar progress value, set once at construction and only read afterward.
 */
package com.google.android.libraries.cast.companionlibrary.utils;

public class ChromecastSeekbarProgressChanged {

    private float progress;

    public ChromecastSeekbarProgressChanged(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}
