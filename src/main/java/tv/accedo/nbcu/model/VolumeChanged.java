/*
 * Immutable payload with one volume-changed flag, set in the constructor and read through
 * isVolumeChanged.
 */
package tv.accedo.nbcu.model;

public class VolumeChanged {
    private boolean mIsVolumeChanged;

    public VolumeChanged(boolean mIsVolumeChanged) {
        this.mIsVolumeChanged = mIsVolumeChanged;
    }

    public boolean isVolumeChanged() {
        return mIsVolumeChanged;
    }
}
