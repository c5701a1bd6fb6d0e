package hu.sydator.commons.appgrid.parsers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object into a map of its top-level keys: a string value as it is, any other value
 * (object, array, number) as its JSON text.
 */
public class JSONMapParser extends JSONParser<Map<String, String>> {

	@Override
	Map<String, String> parse(JSONObject json) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.get(key).toString());
		}
		return map;
	}
}
