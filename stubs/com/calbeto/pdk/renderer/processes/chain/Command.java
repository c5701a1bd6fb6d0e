// Player library (missing part, rewritten).
package com.calbeto.pdk.renderer.processes.chain;

public interface Command<T> {
    T execute(T object);
}
