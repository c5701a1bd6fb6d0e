/*
 * Holds one action string, fixed at construction and exposed only through getAction.
 */
package tv.accedo.nbcu.util;

public class VideoOmnitureTrackObj {
    private String action;

    public VideoOmnitureTrackObj(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
