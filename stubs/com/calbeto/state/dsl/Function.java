// Player library (missing part, rewritten): called after a transition, with the new state already set.
package com.calbeto.state.dsl;

public interface Function<S, D> {
    void when(S from, S to, D data);
}
