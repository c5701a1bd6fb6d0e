/*
 * Reads and writes the app's default SharedPreferences, scoping most keys to the signed-in user by
 * appending the profile's user name, or nothing when no user entry exists. Each put opens an
 * editor and commits synchronously before returning. Lists are flattened into one string joined by
 * a fixed separator, and doubles are stored as strings, so both read back through the string
 * getters. The Chromecast id pair uses plain keys, while clear, getAll and the listener methods
 * act on the whole file regardless of user.
 */
package tv.accedo.nbcu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import tv.accedo.nbcu.service.Service;

public class SharedPreferencesHelper {

    /**
     * Kept so every call can look up the current user again; after a user switch, the keys change
     * from the next call on.
     */
    Context mContext;
    SharedPreferences preferences;

    public SharedPreferencesHelper(Context mContext) {
        this.mContext = mContext;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public int getInt(String key) {
        // The key is the key plus the user name: "volume" for user "u1" becomes "volumeu1", and
        // with no user entry it stays "volume". A missing value reads as 0.
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        return preferences.getInt(key + userName, 0);
    }

    /**
     * Uses the same scoped key as getInt(String) but returns defValue when the key is absent.
     */
    public int getInt(String key, int defValue) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        return preferences.getInt(key + userName, defValue);
    }

    public long getLong(String key) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        return preferences.getLong(key + userName, 0);
    }

    public String getString(String key) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        return preferences.getString(key + userName, "");
    }

    /**
     * Passes the already scoped key to getString, which appends the user name again, so "rate" for
     * "u1" reads "rateu1u1"; putDouble writes that same key. A missing or unparsable value gives
     * 0.
     */
    public double getDouble(String key) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        String stringValue = getString(key + userName);
        double toReturn = 0;
        try {
            toReturn = Double.parseDouble(stringValue);
        } catch (NumberFormatException e) {
        }
        return toReturn;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        editor.putInt(key + userName, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        editor.putLong(key + userName, value);
        editor.commit();
    }

    public void putDouble(String key, double value) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        String string = String.valueOf(value);
        // The user name is appended here and again in putString, which matches getDouble.
        putString(key + userName, string);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        editor.putString(key + userName, value);
        editor.commit();
    }

    /**
     * Items are joined with the separator literal, so an item that contains it splits into extra
     * items when read back.
     */
    public void putList(String key, ArrayList<String> marray) {
        SharedPreferences.Editor editor = preferences.edit();
        String[] mystringlist = marray.toArray(new String[marray.size()]);
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        editor.putString(key + userName, TextUtils.join("‚‗‚", mystringlist));
        editor.commit();
    }

    public ArrayList<String> getList(String key) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        // An absent key reads as "", which TextUtils.split turns into an empty list.
        String[] mylist = TextUtils.split(preferences.getString(key + userName, ""), "‚‗‚");
        ArrayList<String> gottenlist = new ArrayList<String>(Arrays.asList(mylist));
        return gottenlist;
    }

    /**
     * The context parameter is not used; the helper's own context picks the user.
     */
    public void putListInt(String key, ArrayList<Integer> marray, Context context) {
        SharedPreferences.Editor editor = preferences.edit();
        Integer[] values = marray.toArray(new Integer[marray.size()]);
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        editor.putString(key + userName, TextUtils.join("‚‗‚", values));
        editor.commit();
    }

    public ArrayList<Integer> getListInt(String key, Context context) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        String[] mylist = TextUtils.split(preferences.getString(key + userName, ""), "‚‗‚");
        ArrayList<String> strings = new ArrayList<String>(Arrays.asList(mylist));
        ArrayList<Integer> ints = new ArrayList<Integer>();

        // Integer.parseInt throws NumberFormatException on any entry that is not a whole number,
        // so the whole read fails.
        for (int i = 0; i < strings.size(); i++)
            ints.add(Integer.parseInt(strings.get(i)));

        return ints;
    }

    public void putListBoolean(String key, ArrayList<Boolean> marray) {
        ArrayList<String> origList = new ArrayList<String>();
        for (Boolean b : marray) {
            if (b)
                origList.add("true");
            else
                origList.add("false");
        }
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        // putList appends the user name again, so the stored key carries it twice; getListBoolean
        // reads the same doubled key.
        putList(key + userName, origList);
    }

    public ArrayList<Boolean> getListBoolean(String key) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        ArrayList<String> origList = getList(key + userName);
        ArrayList<Boolean> mBools = new ArrayList<Boolean>();
        for (String s : origList) {
            // Anything other than exactly "true" reads as false.
            if (s.equals("true"))
                mBools.add(true);
            else
                mBools.add(false);
        }
        return mBools;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        editor.putBoolean(key + userName, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        return preferences.getBoolean(key + userName, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        return preferences.getBoolean(key + userName, defValue);
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        editor.putFloat(key + userName, value);
        editor.commit();
    }

    public float getFloat(String key) {
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        return preferences.getFloat(key + userName, 0);
    }

    /**
     * Stored under the plain key, not scoped to the current user.
     */
    public void putChromecastId(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads the plain, unscoped key written by putChromecastId; a missing value gives "".
     */
    public String getChromeCastId(String key) {
        return preferences.getString(key, "");
    }


    /**
     * Removes only the current user's copy of the key. Entries written through putDouble or
     * putListBoolean carry the user name twice, so this key does not reach them.
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        String userName = Service.userprofile.getUserEntry(mContext) == null ? "" : Service.userprofile.getUserEntry(mContext).getUserName();
        editor.remove(key + userName);
        editor.commit();
    }

    /**
     * Erases every entry, for all users and the Chromecast id, not just the current user's keys.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Returns the raw stored keys with their user suffixes still attached.
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void registerOnSharedPreferenceChangeListener
            (SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener
            (SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
