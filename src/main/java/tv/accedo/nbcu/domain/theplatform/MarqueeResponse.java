/*
 * Paged response of Marquee entries as a Page, shaped like FeedResponse. Counters and title come
 * from JSON, and setEntries can replace the entry list.
 */
package tv.accedo.nbcu.domain.theplatform;

import java.io.Serializable;
import java.util.List;

import tv.accedo.nbcu.domain.Page;

public class MarqueeResponse extends Page implements Serializable {

    private static final long serialVersionUID = -5314733971397624301L;

    private int startIndex;
    private int itemsPerPage;
    private int entryCount;
    private String title;
    private List<Marquee> entries;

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
     * Overrides the inherited title accessor, so a Page reference yields this response's title.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public List<Marquee> getEntries() {
        return entries;
    }

    /**
     * Replaces the whole list, so passing null makes getEntries return null.
     */
    public void setEntries(List<Marquee> entries) {
        this.entries = entries;
    }

}
