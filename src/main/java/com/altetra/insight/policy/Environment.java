package com.altetra.insight.policy;

/**
 * Environment to report to.
 */

public enum Environment {
    //Live reporting.
    LIVE("https://comcluster.altetra.com/Repo/rep.gif");

    private final String mUrl;

    Environment(String url) {
        mUrl = url;
    }

    /**
     * Gets the live endpoint.
     * @return The live endpoint.
     */
    public String getEndpoint() {
        // The same URL as Tracker's ENVIRONMENT_ENDPOINT constant.
        return mUrl;
    }
}
