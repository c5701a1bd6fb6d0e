package tv.accedo.nbcu.model;

/**
 * Event that represent player timer changed
 */
public class PlayerTimerChanged {

    /**
     * Player time in milliseconds, e.g. 90000 is one and a half minutes.
     */
    private long milliseconds;

    public PlayerTimerChanged(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public long getMilliseconds() {
        return milliseconds;
    }
}
