/*
 * Holds one media entry from a JSON feed in plain serializable fields, together with the nested
 * entry types it can contain. Gson matches fields to keys by field name unless @SerializedName
 * gives another key, so under its default naming the Java names, including their `$` separators,
 * are the JSON keys. Callers read entries through the getters. Several values come in parallel
 * groups: `plmedia$`, `plprogram$` and `plprogramavailability$` fields, the `nbc-chaos$` fields,
 * and the top-level `episodeNumber`/`seasonNumber` beside the `plprogram$` season and episode
 * numbers. Besides the parsed data, three boolean flags are set only through setters.
 */
package tv.accedo.nbcu.domain.theplatform;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The field initializers run through the implicit no-argument constructor, so any key missing from
 * the JSON keeps the default shown here: `""` for most strings, 0 or false for primitives, and
 * null for lists, the map and the uninitialized strings.
 */
public class Media implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after a recompile,
     * provided the field layout stays compatible; it must change if fields are removed or retyped
     * incompatibly.
     */
    private static final long serialVersionUID = 1796726324446066234L;

    private String id = "";
    private String guid = "";
    private String title = "";
    private String author = "";
    private String description = "";
    /**
     * Returned by getPlmediaDefaultThumbnailUrl, whose name drops the `$` even though the key
     * keeps it.
     */
    private String plmedia$defaultThumbnailUrl = "";
    private List<MediaCategory> media$categories;
    private List<MediaThumbnail> media$thumbnails;
    private List<MediaContent> media$content;
    private List<MediaRating> media$ratings;
    private List<MediaCredit> media$credits;
    @SerializedName("nbc-chaos$show")
    private String show = "";
    @SerializedName("nbc-chaos$episodeNumber")
    private int episodeNumber;
    @SerializedName("nbc-chaos$seasonNumber")
    private int seasonNumber;
    @SerializedName("nbc-chaos$shortTitle")
    private String shortTitle = "";
    /**
     * Kept as a raw long and returned unconverted by getOriginalAirDate; the class does no date
     * handling.
     */
    @SerializedName("nbc-chaos$originalAirdate")
    private long originalAirDate;
    @SerializedName("nbc-chaos$programmingType")
    private String programmingType = "";
    @SerializedName("nbc-chaos$advertisingGenre")
    private String genre = "";
    /**
     * The field name differs from its key only by `_` in place of the hyphen, and it is read back
     * through getFreeContent; absent means false.
     */
    @SerializedName("nbc-chaos$freeContent")
    private boolean nbc_chaos$freeContent;
    private String plmedia$publicUrl = "";
    private String plmedia$seriesId = "";
    private String plmedia$programId = "";
    /**
     * The lists here and below start null, not empty, when the key is missing, so callers must
     * null-check before iterating.
     */
    private List<Plprogram$ratingsEntity> plprogram$ratings;
    private List<Plprogram$creditsEntity> plprogram$credits;
    private String plprogram$programType = "";
    /**
     * Unlike the `plmedia$` strings above, this field and the three other `plprogram$` strings
     * below have no `""` default, so a missing key leaves them null.
     */
    private String plprogram$tvSeasonId;
    /**
     * Primitive ints, so a missing season or episode number reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    private int plprogram$tvSeasonNumber;
    private int plprogram$tvSeasonEpisodeNumber;
    private String plprogram$lastPubDate;
    private String plprogram$pubDate;
    private String plprogram$shortDescription;
    /**
     * The map values are SerieThumbnail objects taken directly, keyed by whatever keys the JSON
     * object holds; the Plprogram$thumbnails wrapper class is not used on this path.
     */
    private Map<String,Plprogram$thumbnails.SerieThumbnail> plprogram$thumbnails;
    private String pl$id = "";
    private String pl$title = "";
    private String pl$guid = "";
    private String plprogramavailability$defaultThumbnailUrl = "";
    private String plprogramavailability$programId = "";
    private String plprogramavailability$publicUrl = "";
    /**
     * Each element carries its own copy of the availability and `plmedia$` values, with null
     * fallbacks between them in its getters.
     */
    private List<Plprogramavailability$mediaEntity> plprogramavailability$media;
    /**
     * These three flags are not backed by any key in the JSON shown here and are changed through
     * their setters. They are not transient, so Java serialization keeps them along with the
     * parsed data.
     */
    private boolean isAddedToPlaylist;
    private boolean isAddedToFavorites;
    private boolean isAddedToPlaylistFromIcon;

    /**
     * The setters cover only some fields; all others can be filled only by deserialization.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setOriginalAirDate(long originalAirDate) {
        this.originalAirDate = originalAirDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getPlprogram$lastPubDate() {
        return this.plprogram$lastPubDate;
    }

    public String getPlprogram$pubDate() {
        return this.plprogram$pubDate;
    }

    public int getPlprogram$tvSeasonNumber() {
        return this.plprogram$tvSeasonNumber;
    }

    public int getPlprogram$tvSeasonEpisodeNumber() {
        return this.plprogram$tvSeasonEpisodeNumber;
    }

    public String getPlprogram$shortDescription() {
        return this.plprogram$shortDescription;
    }

    public String getPlprogram$tvSeasonId() {
        return plprogram$tvSeasonId;
    }

    public void setPlprogram$tvSeasonId(String plprogram$tvSeasonId) {
        this.plprogram$tvSeasonId = plprogram$tvSeasonId;
    }

    public void setPlprogram$shortDescription(String plprogram$shortDescription) {
        this.plprogram$shortDescription = plprogram$shortDescription;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPlprogram$credits(List<Plprogram$creditsEntity> plprogram$credits) {
        this.plprogram$credits = plprogram$credits;
    }

    public void setPlmedia$defaultThumbnailUrl(String plmedia$defaultThumbnailUrl) {
        this.plmedia$defaultThumbnailUrl = plmedia$defaultThumbnailUrl;
    }

    public void setNbc_chaos$freeContent(boolean nbc_chaos$freeContent) {
        this.nbc_chaos$freeContent = nbc_chaos$freeContent;
    }

    public List<Plprogram$ratingsEntity> getPlprogram$ratings() {
        return plprogram$ratings;
    }

    public void setPlprogram$ratings(List<Plprogram$ratingsEntity> plprogram$ratings) {
        this.plprogram$ratings = plprogram$ratings;
    }

    public List<Plprogram$creditsEntity> getPlprogram$credits() {
        return plprogram$credits;
    }

    public String getShow() {
        return this.show;
    }

    public String getGenre() {
        return this.genre;
    }

    public int getEpisodeNumber() {
        return this.episodeNumber;
    }

    public int getSeasonNumber() {
        return this.seasonNumber;
    }

    public long getOriginalAirDate() {
        return this.originalAirDate;
    }

    public String getProgrammingType() {
        return this.programmingType;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setPlmedia$publicUrl(String plmedia$publicUrl) {
        this.plmedia$publicUrl = plmedia$publicUrl;
    }

    public String getPl$id() {
        return pl$id;
    }

    public String getPl$title() {
        return pl$title;
    }

    public String getPl$guid() {
        return pl$guid;
    }

    public String getPlprogramavailability$defaultThumbnailUrl() {
        return plprogramavailability$defaultThumbnailUrl;
    }

    public String getPlprogramavailability$programId() {
        return plprogramavailability$programId;
    }

    public String getPlprogramavailability$publicUrl() {
        return plprogramavailability$publicUrl;
    }

    public String getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public List<MediaCategory> getMediaCategories() {
        return this.media$categories;
    }

    /**
     * Same backing field as setPlmedia$defaultThumbnailUrl.
     */
    public String getPlmediaDefaultThumbnailUrl() {
        return plmedia$defaultThumbnailUrl;
    }

    public String getPlmedia$PublicUrl() {
        return plmedia$publicUrl;
    }

    public String getPlmedia$seriesId() {
        return plmedia$seriesId;
    }

    public String getPlmedia$programId() {
        return plmedia$programId;
    }

    public List<MediaContent> getMediaContent() {
        return media$content;
    }

    public List<MediaThumbnail> getMediaThumbnails() {
        return media$thumbnails;
    }

    public boolean isAddedToPlaylist() {
        return isAddedToPlaylist;
    }

    public void setIsAddedToPlaylist(boolean isAddedToPlaylist) {
        this.isAddedToPlaylist = isAddedToPlaylist;
    }

    /**
     * Uses a `get` prefix, while the other two flags use `is` getters.
     */
    public boolean getIsAddedToPlaylistFromIcon(){
        return this.isAddedToPlaylistFromIcon;
    }

    public void setIsAddedToPlaylistFromIcon(boolean isAddedToPlaylistFromIcon) {
        this.isAddedToPlaylistFromIcon = isAddedToPlaylistFromIcon;
    }

    public boolean isAddedToFavorites() {
        return isAddedToFavorites;
    }

    public void setIsAddedToFavorites(boolean isAddedToFavorites) {
        this.isAddedToFavorites = isAddedToFavorites;
    }

    /**
     * Exposes the `nbc-chaos$freeContent` value under a shorter name.
     */
    public boolean getFreeContent() {
        return nbc_chaos$freeContent;
    }

    public String getPlprogram$programType() {
        return plprogram$programType;
    }

    public List<MediaCredit> getCredits() {
        return media$credits;
    }

    public void setCredits(List<MediaCredit> media$credits) {
        this.media$credits = media$credits;
    }

    public List<MediaRating> getMedia$ratings() {
        return media$ratings;
    }

    public void setMedia$content(List<MediaContent> media$content) {
        this.media$content = media$content;
    }

    public void setMedia$ratings(List<MediaRating> media$ratings) {
        this.media$ratings = media$ratings;
    }

    /**
     * Example: title "Pilot" and guid "g1" give "Pilot", a newline, a tab, then "g1". A null field
     * prints as "null".
     */
    @Override
    public String toString() {
        return this.title + "\n\t" + this.guid;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter this Media.
     */
    public Map<String, Plprogram$thumbnails.SerieThumbnail> getPlprogram$thumbnails(){
        return this.plprogram$thumbnails;
    }

    public List<Plprogramavailability$mediaEntity> getPlprogramavailability$media() {
        return plprogramavailability$media;
    }

    /**
     * One playable file entry. A missing duration stays 0.0, so callers cannot tell an unknown
     * duration from a zero-length file.
     */
    public static class MediaContent implements Serializable {

        private String plfile$url;
        private double plfile$duration = 0.0;

        public String getplFileUrl() {
            return this.plfile$url;
        }

        public double getPlfile$duration() {
            return plfile$duration;
        }

        public void setPlfile$duration(double plfile$duration) {
            this.plfile$duration = plfile$duration;
        }

        /**
         * Declared after the accessors; its position has no effect on serialization.
         */
        private static final long serialVersionUID = 1406992474854189824L;
    }

    /**
     * One image or file variant with its pixel dimensions, format, URL and content type. Width and
     * height read 0 when absent.
     */
    public static class MediaThumbnail implements Serializable {
        private static final long serialVersionUID = 1807658935725307799L;
        private int plfile$height;
        private int plfile$width;
        private String plfile$format;
        private String plfile$url;
        private String plfile$contentType;
        private List<String> plfile$assetTypes;

        public int getHeight() {
            return plfile$height;
        }

        public int getWidth() {
            return plfile$width;
        }

        public String getFormat() {
            return plfile$format;
        }

        public String getUrl() {
            return plfile$url;
        }

        public String getContentType() {
            return plfile$contentType;
        }

        public List<String> getPlfile$assetTypes() {
            return plfile$assetTypes;
        }

        /**
         * Static, so neither Gson nor Java serialization reads or writes it; it is a plain
         * constant that callers can compare with getContentType.
         */
        public static final String CONTENT_TYPE_IMAGE = "image";
    }

    /**
     * Unlike the static nested types, this is an inner class, so each instance is tied to an
     * enclosing Media, and creating one in code requires that outer instance. The credited name is
     * stored in `media$value` and read and written through the personName accessors.
     */
    public class MediaCredit implements Serializable {

        private static final long serialVersionUID = 9060375217713133589L;

        private String media$value;

        public String getPersonName() {
            return this.media$value;
        }

        public void setPersonName(String personName) {
            this.media$value = personName;
        }
    }

    /**
     * Also an inner class tied to an enclosing Media; it holds the single key `rating`.
     */
    public class MediaRating implements Serializable {

        private static final long serialVersionUID = -7243367636351763428L;

        private String rating;

        public String getRating() {
            return this.rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }
    }

    /**
     * A read-only category triple of scheme, label and name; there are no setters, so values come
     * only from deserialization.
     */
    public static class MediaCategory implements Serializable {

        private static final long serialVersionUID = -69094344496992378L;

        private String media$scheme;
        private String media$label;
        private String media$name;

        public String getName() {
            return media$name;
        }

        public String getScheme() {
            return media$scheme;
        }

        public String getLabel() {
            return media$label;
        }
    }

    /**
     * Wraps the single `plprogram$rating` string from each element of the program ratings list.
     */
    public static class Plprogram$ratingsEntity implements Serializable {

        private static final long serialVersionUID = 5503395773686325738L;

        private String plprogram$rating;

        public String getPlprogram$rating() {
            return this.plprogram$rating;
        }
    }

    /**
     * A credit entry with character name, credit type, person id and person name; any key that is
     * absent reads as null.
     */
    public static class Plprogram$creditsEntity implements Serializable {

        private static final long serialVersionUID = 5503395773686325738L;

        private String plprogram$characterName;
        private String plprogram$creditType;
        private String plprogram$personId;
        private String plprogram$personName;

        public String getPlprogram$characterName() {
            return this.plprogram$characterName;
        }

        public String getPlprogram$creditType() {
            return this.plprogram$creditType;
        }

        public String getPlprogram$personId() {
            return this.plprogram$personId;
        }

        public String getPlprogram$personName() {
            return this.plprogram$personName;
        }
    }

    /**
     * Maps only one key of a thumbnails object into a SerieThumbnail; any other keys in that
     * object are ignored.
     */
    public static class Plprogram$thumbnails implements Serializable{

        private static final long serialVersionUID = 8981175771929741999L;

        /**
         * The JSON key is bound exactly as written here; renaming the field does not change it.
         */
        @SerializedName("Original-1688x3000")
        private SerieThumbnail serieThumbnail;

        public SerieThumbnail getSerieThumbnail() {
            return serieThumbnail;
        }

        /**
         * Holds the URL and asset type tags of one program thumbnail. The asset types are kept as
         * an array, unlike the List used by the file-level thumbnail types.
         */
        public static class SerieThumbnail implements Serializable {

            private static final long serialVersionUID = -796660543074274169L;
            private String plprogram$url;
            private String[] plprogram$assetTypes;

            public String getPlprogram$url() {
                return plprogram$url;
            }

            public String[] getPlprogram$assetTypes() {
                return plprogram$assetTypes;
            }
        }
    }

    /**
     * Describes one media item from an availability feed. Both `plprogramavailability$` and
     * `plmedia$` variants of id, thumbnail and URL may be present, and the three getters below
     * prefer the availability value.
     */
    public static class Plprogramavailability$mediaEntity implements Serializable {
        private static final long serialVersionUID = 8059712431955709057L;
        private String pl$guid;
        private String plprogramavailability$defaultThumbnailUrl;
        private String pl$id;
        private String plprogramavailability$programId;
        private String pl$title;
        private String plprogramavailability$publicUrl;
        private String plmedia$programId;
        private String plmedia$defaultThumbnailUrl;
        private String plmedia$publicUrl;
        private List<Media$ratingsEntity> media$ratings;
        private List<MediaContent> media$content;
        private List<Media$thumbnailsEntity> media$thumbnails;

        public String getPl$id() {
            return pl$id;
        }

        public String getPl$title() {
            return pl$title;
        }

        public String getPl$guid() {
            return pl$guid;
        }

        public String getPlprogramavailability$defaultThumbnailUrl() {
            // Falls back only when the availability value is null. For example, null and "a.jpg"
            // give "a.jpg", but an empty string is returned as is, because it is not null.
            return plprogramavailability$defaultThumbnailUrl != null ? plprogramavailability$defaultThumbnailUrl : plmedia$defaultThumbnailUrl;
        }

        public String getPlprogramavailability$programId() {
            // Same null-only fallback as above: the availability program id if it is present,
            // otherwise `plmedia$programId`, which may itself be null.
            return plprogramavailability$programId != null ? plprogramavailability$programId : plmedia$programId;
        }

        public String getPlprogramavailability$publicUrl() {
            // Same rule for the public URL: the `plmedia$publicUrl` value is used only when the
            // availability URL is null.
            return plprogramavailability$publicUrl != null ? plprogramavailability$publicUrl : plmedia$publicUrl;
        }

        public List<Media$ratingsEntity> getMedia$ratings() {
            return media$ratings;
        }

        public List<MediaContent> getMedia$content() {
            return media$content;
        }

        public List<Media$thumbnailsEntity> getMedia$thumbnails() {
            return media$thumbnails;
        }

        /**
         * Thumbnail variant inside an availability media item. Its URL comes from
         * `plfile$streamingUrl`, unlike MediaThumbnail, which uses `plfile$url`.
         */
        public static class Media$thumbnailsEntity implements Serializable{
            private static final long serialVersionUID = -408782210017105945L;
            private String plfile$streamingUrl;
            private String plfile$format;
            private int plfile$height;
            private int plfile$width;
            private List<String> plfile$assetTypes;

            public String getPlfile$format() {
                return plfile$format;
            }

            public int getPlfile$height() {
                return plfile$height;
            }

            public int getPlfile$width() {
                return plfile$width;
            }

            public String getPlfile$streamingUrl() {
                return plfile$streamingUrl;
            }

            public List<String> getPlfile$assetTypes() {
                return plfile$assetTypes;
            }

        }

        /**
         * A richer file description with bitrate, dimensions, duration and release records. The
         * enclosing class's content list is typed as MediaContent, so this type is filled only
         * where a field declares it.
         */
        public static class Media$contentEntity implements Serializable {
            private static final long serialVersionUID = 8517447328537424574L;
            private List<Plfile$releasesEntity> plfile$releases;
            private int plfile$bitrate;
            private double plfile$duration;
            private int plfile$height;
            private int plfile$width;
            private List<String> plfile$assetTypes;

            public int getPlfile$bitrate() {
                return plfile$bitrate;
            }

            public double getPlfile$duration() {
                return plfile$duration;
            }

            public int getPlfile$height() {
                return plfile$height;
            }

            public int getPlfile$width() {
                return plfile$width;
            }

            public List<String> getPlfile$assetTypes() {
                return plfile$assetTypes;
            }

            public List<Plfile$releasesEntity> getPlfile$releases() {
                return plfile$releases;
            }

            /**
             * One release record of a file. The setters cover only id, added and version, so every
             * other value comes from deserialization.
             */
            public static class Plfile$releasesEntity implements Serializable{
                private static final long serialVersionUID = -1361445746728525415L;
                private String description;
                /**
                 * The `updated` and `added` values are kept as raw longs and never converted here.
                 */
                private long updated;
                private int version;
                private String plrelease$adPolicyId;
                private String id;
                private String plrelease$mediaId;
                private String plrelease$fileId;
                private String addedByUserId;
                private String plrelease$parameters;
                private String plrelease$restrictionId;
                private String updatedByUserId;
                private long added;
                private String plrelease$url;
                private String guid;
                private boolean plrelease$approved;
                private boolean locked;
                private String ownerId;
                private String plrelease$delivery;

                public void setId(String id) {
                    this.id = id;
                }

                public void setAdded(long added) {
                    this.added = added;
                }

                public void setVersion(int version) {
                    this.version = version;
                }

                public String getId() {
                    return id;
                }

                public String getGuid() {
                    return guid;
                }

                public String getOwnerId() {
                    return ownerId;
                }

                public long getAdded() {
                    return added;
                }

                public long getUpdated() {
                    return updated;
                }

                public String getAddedByUserId() {
                    return addedByUserId;
                }

                public String getUpdatedByUserId() {
                    return updatedByUserId;
                }

                public int getVersion() {
                    return version;
                }

                public boolean isLocked() {
                    return locked;
                }

                public String getDescription() {
                    return description;
                }

                public boolean isPlrelease$approved() {
                    return plrelease$approved;
                }

                public String getPlrelease$delivery() {
                    return plrelease$delivery;
                }

                public String getPlrelease$mediaId() {
                    return plrelease$mediaId;
                }

                public String getPlrelease$fileId() {
                    return plrelease$fileId;
                }

                public String getPlrelease$parameters() {
                    return plrelease$parameters;
                }

                public String getPlrelease$url() {
                    return plrelease$url;
                }

                public String getPlrelease$restrictionId() {
                    return plrelease$restrictionId;
                }

                public String getPlrelease$adPolicyId() {
                    return plrelease$adPolicyId;
                }
            }
        }

        /**
         * Rating with scheme and value; any sub-ratings are stored untyped.
         */
        public static class Media$ratingsEntity implements Serializable{
            private static final long serialVersionUID = 158620284527790303L;
            /**
             * Declared with a wildcard, so Gson reads the elements as generic values such as
             * strings, numbers or maps, and callers must inspect their runtime type.
             */
            private List<?> subRatings;
            private String rating;
            private String scheme;

            public String getScheme() {
                return scheme;
            }

            public String getRating() {
                return rating;
            }

            public List<?> getSubRatings() {
                return subRatings;
            }
        }
    }
}
