// Player library (missing part, rewritten).
package com.calbeto.adk.player.thread.api;

public interface HasPlayerThread {
    PlayerThread getPlayerThread();
}
