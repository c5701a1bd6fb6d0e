// Player library (missing part, rewritten): an HTTP answer with a status other than 2xx.
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.exception;

import java.io.IOException;

public class BadResponseException extends IOException {
    private final int responseCode;

    public BadResponseException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
