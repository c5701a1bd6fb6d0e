package tv.accedo.nbcu;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Resources made with the old public constructor (appcompat's TintResources) load drawable classes
 * through the system class loader. Under Robolectric that loader holds android-all's bare classes,
 * so a framework drawable named by class (the ProgressBar's AnimationScaleListDrawable) is no
 * Drawable there; the inflater is given the sandbox's loader, as a device's boot loader would be.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

    @RealObject
    private DrawableInflater real;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        reflector(Constructor.class, real).__constructor__(res, DrawableInflater.class.getClassLoader());
    }

    @ForType(DrawableInflater.class)
    interface Constructor {
        @Direct
        void __constructor__(Resources res, ClassLoader classLoader);
    }
}
