/*
 * Builds a three-state machine, where "go" moves A to B and "on" moves B to C. It checks the order
 * in which transition and input callbacks see the state, and that an exit guard can block a move.
 */
package com.calbeto.state.dsl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StateMachineTest {
    private final List<String> seen = new ArrayList<>();
    private final StateMachine<String, String, String> machine = new StateMachine<String, String, String>()
            .init("A")
            .define("A").when("go").change("B").end()
            .define("B").when("on").change("C").end();

    @Test
    public void commitsTheStateBeforeCallbacksTakesInputFromThemAtOnceAndIgnoresUndefinedPairs() {
        // Trace: "go" in A runs the input callback, then commits B before the transition callback.
        // That callback feeds "on" at once, which runs input in B and moves to C before "back in
        // C". The second "go" has no pair defined for C, so only the input callback runs.
        machine.call((from, to, data) -> {
            seen.add(from + ">" + to + " in " + machine.getState());
            if ("B".equals(to)) {
                machine.input("on", data);
                seen.add("back in " + machine.getState());
            }
        }).call((state, data) -> seen.add("input in " + state)).end();
        machine.input("go", null);
        machine.input("go", null);
        assertEquals("[input in A, A>B in B, input in B, B>C in C, back in C, input in C]", seen.toString());
        assertEquals("C", machine.getState());
    }

    @Test
    public void aStateExitCanVetoATransition() {
        // The guard blocks any transition whose data equals "no", so A is kept.
        machine.allow((from, to, data) -> !"no".equals(data)).end();
        machine.input("go", "no");
        assertEquals("A", machine.getState());
    }
}
