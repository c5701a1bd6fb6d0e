// Player library (missing part, rewritten): the log view shows nothing; the log goes to android.util.Log.
package com.calbeto.pdk.log.view.impl.android;

import com.calbeto.pdk.log.view.api.shared.LogView;

public class LogViewDefaultImpl implements LogView {
}
