/*
 * Models a paged feed of Media entries as a Page. Counters and title come from JSON, and
 * setEntries can replace the entry list afterwards.
 */
package tv.accedo.nbcu.domain.theplatform;

import java.io.Serializable;
import java.util.List;

import tv.accedo.nbcu.domain.Page;

public class FeedResponse extends Page implements Serializable {

    private static final long serialVersionUID = -5314733971397624301L;

    private int startIndex;
    private int itemsPerPage;
    private int entryCount;
    private String title;
    private List<Media> entries;

    public int getStartIndex() {
        return startIndex;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public int getEntryCount() {
        return entryCount;
    }

    /**
     * Overrides the inherited title accessor, so code holding this as a Page gets the feed's own
     * title field.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public List<Media> getEntries() {
        return entries;
    }

    /**
     * Replaces the whole list, so passing null makes getEntries return null.
     */
    public void setEntries(List<Media> entries) {
        this.entries = entries;
    }


}
