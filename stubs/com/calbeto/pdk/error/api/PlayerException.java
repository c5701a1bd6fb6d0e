// Player library (missing part, rewritten): an error of the player, with an error type and an extra code.
package com.calbeto.pdk.error.api;

public class PlayerException extends Exception {
    private final int errorType;
    private final int extraCode;

    public PlayerException(String message, int errorType, int extraCode) {
        super(message);
        this.errorType = errorType;
        this.extraCode = extraCode;
    }

    public PlayerException(String message, Throwable cause, int errorType, int extraCode) {
        super(message, cause);
        this.errorType = errorType;
        this.extraCode = extraCode;
    }

    /** The cause's message becomes this exception's message. */
    public PlayerException(Throwable cause, int errorType, int extraCode) {
        this(cause == null ? null : cause.getMessage(), cause, errorType, extraCode);
    }

    public PlayerException(int errorType, int extraCode) {
        this("player error " + errorType + ", extra code " + extraCode, errorType, extraCode);
    }

    public int getErrorType() {
        return errorType;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
