// Stand-in for the Gigya SDK (sign-in service): the events of the login screen.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

public interface GSLoginUIListener {

    void onLoad(Object context);

    void onError(GSResponse error, Object context);

    void onClose(boolean canceled, Object context);

    void onLogin(String provider, GSObject user, Object context);
}
