// Stand-in for the Conviva SDK (video analytics): the device details it would report.
package com.conviva.platforms.android;

import android.content.Context;
import android.os.Build;

import com.conviva.api.Client;

public class AndroidMetadataInterface {

    public AndroidMetadataInterface(Context context) {
    }

    public Client.DeviceType getDeviceType() {
        return Client.DeviceType.UNKNOWN;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
