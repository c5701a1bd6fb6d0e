// Player library (missing part, rewritten).
package com.calbeto.adk.player.settings;

public interface HasPlayerSettings {
    PlayerSettings getPlayerSettings();
}
