// Stand-in for ExoPlayer v1: a media file read over HTTP (or from a file: URL). Preparing opens
// the media: an HTTP status of 400 or more fails with InvalidResponseCodeException. Its length is
// what the release said (StandInMedia); its tracks are one video, one audio and one CEA-608 caption
// track.
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.StandInMedia;
import com.google.android.exoplayer.upstream.HttpDataSource;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ExtractorSampleSource implements SampleSource {
    private static final int TIMEOUT_MS = 15000;
    private static final MediaFormat[] FORMATS = {
            new MediaFormat("video/avc", null, 1280, 720),
            new MediaFormat("audio/mp4a-latm", "en", -1, -1),
            new MediaFormat("application/eia-608", "en", -1, -1)};

    private final Uri uri;
    private final String userAgent;

    public ExtractorSampleSource(Uri uri, String userAgent) {
        this.uri = uri;
        this.userAgent = userAgent;
    }

    @Override
    public long prepare() throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", userAgent);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code >= 400) {
                ((HttpURLConnection) connection).disconnect();
                throw new HttpDataSource.InvalidResponseCodeException(code, uri.toString());
            }
        }
        connection.getInputStream().close();
        return StandInMedia.getLength(uri.toString());
    }

    @Override
    public MediaFormat[] getFormats() {
        return FORMATS;
    }
}
