// Player library (missing part, rewritten).
package com.calbeto.adk.texttracks.api;

public interface HasTextTracksClient {
    TextTracksClient getTextTracksClient();
}
