// Stand-in for the Gigya SDK (sign-in service): a fragment that would show one of Gigya's web
// plugins. The service is not there, so it shows nothing and reports no events.
package com.gigya.socialize.android;

import android.app.Fragment;
import android.util.Log;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSPluginListener;

public class GSPluginFragment extends Fragment {

    public static GSPluginFragment newInstance(String plugin, GSObject params) {
        Log.d(GSAPI.TAG, "plugin " + plugin + " " + params);
        return new GSPluginFragment();
    }

    /**
     * The plugin never loads, so the listener is never called.
     */
    public void setPluginListener(GSPluginListener pluginListener) {
    }
}
