package hu.sydator.commons.cache;

import android.content.Context;

import hu.sydator.commons.logging.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects in the app's files directory by Java serialisation, one file per key (the key is
 * the file name).
 */
public final class ObjectToFile {

	private static final String TAG = "ObjectToFile";

	private ObjectToFile() {
	}

	/**
	 * @return false when the object could not be written (for example, it is not Serializable).
	 */
	public static boolean write(Context context, Object object, String key) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			L.w(TAG, e);
			return false;
		}
	}

	/**
	 * @return the object written under the key, or null when there is none or it can't be read.
	 */
	public static Object read(Context context, String key) {
		File file = file(context, key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			L.w(TAG, e);
			return null;
		}
	}

	private static File file(Context context, String key) {
		return new File(context.getFilesDir(), key);
	}
}
