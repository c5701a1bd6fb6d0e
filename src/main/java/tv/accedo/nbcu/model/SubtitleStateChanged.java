/*
 * Immutable payload with one flag telling whether subtitles are showing, set once in the
 * constructor.
 */
package tv.accedo.nbcu.model;

/**
 * Event that represent subtitle state changed
 */
public class SubtitleStateChanged {

    private boolean mIsSubtitleShowing;

    public SubtitleStateChanged(boolean isSubtitleShowing) {
        mIsSubtitleShowing = isSubtitleShowing;
    }

    public boolean isSubtitleShowing() {
        return mIsSubtitleShowing;
    }
}
