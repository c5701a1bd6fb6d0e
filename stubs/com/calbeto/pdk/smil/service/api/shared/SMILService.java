// Player library (missing part, rewritten).
package com.calbeto.pdk.smil.service.api.shared;

import com.calbeto.adk.lifecycle.HasLifecycle;
import java.net.URL;

public interface SMILService extends HasLifecycle {
    interface Callback {
        void onSuccess(SMILServiceValue smilServiceValue);

        void onFailure(Throwable failure);

        void onCancelled(SMILServiceValue smilServiceValue);
    }

    interface CallbackRegistration {
        void cancel();
    }

    CallbackRegistration get(URL releaseURI, Callback callback);
}
