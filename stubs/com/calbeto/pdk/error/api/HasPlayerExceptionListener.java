// Player library (missing part, rewritten): where player errors are fired and listened to.
package com.calbeto.pdk.error.api;

import com.calbeto.event.HasValueChangeHandlers;

public interface HasPlayerExceptionListener extends HasValueChangeHandlers<PlayerException> {
}
