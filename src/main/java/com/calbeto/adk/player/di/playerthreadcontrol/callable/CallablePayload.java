/*
 * Result holder that a player-thread callable fills and the caller reads; fields left unset keep
 * -1 and false, the same fallbacks the proxy returns on failure.
 */
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

public class CallablePayload {
    private int intValue = -1;
    private boolean booleanValue = false;

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }
}
