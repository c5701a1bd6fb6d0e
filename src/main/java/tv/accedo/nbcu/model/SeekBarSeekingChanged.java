/*
 * Pairs a seeking flag with a position; the position is fixed at construction, while the flag
 * alone can change later through setSeekBarSeeking.
 */
package tv.accedo.nbcu.model;

public class SeekBarSeekingChanged {

    private boolean seekBarSeeking;
    private double position;

    public SeekBarSeekingChanged(boolean seekBarSeeking, double pos) {
        this.seekBarSeeking = seekBarSeeking;
        this.position = pos;
    }

    public boolean isSeekBarSeeking() {
        return seekBarSeeking;
    }

    public double getPosition() {
        return position;
    }

    public void setSeekBarSeeking(boolean val){
        this.seekBarSeeking = val;
    }
}
