// Stand-in for ExoPlayer v1's media source: loads the media's header (blocking, on a loader
// thread) and tells its length and tracks.
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {
    /** The media's length in ms, or ExoPlayer.UNKNOWN_TIME. */
    long prepare() throws IOException;

    MediaFormat[] getFormats();
}
