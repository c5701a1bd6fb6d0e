// Player library (missing part, rewritten): an ad group has played.
package com.calbeto.pdk.state.api.event;

public class AdGroupFinish {
}
