// Stand-in for the Gigya SDK (sign-in service): a JSON array of sign-in data, held in an org.json
// JSONArray.
package com.gigya.socialize;

import org.json.JSONArray;

public class GSArray {

    final JSONArray json;

    public GSArray() {
        this(new JSONArray());
    }

    GSArray(JSONArray json) {
        this.json = json;
    }

    /**
     * Takes a String, number, boolean, GSObject or GSArray.
     */
    public void add(Object value) {
        json.put(GSObject.unwrap(value));
    }

    public int length() {
        return json.length();
    }

    /**
     * Null when the element is not an object.
     */
    public GSObject getObject(int index) {
        return json.optJSONObject(index) == null ? null : new GSObject(json.optJSONObject(index));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
