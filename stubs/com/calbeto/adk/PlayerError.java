// Player library (missing part, rewritten): a player error as the app's error listeners get it.
package com.calbeto.adk;

import com.calbeto.pdk.error.api.PlayerException;

public class PlayerError {
    private final PlayerException playerException;

    /** The player that reported the error is not kept: the app's listener knows it. */
    public PlayerError(PlayerException playerException, Player player) {
        this.playerException = playerException;
    }

    /** The error type (MediaPlayer-style code; 0 when the error has none). */
    public int getPlayerErrorType() {
        return playerException.getErrorType();
    }

    public int getPlayerExtraCode() {
        return playerException.getExtraCode();
    }

    public String getMessage() {
        return playerException.getMessage();
    }
}
