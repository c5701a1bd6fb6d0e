/*
 * Holds one page of TV season results parsed from JSON: paging counters, a title and the list of
 * Season entries. The counters are stored exactly as received and are not checked against the size
 * of the list. Each Season keeps several values as plain Object or List<?>, so their runtime type
 * depends on what the JSON held.
 */
package tv.accedo.nbcu.domain.theplatform;

import java.io.Serializable;
import java.util.List;

public class Series implements Serializable {

    private static final long serialVersionUID = -7639075373080740239L;
    /**
     * The paging values are primitive ints, so any missing key reads as 0; entries stays null when
     * absent.
     */
    private int startIndex;
    private int itemsPerPage;
    private int entryCount;
    private String title;
    private List<Season> entries;

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getItemsPerPage() {
        return this.itemsPerPage;
    }

    public int getEntryCount() {
        return this.entryCount;
    }

    public String getTitle() {
        return this.title;
    }

    public List<Season> getEntries() {
        return this.entries;
    }

    public static class Season implements Serializable {
        private static final long serialVersionUID = 6699534382910859725L;
        private String id;
        private String guid;
        private String title;
        /**
         * Typed as Object, so Gson stores a JSON string as a String, a number as a Double, and an
         * object as a map; the same applies to the other Object fields of Season.
         */
        private Object description;
        private String pltvseason$seriesId;
        private Object pltvseason$seriesTitle;
        private int pltvseason$tvSeasonNumber;
        private Object pltvseason$startYear;
        private Object pltvseason$endYear;
        private Pltvseason$thumbnailsEntity pltvseason$thumbnails;
        private List<?> pltvseason$credits;

        public String getId() {
            return id;
        }

        public String getGuid() {
            return guid;
        }

        public String getTitle() {
            return title;
        }

        public Object getDescription() {
            return description;
        }

        public String getPltvseason$seriesId() {
            return pltvseason$seriesId;
        }

        public Object getPltvseason$seriesTitle() {
            return pltvseason$seriesTitle;
        }

        /**
         * A missing season number reads as 0; the setter below is the only way to change it after
         * parsing.
         */
        public int getPltvseason$tvSeasonNumber() {
            return pltvseason$tvSeasonNumber;
        }

        public void setPltvseason$tvSeasonNumber(int pltvseason$tvSeasonNumber) {
            this.pltvseason$tvSeasonNumber = pltvseason$tvSeasonNumber;
        }

        public Object getPltvseason$startYear() {
            return pltvseason$startYear;
        }

        public Object getPltvseason$endYear() {
            return pltvseason$endYear;
        }

        public Pltvseason$thumbnailsEntity getPltvseason$thumbnails() {
            return pltvseason$thumbnails;
        }

        public List<?> getPltvseason$credits() {
            return pltvseason$credits;
        }

        /**
         * Has no fields, so a thumbnails object parses to an empty instance and all of its content
         * is discarded; a missing key leaves the field null instead.
         */
        public static class Pltvseason$thumbnailsEntity implements Serializable {
            private static final long serialVersionUID = 8993487509386697129L;

        }
    }
}
