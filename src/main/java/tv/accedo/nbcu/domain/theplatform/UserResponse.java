/*
 * Holds a user's account data as plain serializable objects. UserResponse is the top level: an
 * error flag and message, a UserEntry with session values, a ProfileEntity of account and location
 * details, and a MetadataEntity that groups four lists sharing the item type
 * UserList.PluserListItems. Nothing here fetches or parses the whole response. Fields without
 * setters (user, message, error, birthdate and others) can only be filled by reflection-based
 * mapping such as Gson's, or by Java deserialization. The only logic is in PublicDataMapEntity,
 * which parses its parentalControls string with Gson on each call to return one value at a time.
 */
package tv.accedo.nbcu.domain.theplatform;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import tv.accedo.nbcu.domain.theplatform.playlist.UserList;

/**
 * Any part can be null, and the flag false, when the source omitted it, because nothing here
 * assigns defaults. Readers should null-check user, profile and metadata before going deeper.
 */
public class UserResponse implements Serializable {

    /**
     * A fixed value keeps serialized instances loadable after compatible class changes. Changing
     * it makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -9112509554249220707L;
    private MetadataEntity metadata;
    private ProfileEntity profile;
    /**
     * Has no setter, like message and error, so only reflection-based mapping or deserialization
     * sets it.
     */
    private UserEntry user;
    private String message;
    private boolean error;

    public String getMessage() {
        return message;
    }

    public void setMetadata(MetadataEntity metadata) {
        this.metadata = metadata;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public MetadataEntity getMetadata() {
        return metadata;
    }

    public ProfileEntity getProfile() {
        return profile;
    }

    public UserEntry getUser() {
        return user;
    }

    /**
     * A missing flag reads the same as an explicit false, so absence of the key cannot be told
     * apart from a false value.
     */
    public boolean getError() {
        return error;
    }


    /**
     * Holds the token, name, id and two long timing values. Only userName can be replaced after
     * mapping; the other four have getters only.
     */
    public static class UserEntry implements Serializable {

        private static final long serialVersionUID = 1499890632978370604L;
        private String token;
        private String userName;
        private String userId;
        /**
         * Both long fields, duration and idleTimeout, default to 0 when absent, which looks the
         * same as an explicit zero.
         */
        private long duration;
        private long idleTimeout;

        public long getDuration() {
            return duration;
        }


        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }


        public long getIdleTimeout() {
            return idleTimeout;
        }

        /**
         * This is the only setter on UserEntry. It lets the name be changed locally while token,
         * id and timings stay as received.
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Groups four lists with the same shape, an id plus items of UserList.PluserListItems, so code
     * that handles items works on any of them. Each sub-entity may be null if its key was missing.
     */
    public static class MetadataEntity implements Serializable {

        private static final long serialVersionUID = -6471319196307812546L;
        private SearchHistoryEntity searchHistory;
        private WatchHistoryEntity watchHistory;
        private FavoritesEntity favorites;
        private PlaylistEntity playlist;

        public void setSearchHistory(SearchHistoryEntity searchHistory) {
            this.searchHistory = searchHistory;
        }

        public void setWatchHistory(WatchHistoryEntity watchHistory) {
            this.watchHistory = watchHistory;
        }

        public void setFavorites(FavoritesEntity favorites) {
            this.favorites = favorites;
        }

        public void setPlaylist(PlaylistEntity playlist) {
            this.playlist = playlist;
        }

        public SearchHistoryEntity getSearchHistory() {
            return searchHistory;
        }

        public WatchHistoryEntity getWatchHistory() {
            return watchHistory;
        }

        public FavoritesEntity getFavorites() {
            return favorites;
        }

        public PlaylistEntity getPlaylist() {
            return playlist;
        }


        /**
         * The setter stores the list reference it is given without copying. Later changes to that
         * list therefore show through getItems, and a null argument makes getItems return null.
         */
        public static class SearchHistoryEntity implements Serializable {

            private static final long serialVersionUID = -6730575241910696165L;
            private String id;
            private List<UserList.PluserListItems> items;

            public void setId(String id) {
                this.id = id;
            }

            public void setItems(List<UserList.PluserListItems> items) {
                this.items = items;
            }

            public String getId() {
                return id;
            }

            public List<UserList.PluserListItems> getItems() {
                return items;
            }
        }

        /**
         * Has the same layout and setter behaviour as SearchHistoryEntity. It is still a distinct
         * type, so it cannot be assigned where another list type is expected.
         */
        public static class WatchHistoryEntity implements Serializable {

            private static final long serialVersionUID = -2270071498899337809L;
            private String id;
            private List<UserList.PluserListItems> items;

            public void setId(String id) {
                this.id = id;
            }

            public void setItems(List<UserList.PluserListItems> items) {
                this.items = items;
            }

            public String getId() {
                return id;
            }

            public List<UserList.PluserListItems> getItems() {
                return items;
            }
        }

        /**
         * Has the same id-plus-items layout as the other three list entities, with items stored by
         * reference.
         */
        public static class FavoritesEntity implements Serializable {

            private static final long serialVersionUID = 6073567004351377376L;
            private String id;
            private List<UserList.PluserListItems> items;

            public void setId(String id) {
                this.id = id;
            }

            public void setItems(List<UserList.PluserListItems> items) {
                this.items = items;
            }

            public String getId() {
                return id;
            }

            public List<UserList.PluserListItems> getItems() {
                return items;
            }
        }

        /**
         * Has the same id-plus-items layout as its siblings. Its items share the PluserListItems
         * type, whose getters merge plain and prefixed keys.
         */
        public static class PlaylistEntity implements Serializable {

            private static final long serialVersionUID = -4213788291939754985L;
            private String id;
            private List<UserList.PluserListItems> items;

            public void setId(String id) {
                this.id = id;
            }

            public void setItems(List<UserList.PluserListItems> items) {
                this.items = items;
            }

            public String getId() {
                return id;
            }

            public List<UserList.PluserListItems> getItems() {
                return items;
            }
        }
    }

    /**
     * A flat record of account, location and audit fields. Every field has a getter, and every
     * field except birthdate has a setter, so birthdate is only filled by reflection-based mapping
     * or deserialization.
     */
    public static class ProfileEntity implements Serializable {

        private static final long serialVersionUID = 330704945350048700L;
        private String countryName;
        private String ownerId;
        private int version;
        private String id;
        private String updatedByUserId;
        private String username;
        private String postalCode;
        private String token;
        /**
         * updated and added are primitive longs, so a missing key reads as 0. No unit or
         * conversion is applied here.
         */
        private long updated;
        private String userId;
        /**
         * Defaults to 0 when absent, like version, so 0 may mean either missing or a real zero.
         */
        private int metroCode;
        private String gender;
        /**
         * Kept as raw text; nothing here parses or validates the date format.
         */
        private String birthdate;
        /**
         * Both data maps may be null when the source has no such object.
         */
        private PrivateDataMapEntity privateDataMap;
        private String firstName;
        private String signature;
        private String lastName;
        private String regionCode;
        private long added;
        private String website;
        private String regionName;
        private String countryCode;
        private String metroName;
        private String avatar;
        private String addedByUserId;
        private String guid;
        private PublicDataMapEntity publicDataMap;
        private String email;
        private boolean locked;
        private String displayName;


        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUpdatedByUserId(String updatedByUserId) {
            this.updatedByUserId = updatedByUserId;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUpdated(long updated) {
            this.updated = updated;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setMetroCode(int metroCode) {
            this.metroCode = metroCode;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setPrivateDataMap(PrivateDataMapEntity privateDataMap) {
            this.privateDataMap = privateDataMap;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public void setAdded(long added) {
            this.added = added;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setMetroName(String metroName) {
            this.metroName = metroName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAddedByUserId(String addedByUserId) {
            this.addedByUserId = addedByUserId;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setPublicDataMap(PublicDataMapEntity publicDataMap) {
            this.publicDataMap = publicDataMap;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public int getVersion() {
            return version;
        }

        public String getId() {
            return id;
        }

        public String getUpdatedByUserId() {
            return updatedByUserId;
        }

        public String getUsername() {
            return username;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getToken() {
            return token;
        }

        public long getUpdated() {
            return updated;
        }

        public String getUserId() {
            return userId;
        }

        public int getMetroCode() {
            return metroCode;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public PrivateDataMapEntity getPrivateDataMap() {
            return privateDataMap;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getSignature() {
            return signature;
        }

        public String getLastName() {
            return lastName;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public long getAdded() {
            return added;
        }

        public String getWebsite() {
            return website;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getMetroName() {
            return metroName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAddedByUserId() {
            return addedByUserId;
        }

        public String getGuid() {
            return guid;
        }

        public PublicDataMapEntity getPublicDataMap() {
            return publicDataMap;
        }

        public String getEmail() {
            return email;
        }

        public boolean isLocked() {
            return locked;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Declares no fields, so field-based mapping keeps none of the source's keys. A non-null
         * instance only shows that the object was present.
         */
        public static class PrivateDataMapEntity implements Serializable {

            private static final long serialVersionUID = -3507827390094565103L;


        }

        /**
         * The target shape for parsing the parentalControls JSON text, with the keys movie and
         * show bound by field name. Because it is a non-static inner class, creating it with new
         * would need an enclosing ProfileEntity instance.
         */
        public class ParentalControlData {
            private String movie;
            private String show;

            public String getMovie() {
                return movie;
            }

            public String getShow() {
                return show;
            }
        }

        /**
         * Every field is a String, including isParentalControls and autoPlay, so callers compare
         * text rather than booleans. parentalControls itself holds nested JSON that only the two
         * parsing methods below interpret.
         */
        public static class PublicDataMapEntity implements Serializable {

            private static final long serialVersionUID = -1739566241472953035L;
            /**
             * Example: the text {"movie":"x","show":"y"} makes getMovieParentalControl return "x"
             * and getShowParentalControl return "y". There is no setter, so only mapping fills
             * this field.
             */
            private String parentalControls;
            /**
             * There is no setter, so this and seesoNow are only filled by reflection-based mapping
             * or deserialization.
             */
            private String parentalControlsPin;
            private String loginType;
            private String isParentalControls;
            private String autoPlay;
            private String seesoNow;


            public String getSeesoNow() {
                return seesoNow;
            }

            public void setLoginType(String loginType) {
                this.loginType = loginType;
            }

            public String getLoginType() {
                return loginType;
            }

            public String getParentalControls() {
                return parentalControls;
            }

            public String getParentalControlsPin() {
                return parentalControlsPin;
            }

            public String getAutoPlay() {
                return autoPlay;
            }

            public void setAutoPlay(String autoPlay) {
                this.autoPlay = autoPlay;
            }

            public void setIsParentalControls(String isParentalControls) {
                this.isParentalControls = isParentalControls;
            }

            public String getIsParentalControls() {
                return isParentalControls;
            }


            // parentalControls holds a JSON object; an empty string is returned when it is missing or unparsable
            public String getMovieParentalControl() {
                String parentalControl = "";
                if (getParentalControls() != null) {
                    try {

                        // A new Gson is built and the text re-parsed on every call. For an empty
                        // input string fromJson returns null, so the next line throws
                        // NullPointerException, which the catch turns into the "" result.
                        ParentalControlData data = new Gson().
                                fromJson(getParentalControls(), ParentalControlData.class);

                        // If the JSON is an object without a movie key, this assigns null. The
                        // method then returns null rather than the initial "".
                        parentalControl = data.getMovie();
                    } catch (Exception e) {
                        // Any exception, including JSON syntax errors and the NullPointerException
                        // above, is printed and discarded, so the caller only sees "".
                        e.printStackTrace();
                    }
                }
                return parentalControl;
            }

            /**
             * Mirrors getMovieParentalControl but reads the show key. A null source or a failed
             * parse gives "", while a parsed object lacking show gives null.
             */
            public String getShowParentalControl() {
                String parentalControl = "";
                if (getParentalControls() != null) {
                    try {

                        ParentalControlData data = new Gson().
                                fromJson(getParentalControls(), ParentalControlData.class);

                        parentalControl = data.getShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return parentalControl;
            }
        }
    }
}
