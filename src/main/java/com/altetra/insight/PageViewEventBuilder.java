package com.altetra.insight;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters of a page view event (typ=pgv) for Tracker.trackEvent. Tracker requires
 * the location (loc) of such an event.
 */
public final class PageViewEventBuilder {

    private final Map<String, String> params = new HashMap<String, String>();

    public PageViewEventBuilder() {
        params.put("typ", "pgv");
    }

    public PageViewEventBuilder setLocation(String location) {
        params.put("loc", location);
        return this;
    }

    /**
     * Named as Tracker names custom parameters: "age" is stored as "cp_age".
     */
    public PageViewEventBuilder setCustomParameter(String parameter, String value) {
        params.put("cp_" + parameter, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
