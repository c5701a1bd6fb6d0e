// Player library (missing part, rewritten): the player's states and the inputs that move between
// them. Stopping is allowed from anywhere; a playlist plays from standby or from content/ads; every
// chapter change and the end of content pass through PRE_ADS into ADS, and ads return to PLAYBACK.
// Pause requests change no state (PlayerStateAndroidImpl handles them on input).
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.state.dsl.StateMachine;

public class PlayerStateCore {
    public enum State {PRE_STANDBY, STANDBY, PRE_PLAYBACK, PLAYBACK, PRE_ADS, ADS}

    public enum Input {REQUEST_PRE_STANDBY, REQUEST_STANDBY, REQUEST_PRE_PLAYBACK, REQUEST_PLAYBACK, REQUEST_PRE_ADS, REQUEST_ADS, REQUEST_PAUSE}

    private final StateMachine<State, Input, PlayerStateData> stateMachine = new StateMachine<State, Input, PlayerStateData>().init(State.STANDBY);

    public PlayerStateCore() {
        for (State state : State.values()) {
            stateMachine.define(state).when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY).end();
        }
        for (State state : new State[]{State.PRE_STANDBY, State.STANDBY, State.PLAYBACK, State.ADS}) {
            stateMachine.define(state).when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK).end();
        }
        for (State state : new State[]{State.PRE_PLAYBACK, State.PLAYBACK, State.ADS}) {
            stateMachine.define(state).when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS).end();
        }
        stateMachine
            .define(State.PRE_STANDBY)
                .when(Input.REQUEST_STANDBY).change(State.STANDBY)
            .end()
            .define(State.PRE_ADS)
                .when(Input.REQUEST_ADS).change(State.ADS)
                .when(Input.REQUEST_PLAYBACK).change(State.PLAYBACK)
            .end()
            .define(State.ADS)
                .when(Input.REQUEST_PLAYBACK).change(State.PLAYBACK)
            .end();
    }

    public StateMachine<State, Input, PlayerStateData> getStateMachine() {
        return stateMachine;
    }
}
