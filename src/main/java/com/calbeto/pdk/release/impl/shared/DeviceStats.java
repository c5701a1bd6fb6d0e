/*
 * Holds the device's SDK version, OS, manufacturer and model strings, which the query parameter
 * builders read to describe the device. The only constructor sets every field and there are no
 * setters, so the default strings in the initializers are never visible on an instance.
 */
package com.calbeto.pdk.release.impl.shared;

public class DeviceStats {

    private String sdkVersion  = "Default SDK Version";
    private String os          = "Default OS";
    private String manufacture = "Default Manufacture";
    private String model       = "Default Model";
    
    public DeviceStats(String sdkVersion, String os, String manufacture, String model) {
        this.sdkVersion = sdkVersion;
        this.os = os;
        this.manufacture = manufacture;
        this.model = model;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOs() {
        return os;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModel() {
        return model;
    }
    
}
