package tv.accedo.nbcu.model;

/**
 * EventBus event: the device's connection to the internet came or went.
 */
public class NetworkStateChanged {

    private final boolean internetConnected;

    public NetworkStateChanged(boolean internetConnected) {
        this.internetConnected = internetConnected;
    }

    public boolean isInternetConnected() {
        return internetConnected;
    }
}
