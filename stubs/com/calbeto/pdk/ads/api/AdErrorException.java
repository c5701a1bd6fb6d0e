// Player library (missing part, rewritten): an error of an ad implementation.
package com.calbeto.pdk.ads.api;

public class AdErrorException extends Exception {
    public AdErrorException(Throwable cause) {
        super(cause);
    }
}
