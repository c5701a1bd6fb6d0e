// Player library (missing part, rewritten): a tracking beacon and when it fires (triggerType 0:
// percent, 1: milliseconds, 2: event; triggerValue the percent, time or event code).
package com.calbeto.pdk.smil.api.shared.data;

import java.net.URL;

public class TrackingUrl {
    public String URL;
    public boolean hasFired;
    public int triggerType;
    public Number triggerValue;
}
