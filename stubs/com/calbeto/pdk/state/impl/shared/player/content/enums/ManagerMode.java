// Player library (missing part, rewritten).
package com.calbeto.pdk.state.impl.shared.player.content.enums;

public enum ManagerMode {
    AD, CHAPTER
}
