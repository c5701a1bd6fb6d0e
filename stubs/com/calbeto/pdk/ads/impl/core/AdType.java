// Player library (missing part, rewritten).
package com.calbeto.pdk.ads.impl.core;

public enum AdType {
    PREROLL, MIDROLL, POSTROLL
}
