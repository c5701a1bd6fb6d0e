// Stand-in for the Gigya SDK (sign-in service): a JSON object of sign-in data, held in an org.json
// JSONObject.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.NoSuchElementException;

public class GSObject {

    final JSONObject json;

    public GSObject() {
        this(new JSONObject());
    }

    /**
     * @throws IllegalArgumentException when the text is not a JSON object
     */
    public GSObject(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    GSObject(JSONObject json) {
        this.json = json;
    }

    /**
     * Takes a String, number, boolean, GSObject or GSArray.
     */
    public void put(String key, Object value) {
        try {
            json.put(key, unwrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object unwrap(Object value) {
        if (value instanceof GSObject) {
            return ((GSObject) value).json;
        }
        return value instanceof GSArray ? ((GSArray) value).json : value;
    }

    /**
     * @throws NoSuchElementException when the key is missing or null
     */
    public String getString(String key) {
        if (json.isNull(key)) {
            throw new NoSuchElementException(key);
        }
        return json.optString(key);
    }

    public String getString(String key, String defaultValue) {
        return json.isNull(key) ? defaultValue : json.optString(key);
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    /**
     * @throws NoSuchElementException when the key holds no array
     */
    public GSArray getArray(String key) {
        GSArray array = getArray(key, null);
        if (array == null) {
            throw new NoSuchElementException(key);
        }
        return array;
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        return json.optJSONArray(key) == null ? defaultValue : new GSArray(json.optJSONArray(key));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
