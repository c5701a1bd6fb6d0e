// Player library (missing part, rewritten).
package com.calbeto.pdk.chapters.api;

public interface AdMonitor extends ContentMonitor {
}
