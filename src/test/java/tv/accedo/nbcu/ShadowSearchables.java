/*
 * Shadows SearchManager.getSearchableInfo so that Robolectric finds a component's searchable
 * configuration. The package manager supplies the activity's info along with its meta-data, and
 * SearchableInfo's own parser turns that into a SearchableInfo.
 */
package tv.accedo.nbcu;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's SearchManager knows no searchable activity, so a SearchView never submits. As
 * Android's search service does, this reads the activity's "android.app.searchable" meta-data.
 */
@Implements(SearchManager.class)
public class ShadowSearchables {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName component) throws PackageManager.NameNotFoundException {
        // GET_META_DATA is required: without it the returned ActivityInfo carries no metaData
        // bundle, so the searchable entry could not be found. An unknown component throws
        // NameNotFoundException to the caller.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
        // getActivityMetaData is not public API, so it is reached by reflection with the
        // application context, the activity info and a trailing int of 0.
        return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(android.content.Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(ActivityInfo.class, info), ClassParameter.from(int.class, 0));
    }
}
