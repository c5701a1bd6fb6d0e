// Stand-in for the Conviva SDK (video analytics): accepts the calls and logs them.
package com.conviva.api;

import android.util.Log;

import com.conviva.api.system.SystemInterface;

public class SystemFactory {

    final SystemSettings settings;

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
        this.settings = settings;
    }

    public void release() {
        Log.d(Client.TAG, "system factory released");
    }
}
