// Player library (missing part, rewritten): an HTTP GET (or a file: read) of a text resource. A
// status outside 2xx throws BadResponseException; a cancelled download throws
// CancellationException.
package com.calbeto.pdk.smil.service.impl.server;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.exception.BadResponseException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CancellationException;

public class Downloader {
    public interface CanCancel {
        void cancel();

        boolean isCanceled();
    }

    private static final int TIMEOUT_MS = 15000;

    public String get(URL url, CanCancel canCancel) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code < 200 || code >= 300) {
                ((HttpURLConnection) connection).disconnect();
                throw new BadResponseException("HTTP " + code + " from " + url, code);
            }
        }
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                if (canCancel != null && canCancel.isCanceled()) {
                    throw new CancellationException("download of " + url + " cancelled");
                }
                text.append(buffer, 0, n);
            }
        }
        if (canCancel != null && canCancel.isCanceled()) {
            throw new CancellationException("download of " + url + " cancelled");
        }
        return text.toString();
    }
}
