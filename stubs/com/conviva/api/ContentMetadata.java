// Stand-in for the Conviva SDK (video analytics): what the app tells about the played content.
package com.conviva.api;

import java.util.Map;

public class ContentMetadata {

    public enum StreamType { UNKNOWN, LIVE, VOD }

    public String assetName;
    public String streamUrl;
    public StreamType streamType = StreamType.UNKNOWN;
    public String applicationName;
    public String viewerId;
    public Map<String, String> custom;

    @Override
    public String toString() {
        return assetName + " (" + streamType + ", " + streamUrl + ", viewer " + viewerId + ") " + custom;
    }
}
