/*
 * Supplies one PlayerStateStatusDispatch built from the injected PlaylistHolder.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.pdk.state.impl.android.PlayerStateStatusDispatch;

import javax.inject.Inject;
import javax.inject.Provider;

public class PlayerStateStatusDispatchProvider implements Provider<PlayerStateStatusDispatch> {

    private PlayerStateStatusDispatch playerStateStatusDispatch;

    @Inject
    public PlayerStateStatusDispatchProvider(PlaylistHolder playlistHolder) {
        // The dispatch is created eagerly when the provider is constructed, so every get call
        // returns this same object, whatever scope the binding uses.
        this.playerStateStatusDispatch = new PlayerStateStatusDispatch(playlistHolder);
    }

    @Override
    public PlayerStateStatusDispatch get() {
        return playerStateStatusDispatch;
    }
}
