/*
 * Models a user list and its items as bound from JSON by Gson. @SerializedName ties each field to
 * a key, including keys with '$' such as "pluserlist$items", a character Java identifiers may also
 * contain. A UserList holds list metadata, its PluserListItems and an $xmlnsEntity of three
 * namespace strings. PluserListItems is also the item type of the four lists in
 * UserResponse.MetadataEntity. Items may arrive with plain or prefixed keys, such as aboutId or
 * pluserlistitem$aboutId, and three item getters merge each pair by preferring the plain one.
 */
package tv.accedo.nbcu.domain.theplatform.playlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Only pluserlist$items carries child data; the rest is scalar metadata with getter and setter
 * pairs. The primitive fields added, version, updated and locked read as 0 or false when their
 * keys are absent.
 */
public class UserList implements Serializable {
    private static final long serialVersionUID = -9048102750086954509L;

    /**
     * This key maps to a nested object, so a plain string under "$xmlns" would make Gson fail the
     * whole parse.
     */
    @SerializedName("$xmlns")
    private $xmlnsEntity $xmlns;
    /**
     * The setter stores the given list without copying and the getter returns that same reference.
     * A list missing from the source stays null rather than empty.
     */
    @SerializedName("pluserlist$items")
    private List<PluserListItems> pluserlist$items;
    @SerializedName("addedByUserId")
    private String addedByUserId;
    @SerializedName("pluserlist$context")
    private String pluserlist$context;
    @SerializedName("added")
    private long added;
    @SerializedName("ownerId")
    private String ownerId;
    @SerializedName("pluserlist$userId")
    private String pluserlist$userId;
    @SerializedName("description")
    private String description;
    @SerializedName("version")
    private int version;
    @SerializedName("updated")
    private long updated;
    @SerializedName("updatedByUserId")
    private String updatedByUserId;
    @SerializedName("locked")
    private boolean locked;
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("guid")
    private String guid;

    
    
    public void setAdded(long added) {
        this.added = added;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setAddedByUserId(String addedByUserId) {
        this.addedByUserId = addedByUserId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPluserlist$context(String pluserlist$context) {
        this.pluserlist$context = pluserlist$context;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setUpdatedByUserId(String updatedByUserId) {
        this.updatedByUserId = updatedByUserId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPluserlist$userId(String pluserlist$userId) {
        this.pluserlist$userId = pluserlist$userId;
    }

    public void set$xmlns($xmlnsEntity $xmlns) {
        this.$xmlns = $xmlns;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPluserlist$items(List<PluserListItems> pluserlist$items) {
        this.pluserlist$items = pluserlist$items;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getAdded() {
        return added;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getAddedByUserId() {
        return addedByUserId;
    }

    public int getVersion() {
        return version;
    }

    public String getPluserlist$context() {
        return pluserlist$context;
    }

    public String getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getUpdatedByUserId() {
        return updatedByUserId;
    }

    public String getTitle() {
        return title;
    }

    public String getPluserlist$userId() {
        return pluserlist$userId;
    }

    public $xmlnsEntity get$xmlns() {
        return $xmlns;
    }

    public long getUpdated() {
        return updated;
    }

    public String getDescription() {
        return description;
    }

    public List<PluserListItems> getPluserlist$items() {
        return pluserlist$items;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Each of aboutId, index and userListId has two fields, one per key spelling. Only the merged
     * getters expose them; there is no getter for the plain fields alone. The other fields are
     * simple pairs, and the primitives default to 0 or false when absent.
     */
    public static class PluserListItems implements Serializable {

        private static final long serialVersionUID = -1834109678998057766L;
        @SerializedName("aboutId")
        private String aboutId;
        @SerializedName("index")
        private int index;
        @SerializedName("pluserlistitem$aboutId")
        private String pluserlistitem$aboutId;
        /**
         * A missing key reads as 0, the same as an explicit zero. There is no separate flag to
         * tell the two apart.
         */
        @SerializedName("nbcuField$resumePoint")
        private long nbcuField$resumePoint;
        @SerializedName("userListId")
        private String userListId;
        @SerializedName("pluserlistitem$userListId")
        private String pluserlistitem$userListId;
        @SerializedName("pluserlistitem$index")
        private int pluserlistitem$index;
        @SerializedName("nbcuField$playlistIndex")
        private int nbcuField$playlistIndex;
        @SerializedName("added")
        private long added;
        @SerializedName("ownerId")
        private String ownerId;
        @SerializedName("addedByUserId")
        private String addedByUserId;
        @SerializedName("version")
        private int version;
        @SerializedName("id")
        private String id;
        @SerializedName("guid")
        private String guid;
        @SerializedName("updatedByUserId")
        private String updatedByUserId;
        @SerializedName("title")
        private String title;
        @SerializedName("updated")
        private long updated;
        @SerializedName("description")
        private String description;
        @SerializedName("locked")
        private boolean locked;


        /**
         * Setting the plain index to 0 makes getPluserlistitem$index fall back to the prefixed
         * value, because 0 counts as unset there.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        public void setAboutId(String aboutId) {
            this.aboutId = aboutId;
        }


        public void setUserListId(String userListId) {
            this.userListId = userListId;
        }

        /**
         * Writes only the prefixed field. While userListId is non-null the getter keeps returning
         * that value and ignores this one.
         */
        public void setPluserlistitem$userListId(String pluserlistitem$userListId) {
            this.pluserlistitem$userListId = pluserlistitem$userListId;
        }

        public void setAdded(long added) {
            this.added = added;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public void setAddedByUserId(String addedByUserId) {
            this.addedByUserId = addedByUserId;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setUpdatedByUserId(String updatedByUserId) {
            this.updatedByUserId = updatedByUserId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdated(long updated) {
            this.updated = updated;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        /**
         * Writes only the prefixed field, so a non-null aboutId still takes precedence in
         * getPluserlistitem$aboutId.
         */
        public void setPluserlistitem$aboutId(String pluserlistitem$aboutId) {
            this.pluserlistitem$aboutId = pluserlistitem$aboutId;
        }

        public void setPluserlistitem$index(int pluserlistitem$index) {
            this.pluserlistitem$index = pluserlistitem$index;
        }

        // Prefers the unprefixed field, then the prefixed one, else the string "null"
        public String getPluserlistitem$userListId() {
            return userListId != null ? userListId : pluserlistitem$userListId != null ? pluserlistitem$userListId : "null";
        }

        public long getAdded() {
            return added;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getAddedByUserId() {
            return addedByUserId;
        }

        public int getVersion() {
            return version;
        }

        public String getId() {
            return id;
        }

        public String getGuid() {
            return guid;
        }

        public String getUpdatedByUserId() {
            return updatedByUserId;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdated() {
            return updated;
        }

        public String getDescription() {
            return description;
        }

        public boolean isLocked() {
            return locked;
        }

        public int getNbcuField$playlistIndex() {
            return nbcuField$playlistIndex;
        }

        public long getNbcuField$resumePoint() {
            return nbcuField$resumePoint;
        }

        public void setNbcuField$playlistIndex(int nbcuField$playlistIndex) {
            this.nbcuField$playlistIndex = nbcuField$playlistIndex;
        }

        public void setNbcuField$resumePoint(long nbcuField$resumePoint) {
            this.nbcuField$resumePoint = nbcuField$resumePoint;
        }

		/**
		 * Uses the same order as the userListId getter. With aboutId "a1" and prefixed "b2" it
		 * returns "a1"; with aboutId null it returns "b2"; with both null it returns the
		 * four-letter text "null". A caller testing for a missing id must therefore compare
		 * against that text, since the result is never a Java null.
		 */
		public String getPluserlistitem$aboutId() {
			return aboutId != null ? aboutId : pluserlistitem$aboutId != null ? pluserlistitem$aboutId
					: "null";
		}

		/**
		 * 0 means unset in both fields. Index 3 with prefixed 5 gives 3, index 0 with prefixed 5
		 * gives 5, and both 0 gives 0. A genuine plain index of 0 therefore cannot be told apart
		 * from a missing one, and the prefixed value wins in that case.
		 */
		public int getPluserlistitem$index() {
			return index != 0 ? index : pluserlistitem$index != 0 ? pluserlistitem$index
					: 0;
		}
    }

    /**
     * Holds the three strings found under the "$xmlns" object, keyed "pluserlist",
     * "pluserlistitem" and "pl". Each is null when its key is absent.
     */
    public static class $xmlnsEntity implements Serializable {
        private static final long serialVersionUID = 1368887835644131170L;
        @SerializedName("pluserlist")
        private String pluserlist;
        @SerializedName("pluserlistitem")
        private String pluserlistitem;
        @SerializedName("pl")
        private String pl;

        public void setPluserlist(String pluserlist) {
            this.pluserlist = pluserlist;
        }

        public void setPluserlistitem(String pluserlistitem) {
            this.pluserlistitem = pluserlistitem;
        }

        public void setPl(String pl) {
            this.pl = pl;
        }

        public String getPluserlist() {
            return pluserlist;
        }

        public String getPluserlistitem() {
            return pluserlistitem;
        }

        public String getPl() {
            return pl;
        }
    }
}
