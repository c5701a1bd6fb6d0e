// Stand-in for the Conviva SDK (video analytics): client settings the app sets.
package com.conviva.api;

public class ClientSettings {

    public final String customerKey;
    public int heartbeatInterval = 20;
    public String gatewayUrl;

    public ClientSettings(String customerKey) {
        this.customerKey = customerKey;
    }
}
