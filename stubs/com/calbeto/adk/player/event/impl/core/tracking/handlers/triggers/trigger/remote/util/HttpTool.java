// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util;

import java.io.IOException;
import java.net.URL;

public interface HttpTool {
    String get(URL url) throws IOException;
}
