// Player library (missing part, rewritten): called for every input, with the state it arrives in.
package com.calbeto.state.dsl;

public interface OnInput<S, D> {
    void when(S state, D data);
}
