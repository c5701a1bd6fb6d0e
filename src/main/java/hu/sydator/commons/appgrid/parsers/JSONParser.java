package hu.sydator.commons.appgrid.parsers;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers of AppGrid's JSON object answers: an answer that is no JSON object, or lacks
 * what the parser reads, throws INVALID_RESPONSE.
 */
abstract class JSONParser<T> implements ResponseParser<T, AppGridException> {

	@Override
	public T parse(Response response) throws AppGridException {
		try {
			return parse(new JSONObject(String.valueOf(response.getText())));
		} catch (JSONException | IllegalArgumentException e) {
			throw new AppGridException(AppGridException.StatusCode.INVALID_RESPONSE);
		}
	}

	abstract T parse(JSONObject json) throws JSONException;
}
