// Player library (missing part, rewritten): a tracking beacon is a plain GET.
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util;

import com.calbeto.pdk.smil.service.impl.server.Downloader;
import java.io.IOException;
import java.net.URL;

public class HttpToolDefaultImpl implements HttpTool {
    @Override
    public String get(URL url) throws IOException {
        return new Downloader().get(url, null);
    }
}
