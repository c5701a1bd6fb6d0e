// Player library (missing part, rewritten): the play overlay was pressed.
package com.calbeto.pdk.warming.view.api.shared;

public class OverlayButtonValue {
}
