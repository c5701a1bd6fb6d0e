// Player library (missing part, rewritten).
package com.calbeto.service.json.api;

import java.net.URL;

public interface JSONService {
    interface Callback {
        void onSuccess(JSONServiceValue jsonServiceValue);

        void onFailure(Throwable failure);

        void onCancelled(JSONServiceValue jsonServiceValue);
    }

    interface CallbackRegistration {
        void cancel();
    }

    CallbackRegistration get(URL convertedReleaseURI, URL originalReleaseURI, Callback callback);
}
