// Stand-in for the Cast Companion Library: the cast set-up the app chooses. Only the receiver
// application id is kept; the other options concern a connected device, and none is ever found.
package com.google.android.libraries.cast.companionlibrary.cast;

import java.util.Locale;

/**
 * Builds a configuration holding just the receiver application id, which VideoCastManager reads
 * for its log lines; every other builder call returns the builder unchanged, so its arguments have
 * no effect.
 */
public class CastConfiguration {

    final String applicationId;

    private CastConfiguration(String applicationId) {
        this.applicationId = applicationId;
    }

    public static class Builder {

        private final String applicationId;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public Builder enableAutoReconnect() {
            return this;
        }

        public Builder enableCaptionManagement() {
            return this;
        }

        public Builder enableDebug() {
            return this;
        }

        public Builder enableLockScreen() {
            return this;
        }

        public Builder enableNotification() {
            return this;
        }

        public Builder enableWifiReconnection() {
            return this;
        }

        public Builder setCastControllerImmersive(boolean immersive) {
            return this;
        }

        public Builder setLaunchOptions(boolean relaunchIfRunning, Locale locale) {
            return this;
        }

        public Builder setNextPrevVisibilityPolicy(int policy) {
            return this;
        }

        public Builder addNotificationAction(int action, boolean showInCompact) {
            return this;
        }

        public Builder setForwardStep(int seconds) {
            return this;
        }

        public CastConfiguration build() {
            return new CastConfiguration(applicationId);
        }
    }
}
