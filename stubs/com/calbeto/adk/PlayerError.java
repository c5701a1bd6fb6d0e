// Player library (missing part, rewritten): a player error as the app's error listeners get it.
package com.calbeto.adk;

import com.calbeto.pdk.error.api.PlayerException;

public class PlayerError {
    private final PlayerException playerException;
    private final Player player;

    public PlayerError(PlayerException playerException, Player player) {
        this.playerException = playerException;
        this.player = player;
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

    public Player getPlayer() {
        return player;
    }
}
