// Player library (missing part, rewritten): the volume client; nothing in the app changes the
// volume, so it only offers the (silent) volume-change channel that tracking listens to.
package com.calbeto.adk.volumecontrol.impl;

import com.calbeto.adk.player.event.dispatcher.api.VolumeChangeHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.VolumeStateChange;
import com.calbeto.adk.volumecontrol.api.VolumeControlClient;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;

public class VolumeControlDefaultImpl implements VolumeControlClient, VolumeChangeHandler {
    private final HasValueChangeHandlers<VolumeStateChange> stateChangeHandlers = new HasValueChangeHandlersTrait<VolumeStateChange>();

    @Override
    public HasValueChangeHandlers<VolumeStateChange> getStateChangeHandlers() {
        return stateChangeHandlers;
    }
}
