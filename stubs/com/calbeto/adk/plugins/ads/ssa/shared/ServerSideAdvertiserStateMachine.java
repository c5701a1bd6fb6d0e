// Player library (missing part, rewritten): the states of a server-side (stitched) ad pod. A start
// request seeks to the ad; playback updates move it to playing once the position reaches the ad and
// to finishing once it passes the ad's end (or the media completes); finishing rests again. Preparing
// new ads from any other state rests at once.
package com.calbeto.adk.plugins.ads.ssa.shared;

import com.calbeto.state.dsl.StateMachine;

public class ServerSideAdvertiserStateMachine extends StateMachine<ServerSideAdvertiserStateMachine.State, ServerSideAdvertiserStateMachine.Input, ServerSideAdvertiserStateMachine.Data> {
    public enum State {RESTING, STARTING, PLAYING, FINISHING}

    public enum Input {START_REQUEST, PREPARE_ADS, PLAYBACK_UPDATE, PLAYBACK_COMPLETE, PLAYBACK_FINISHED}

    /** The input that fed the machine. */
    public static class Data {
        private final Input input;

        public Data(Input input) {
            this.input = input;
        }

        public Input getInput() {
            return input;
        }
    }

    public ServerSideAdvertiserStateMachine() {
        init(State.RESTING)
            .define(State.RESTING)
                .when(Input.START_REQUEST).change(State.STARTING)
            .end()
            .define(State.STARTING)
                .when(Input.PLAYBACK_UPDATE).change(State.PLAYING)
                .when(Input.PREPARE_ADS).change(State.RESTING)
            .end()
            .define(State.PLAYING)
                .when(Input.PLAYBACK_UPDATE).change(State.FINISHING)
                .when(Input.PLAYBACK_COMPLETE).change(State.FINISHING)
                .when(Input.PREPARE_ADS).change(State.RESTING)
            .end()
            .define(State.FINISHING)
                .when(Input.PLAYBACK_FINISHED).change(State.RESTING)
                .when(Input.PREPARE_ADS).change(State.RESTING)
            .end();
    }
}
