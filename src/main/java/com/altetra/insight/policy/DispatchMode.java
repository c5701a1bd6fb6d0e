package com.altetra.insight.policy;

/**
 * When tracked events are sent.
 */
public enum DispatchMode {
    /** Each tracked event starts a dispatch of the stored events. */
    ONLINE,
    /** Events are only stored; they are sent when AltetraInsight.dispatch() is called. */
    MANUAL
}
