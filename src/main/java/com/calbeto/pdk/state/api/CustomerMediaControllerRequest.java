/*
 * Command to pause, start or seek the media controller. The seek constructor always sets the type
 * to SEEK, while the type constructor leaves the seek info null.
 */
package com.calbeto.pdk.state.api;

public class CustomerMediaControllerRequest {
    private final SeekInfo seekInfo;
    private final Type type;

    /**
     * Passing SEEK here gives a SEEK request whose getSeekInfo returns null.
     */
    public CustomerMediaControllerRequest(Type type) {
        this.type = type;
        this.seekInfo = null;
    }

    public CustomerMediaControllerRequest(SeekInfo seekInfo) {
        this.seekInfo = seekInfo;
        this.type = Type.SEEK;
    }

    public Type getType() {
        return type;
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }

    public enum Type {
        PAUSE, START, SEEK
    }

    public static class SeekInfo {
        private final int seekDestination;

        public SeekInfo(int seekDestination) {
            this.seekDestination = seekDestination;
        }

        public int getSeekDestination() {
            return seekDestination;
        }
    }
}
