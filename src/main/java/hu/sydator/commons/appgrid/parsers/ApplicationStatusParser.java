/*
 * Turns the /status answer into an ApplicationStatus.
 */
package hu.sydator.commons.appgrid.parsers;

import hu.sydator.commons.appgrid.model.ApplicationStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"status":"ACTIVE"} (or "MAINTENANCE").
 */
public class ApplicationStatusParser extends JSONParser<ApplicationStatus> {

	@Override
	ApplicationStatus parse(JSONObject json) throws JSONException {
		// A missing field or an unknown name throws here, and JSONParser reports it as
		// INVALID_RESPONSE.
		return ApplicationStatus.valueOf(json.getString("status"));
	}
}
