// Stand-in for the Fabric SDK (starts the Crashlytics kit): accepts the call and logs it.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "started with " + kits.length + " kit(s) for " + context.getPackageName());
        return new Fabric();
    }
}
