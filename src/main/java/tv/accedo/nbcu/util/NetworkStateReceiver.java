package tv.accedo.nbcu.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import tv.accedo.nbcu.model.NetworkStateChanged;

/**
 * Tells the screens, through EventBus, when the device's internet connection comes or goes.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkStateChanged(Util.isOnline()));
    }
}
