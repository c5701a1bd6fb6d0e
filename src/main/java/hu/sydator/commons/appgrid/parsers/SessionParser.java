package hu.sydator.commons.appgrid.parsers;

import android.util.Pair;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the /session answer {"sessionKey":"...","expiration":"2030-01-01T00:00:00Z"} into the key
 * and its expiry time (ms). The expiration is an ISO-8601 date-time (xsd:dateTime: "Z" or an
 * offset such as "+01:00", optional fractions of a second).
 */
public class SessionParser extends JSONParser<Pair<String, Long>> {

	@Override
	Pair<String, Long> parse(JSONObject json) throws JSONException {
		String key = json.getString("sessionKey");
		try {
			long expiration = DatatypeFactory.newInstance().newXMLGregorianCalendar(json.getString("expiration"))
					.toGregorianCalendar().getTimeInMillis();
			return new Pair<String, Long>(key, expiration);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
