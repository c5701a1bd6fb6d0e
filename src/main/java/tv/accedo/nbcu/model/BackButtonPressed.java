/*
 * Immutable payload carrying one back-button flag, set in the constructor and read through its
 * getter.
 */
package tv.accedo.nbcu.model;

public class BackButtonPressed {
    private boolean mIsBackButtonPressed;

    public BackButtonPressed(boolean isBackButtonPressed) {
        mIsBackButtonPressed = isBackButtonPressed;
    }

    public boolean isBackButtonPressed() {
        return mIsBackButtonPressed;
    }
}
