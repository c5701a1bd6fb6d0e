// Player library (missing part, rewritten): may veto a transition (false keeps the old state).
package com.calbeto.state.dsl;

public interface StateExit<S, D> {
    boolean when(S from, S to, D data);
}
