package com.altetra.insight.policy;

/**
 * When tracked events are sent.
 */
public enum DispatchMode {
    /** Each tracked event starts a dispatch of the stored events. */
    ONLINE
}
