/*
 * Writes a map to app storage under a key through ObjectToFile, reads it back equal, and reads a
 * never-written key.
 */
package hu.sydator.commons.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectToFileTest {

	@Test
	public void readsBackWhatWasWrittenAndNullForAMissingKey() {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, String> map = new HashMap<>();
		map.put("a", "b");
		// write reports success with true.
		assertEquals(true, ObjectToFile.write(context, map, "some.key"));
		assertEquals(map, ObjectToFile.read(context, "some.key"));
		// A missing key yields null rather than an exception.
		assertNull(ObjectToFile.read(context, "other.key"));
	}
}
