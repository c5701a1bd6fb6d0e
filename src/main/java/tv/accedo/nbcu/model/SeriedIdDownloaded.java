/*
 * Immutable holder of one series id string, set once by the constructor.
 */
package tv.accedo.nbcu.model;

public class SeriedIdDownloaded {
    private String mSeriesId;

    public SeriedIdDownloaded(String mSeriesId) {
        this.mSeriesId = mSeriesId;
    }

    public String getmSeriesId() {
        return mSeriesId;
    }
}
