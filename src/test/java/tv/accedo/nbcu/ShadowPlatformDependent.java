package tv.accedo.nbcu;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava asks the system class loader for android.os.Build$VERSION. Under Robolectric that loader
 * holds android-all's bare classes, whose static set-up needs native code and fails, so RxJava
 * is told here that it runs on a plain JVM.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return 0;
    }
}
