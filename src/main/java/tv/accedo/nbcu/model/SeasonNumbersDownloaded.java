/*
 * Stores one season number as an int and returns it as decimal text; for example, 3 gives "3".
 */
package tv.accedo.nbcu.model;

public class SeasonNumbersDownloaded {
    private int mSeasonNumber;


    public SeasonNumbersDownloaded(int mSeasonNumber) {
        this.mSeasonNumber = mSeasonNumber;
    }

    public String getSeasonNumber() {
        return String.valueOf(mSeasonNumber);
    }


}
