// Player library (missing part, rewritten): an on-screen log (bound, shown by nothing here).
package com.calbeto.pdk.log.view.api.shared;

public interface LogView {
}
