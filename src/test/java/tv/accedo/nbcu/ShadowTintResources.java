package tv.accedo.nbcu;

import android.content.Context;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * AppCompat's TintResources (every AppCompatActivity's resources) is made with a Resources
 * constructor that loads drawable classes through the system class loader. Under Robolectric that
 * loader holds android-all's bare classes, so a ProgressBar's drawable is no Drawable there; here
 * it loads them as the app's own resources do.
 */
@Implements(className = "android.support.v7.widget.TintResources", isInAndroidSdk = false)
public class ShadowTintResources extends ShadowResources {

    @RealObject
    private Resources real;

    @Implementation
    protected void __constructor__(Context context, Resources resources) {
        Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(Context.class, context),
                ClassParameter.from(Resources.class, resources));
        ReflectionHelpers.setField(Resources.class, real, "mClassLoader", Resources.class.getClassLoader());
    }
}
