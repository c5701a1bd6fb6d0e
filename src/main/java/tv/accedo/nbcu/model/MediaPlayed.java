/*
 * Payload with a video-loaded flag fixed at construction, plus a title and a detail added later
 * through setters.
 */
package tv.accedo.nbcu.model;

public class MediaPlayed {

    private boolean isVideoLoaded;
    private String mediaTitle;
    private String mediaDetail;

    /**
     * Only the flag is set here; both string getters return null until their setters run.
     */
    public MediaPlayed(boolean isVideoLoaded) {
        this.isVideoLoaded = isVideoLoaded;

    }

    public boolean isVideoLoaded() {
        return isVideoLoaded;
    }

    public String getMediaDetail() {
        return mediaDetail;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String title) {
        this.mediaTitle = title;
    }

    public void setMediaDetail(String des) {
        this.mediaDetail = des;
    }


}
