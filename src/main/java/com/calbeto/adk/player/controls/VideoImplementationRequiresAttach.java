package com.calbeto.adk.player.controls;

import com.calbeto.adk.videokernel.api.VideoImplementation;

/**
 * An Interface signifying whether a VideoImplementation needs to be added to the visual tree.  A VideoImplementation
 * is not required to be part of the visual tree to work correctly.
 */
public interface VideoImplementationRequiresAttach {
    /**
     * When requiresAttach is true, the provider adds this implementation's view to the player
     * view.
     */
    VideoImplementation asVideoImplementation();
    boolean requiresAttach();
}
