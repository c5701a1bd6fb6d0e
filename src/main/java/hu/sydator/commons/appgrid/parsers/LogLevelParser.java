package hu.sydator.commons.appgrid.parsers;

import android.util.Pair;

import hu.sydator.commons.appgrid.model.LogLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"logLevel":"info"} into the level and the time (ms) until which it stays valid: now plus
 * the validity given.
 */
public class LogLevelParser extends JSONParser<Pair<LogLevel, Long>> {

	private final long validity;

	public LogLevelParser(long validity) {
		this.validity = validity;
	}

	@Override
	Pair<LogLevel, Long> parse(JSONObject json) throws JSONException {
		LogLevel level = LogLevel.valueOf(json.getString("logLevel"));
		return new Pair<LogLevel, Long>(level, System.currentTimeMillis() + validity);
	}
}
