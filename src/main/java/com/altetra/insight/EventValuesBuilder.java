package com.altetra.insight;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.Time;

import com.altetra.insight.policy.Environment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Builds the value object for an event to be stored.
 */
final class EventValuesBuilder {

    private Environment mEnvironment;
    private Map<String, String> mParams;
    private Time mTime;

    EventValuesBuilder(Environment environment) {
        mEnvironment = environment;
        mParams = new HashMap<>();
    }

    /**
     * Allows custom configuration of the event parameters.
     *
     * @param params custom parameters for the event.
     * @return the builder to retrieve the default or custom event parameters.
     */
    public EventValuesBuilder withParams(Map<String, String> params) {
        // The given map is kept, not copied. Changes made to it before build still appear in the
        // event.
        mParams = params;
        return this;
    }

    /**
     * Overrides the default time of the builder with a custom value.
     *
     * @param time the new time of the builder.
     * @return the builder with the custom time.
     */
    public EventValuesBuilder withTime(Time time) {
        mTime = time;
        return this;
    }

    /**
     * Overrides the default time of the builder with a predefined value.
     *
     * @return the builder with the default current time used.
     */
    public EventValuesBuilder withTime() {
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();

        return withTime(time);
    }

    /**
     * Build the ContentValues object for the event to be stored.
     *
     * @param context the context.
     * @return the ContentValues object for the event to be stored.
     * @throws UnsupportedEncodingException if UTF-8 encoding of the parameters is not supported.
     */
    public ContentValues build(Context context) throws UnsupportedEncodingException {
        ContentValues values = new ContentValues();

        String event = buildEvent(mEnvironment.getEndpoint(), mParams);
        values.put("event", event);

        // Without withTime, no time columns are stored. EventReporter then uses the time of
        // sending.
        if (mTime != null) {
            values.put("time", mTime.toMillis(false) / 1000L);
            // gmtoff is in seconds. For example, 7200 is stored as 120 minutes.
            values.put("time_zone", TimeUnit.SECONDS.toMinutes(mTime.gmtoff));
        }

        return values;
    }

    private String buildEvent(String endpoint, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        builder.append(endpoint);
        builder.append("?ver=1");

        // Keys and values are URL-encoded in UTF-8. Parameter order follows HashMap iteration and
        // is not fixed.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(String.format("&%s=%s", URLEncoder.encode(param.getKey(), "UTF-8"), URLEncoder.encode(param.getValue(), "UTF-8")));
        }

        // A random number from 0 to 10000000 added to each event URL, so repeated identical events
        // give different URLs.
        builder.append("&rnd=" + String.format("%d", Math.round(Math.random() * 10000000)));

        return builder.toString();
    }
}
