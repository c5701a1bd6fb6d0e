package com.altetra.insight.policy;

/**
 * The networks on which a requested dispatch may send events.
 */
public enum NetworkRestriction {
    /** Any network. */
    NONE,
    /** Wi-Fi only. */
    WIFI
}
