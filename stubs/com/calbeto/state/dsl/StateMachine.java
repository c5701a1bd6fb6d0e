// Player library (missing part, rewritten): a small state machine built with a fluent definition:
//   init(S).define(S).when(I).change(S)...end() ... .call(Function).call(OnInput).allow(StateExit).end()
// input(I, D) first tells every OnInput, then takes the transition defined for the current state and
// input (an undefined pair is ignored) unless a StateExit vetoes it, commits the new state and then
// calls every Function. An input fed from inside a callback is processed at once (re-entrantly), on
// the same thread; inputs from other threads wait for the one in progress.
package com.calbeto.state.dsl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StateMachine<S, I, D> {
    private final Map<S, Map<I, S>> transitions = new HashMap<S, Map<I, S>>();
    private final List<Function<S, D>> functions = new CopyOnWriteArrayList<Function<S, D>>();
    private final List<OnInput<S, D>> onInputs = new CopyOnWriteArrayList<OnInput<S, D>>();
    private final List<StateExit<S, D>> stateExits = new CopyOnWriteArrayList<StateExit<S, D>>();
    private S state;

    public StateMachine<S, I, D> init(S initialState) {
        state = initialState;
        return this;
    }

    public Definition define(S from) {
        return new Definition(from);
    }

    public StateMachine<S, I, D> call(Function<S, D> function) {
        functions.add(function);
        return this;
    }

    public StateMachine<S, I, D> call(OnInput<S, D> onInput) {
        onInputs.add(onInput);
        return this;
    }

    public StateMachine<S, I, D> allow(StateExit<S, D> stateExit) {
        stateExits.add(stateExit);
        return this;
    }

    /** Ends the definition; the machine is ready for input. */
    public StateMachine<S, I, D> end() {
        return this;
    }

    public synchronized S getState() {
        return state;
    }

    public synchronized void input(I input, D data) {
        for (OnInput<S, D> onInput : onInputs) {
            onInput.when(state, data);
        }
        S from = state;
        Map<I, S> stateTransitions = transitions.get(from);
        S to = stateTransitions == null ? null : stateTransitions.get(input);
        if (to == null) {
            return;
        }
        for (StateExit<S, D> stateExit : stateExits) {
            if (!stateExit.when(from, to, data)) {
                return;
            }
        }
        state = to;
        for (Function<S, D> function : functions) {
            function.when(from, to, data);
        }
    }

    /** The transitions out of one state. */
    public class Definition {
        private final Map<I, S> stateTransitions;

        private Definition(S from) {
            Map<I, S> existing = transitions.get(from);
            if (existing == null) {
                existing = new HashMap<I, S>();
                transitions.put(from, existing);
            }
            stateTransitions = existing;
        }

        public Change when(I input) {
            return new Change(this, input);
        }

        public StateMachine<S, I, D> end() {
            return StateMachine.this;
        }
    }

    /** The target of one input. */
    public class Change {
        private final Definition definition;
        private final I input;

        private Change(Definition definition, I input) {
            this.definition = definition;
            this.input = input;
        }

        public Definition change(S to) {
            definition.stateTransitions.put(input, to);
            return definition;
        }
    }
}
