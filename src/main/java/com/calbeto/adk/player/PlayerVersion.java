package com.calbeto.adk.player;

/**
 * The static class indicating the version of the player.
 */
public class PlayerVersion {
    /**
     * The version string.
     */
    public static final String friendlyVersion = "1.8.3";
}
