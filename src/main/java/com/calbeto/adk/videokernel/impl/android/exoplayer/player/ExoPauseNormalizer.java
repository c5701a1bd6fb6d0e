/*
 * Reports a frozen position while paused and the live position from a supplied source while
 * playing. The default source always returns -1, and the state starts as PAUSING with a stored
 * position of -1, so getCurrentPosition returns -1 until start or seek is called. All public
 * methods synchronize on the instance, so a state change and the reads that depend on it are never
 * interleaved.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

/**
 * This class will remember where the video was paused at so it can be returned later.
 */

public class ExoPauseNormalizer {

    private enum State {
        PLAYING,
        PAUSING
    }

    public interface HasCurrentPosition {
           int getCurrentPosition();
    }

    private HasCurrentPosition hasCurrentPosition = new HasCurrentPosition() {

@Override
public int getCurrentPosition() {
    return -1;
}
    };

    private State state = State.PAUSING;
    private int pauseCurrentPosition = -1;


    public synchronized void seek() {
        this.state = State.PLAYING;
        this.pauseCurrentPosition = -1;
    }

    public synchronized void pause() {
        this.state = State.PAUSING;
        // The position is captured once, at the moment of the pause. If setHasCurrentPosition was
        // never called, the captured value is -1.
        this.pauseCurrentPosition = hasCurrentPosition.getCurrentPosition();
    }

    public synchronized void start() {
        this.state = State.PLAYING;
    }

    /**
     * Clears the stored position like seek does but stays paused, so the reported position is -1
     * until start.
     */
    public synchronized void load() {
        this.state = State.PAUSING;
        this.pauseCurrentPosition = -1;
    }

    public synchronized int getCurrentPosition() {
        int retVal;
        switch (state) {
            case PAUSING:
                retVal = pauseCurrentPosition;
                break;
            default:
                retVal = hasCurrentPosition.getCurrentPosition();
                break;
        }
        return retVal;
    }

    public synchronized void setHasCurrentPosition(HasCurrentPosition hasCurrentPosition) {
        this.hasCurrentPosition = hasCurrentPosition;
    }
}
