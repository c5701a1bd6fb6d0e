/*
 * Replaces the SDK's device metadata with fixed or Build-based values: the type is always MOBILE,
 * the model is Build.MODEL and the version is Build.DEVICE, each logged before it is returned.
 */
package tv.accedo.nbcu.util.Conviva;

import android.content.Context;
import android.os.Build;

import com.conviva.api.Client;
import com.conviva.platforms.android.AndroidMetadataInterface;

import hu.sydator.commons.logging.L;

public class MyAndroidMetadataInterface extends AndroidMetadataInterface {

    public MyAndroidMetadataInterface(Context context) {
        super(context);
    }

    @Override
    public Client.DeviceType getDeviceType () {
        L.e("devicetype");
        return Client.DeviceType.MOBILE;
    }

    @Override
    public String getDeviceModel () {
        L.e("model: " + Build.MODEL);
        return Build.MODEL;
    }

    @Override
    public String getDeviceVersion () {
        L.e("device version:  " + Build.DEVICE);
        return Build.DEVICE;
    }

}
