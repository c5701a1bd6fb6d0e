// Player library (missing part, rewritten).
package com.calbeto.adk.videokernel.api;

public interface HasRawMetrics {
    RawMetrics asRawMetrics();
}
