/*
 * Immutable payload holding one autoplaying flag, fixed when the object is constructed.
 */
package tv.accedo.nbcu.model;

public class AutoplayContentLoaded {

    private boolean isAutoPlaying;

    public AutoplayContentLoaded(boolean isAutoPlaying) {
        this.isAutoPlaying = isAutoPlaying;
    }

    public boolean isAutoPlaying() {
        return isAutoPlaying;
    }
}
