// Player library (missing part, rewritten).
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

public enum CallType {
    START, PAUSE, CAN_PAUSE, DURATION, POSITION, IS_PLAYING, BUFFER_PERCENTAGE, CAN_SEEK_BACKWARD, CAN_SEEK_FORWARD
}
