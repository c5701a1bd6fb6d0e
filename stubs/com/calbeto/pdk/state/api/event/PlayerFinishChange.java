// Player library (missing part, rewritten): the content has played to its end.
package com.calbeto.pdk.state.api.event;

public class PlayerFinishChange {
}
