// Player library (missing part, rewritten): the library's logger, over android.util.Log.
package com.calbeto.util.log.debug;

import android.util.Log;

public class Debug {
    private static final String TAG = "PlayerLibrary";
    private static final Debug INSTANCE = new Debug();

    public static Debug get() {
        return INSTANCE;
    }

    public void log(String message) { log(message, TAG); }
    public void log(String message, String tag) { Log.d(tag, String.valueOf(message)); }
    public void debug(String message) { debug(message, TAG); }
    public void debug(String message, String tag) { Log.v(tag, String.valueOf(message)); }
    public void info(String message) { info(message, TAG); }
    public void info(String message, String tag) { Log.i(tag, String.valueOf(message)); }
    public void warn(String message) { warn(message, TAG); }
    public void warn(String message, String tag) { Log.w(tag, String.valueOf(message)); }
    public void error(String message) { error(message, TAG); }
    public void error(String message, String tag) { Log.e(tag, String.valueOf(message)); }
}
