// Player library (missing part, rewritten): the kernel's status channels, the same as the
// simulated player's.
package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.adk.videokernel.impl.debug.perfect.HasPlaybackStatusHandlerPerfectImpl;

public class HasPlaybackStatusHandlerDefaultImpl extends HasPlaybackStatusHandlerPerfectImpl {
}
