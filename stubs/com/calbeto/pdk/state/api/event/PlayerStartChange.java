// Player library (missing part, rewritten): the main video is initialised.
package com.calbeto.pdk.state.api.event;

public class PlayerStartChange {
}
