package hu.sydator.commons.appgrid.parsers;

import android.util.Pair;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the /session answer {"sessionKey":"...","expiration":"2030-01-01T00:00:00Z"} into the key
 * and its expiry time (ms). The expiration is an ISO-8601 date-time (xsd:dateTime: "Z" or an
 * offset such as "+01:00", optional fractions of a second), read with Gson's ISO-8601 parser:
 * Android ships no javax.xml.datatype implementation.
 */
public class SessionParser extends JSONParser<Pair<String, Long>> {

	@Override
	Pair<String, Long> parse(JSONObject json) throws JSONException {
		String key = json.getString("sessionKey");
		try {
			long expiration = ISO8601Utils.parse(json.getString("expiration"), new ParsePosition(0)).getTime();
			return new Pair<String, Long>(key, expiration);
		} catch (ParseException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
