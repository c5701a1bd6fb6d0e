// Stand-in for the Conviva SDK (video analytics): accepts the calls and logs them.
package com.conviva.api;

import android.util.Log;

import com.conviva.api.system.SystemInterface;

public class SystemFactory {

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
    }

    public void release() {
        Log.d(Client.TAG, "system factory released");
    }
}
