// Stand-in for ExoPlayer v1: the HTTP data source's errors.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource {
    class InvalidResponseCodeException extends IOException {
        public InvalidResponseCodeException(int responseCode, String url) {
            super("Response code: " + responseCode + " for " + url);
        }
    }
}
