/*
 * Supplies one DeviceStats, built when the provider is created from the player version and the
 * Android release, manufacturer and model, and reused by every get.
 */
package com.calbeto.adk.player.di;

import android.os.Build;

import com.calbeto.adk.player.PlayerVersion;
import com.calbeto.pdk.release.impl.shared.DeviceStats;

import javax.inject.Provider;

public class DeviceStatsProvider implements Provider<DeviceStats> {
    private DeviceStats deviceStats = new DeviceStats(PlayerVersion.friendlyVersion, Build.VERSION.RELEASE,
            Build.MANUFACTURER, Build.MODEL);

    @Override
    public DeviceStats get() {
       return deviceStats;
    }
}
