/*
 * Models a JSON list of program episodes read by Gson. EpisodeEntries wraps a list of Episode.
 * Each Episode carries program metadata, series and season numbering, credits, ratings, tags and a
 * list of Media items. Further nested classes describe ratings, tags, credits, thumbnails, and a
 * media-availability shape with its content files, releases and thumbnails. Fields are filled by
 * reflection and read through getters. Author alone has a setter, and missing numbers read as 0
 * while missing strings, objects and lists read as null.
 */
package tv.accedo.nbcu.domain.theplatform;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EpisodeEntries implements Serializable {

    /**
     * Serialization version stamp: changing it breaks reading instances written under the old
     * value.
     */
    private static final long serialVersionUID = 7304756553609692025L;

    /**
     * Null when the JSON has no entries member; an empty array gives an empty list.
     */
    private List<Episode> entries;

    public List<Episode> getEntries() {
        return entries;
    }

    public static class Episode {
        private String id;
        private String guid;
        private String title;
        private String description;
        private String plprogram$programType;
        /**
         * An absent number reads as 0 and can't be told apart from a real 0: an episode with no
         * season data reports season 0, episode 0.
         */
        private int plprogram$seriesEpisodeNumber;
        private String plprogram$seriesId;
        private String plprogram$shortDescription;
        /**
         * Its class has no fields, so this is only null or non-null, depending on whether the key
         * was present.
         */
        private Plprogram$thumbnailsEntity plprogram$thumbnails;
        private int plprogram$tvSeasonEpisodeNumber;
        private String plprogram$tvSeasonId;
        private int plprogram$tvSeasonNumber;
        private String author;
        /**
         * The annotation supplies the hyphenated key. The getter keeps the underscore form of the
         * field name, so renaming the field changes the getter but not the JSON mapping.
         */
        @SerializedName("nbc-chaos$show")
        private String nbc_chaos$show;
        @SerializedName("nbc-chaos$shortTitle")
        private String nbc_chaos$shortTitle;
        @SerializedName("nbc-chaos$advertisingGenre")
        private String nbc_chaos$advertisingGenre;
        /**
         * Raw long from the response with no conversion; an absent airdate reads as 0.
         */
        @SerializedName("nbc-chaos$originalAirdate")
        private long nbc_chaos$originalAirdate;
        /**
         * Uses the credits class nested in Media, which is a different class from the
         * Plprogram$creditsEntity declared below even though both share a simple name.
         */
        private List<Media.Plprogram$creditsEntity> plprogram$credits;
        /**
         * The rating and tag lists are null when absent and hold the nested entity types declared
         * below.
         */
        private List<Plprogram$ratingsEntity> plprogram$ratings;
        private List<Plprogram$tagsEntity> plprogram$tags;
        /**
         * Each element is read as a Media object; the list is null when the key is absent.
         */
        private List<Media> plprogramavailability$media;

        public String getAuthor() {
            return author;
        }

        /**
         * The only mutator on Episode, so author is the one field a caller can change after Gson
         * has filled it.
         */
        public void setAuthor(String author) {
            this.author = author;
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

        public String getDescription() {
            return description;
        }

        public String getPlprogram$programType() {
            return plprogram$programType;
        }

        public int getPlprogram$seriesEpisodeNumber() {
            return plprogram$seriesEpisodeNumber;
        }

        public String getPlprogram$seriesId() {
            return plprogram$seriesId;
        }

        public String getPlprogram$shortDescription() {
            return plprogram$shortDescription;
        }

        public Plprogram$thumbnailsEntity getPlprogram$thumbnails() {
            return plprogram$thumbnails;
        }

        public int getPlprogram$tvSeasonEpisodeNumber() {
            return plprogram$tvSeasonEpisodeNumber;
        }

        public String getPlprogram$tvSeasonId() {
            return plprogram$tvSeasonId;
        }

        public int getPlprogram$tvSeasonNumber() {
            return plprogram$tvSeasonNumber;
        }

        public String getNbc_chaos$show() {
            return nbc_chaos$show;
        }

        public String getNbc_chaos$shortTitle() {
            return nbc_chaos$shortTitle;
        }

        public String getNbc_chaos$advertisingGenre() {
            return nbc_chaos$advertisingGenre;
        }

        public long getNbc_chaos$originalAirdate() {
            return nbc_chaos$originalAirdate;
        }

        public List<Media.Plprogram$creditsEntity> getPlprogram$credits() {
            return plprogram$credits;
        }

        public List<Plprogram$ratingsEntity> getPlprogram$ratings() {
            return plprogram$ratings;
        }

        public List<Plprogram$tagsEntity> getPlprogram$tags() {
            return plprogram$tags;
        }

        public List<Media> getPlprogramavailability$media() {
            return plprogramavailability$media;
        }


        /**
         * Shape of a program-availability media record: pl$ identifiers, a default thumbnail URL,
         * program id and public URL, plus lists of ratings, content files and thumbnails.
         */
        public static class Plprogramavailability$mediaEntity implements Serializable {

            private static final long serialVersionUID = -2990807949660891828L;

            private String pl$id;
            private String pl$title;
            private String pl$guid;
            private String plprogramavailability$defaultThumbnailUrl;
            private String plprogramavailability$programId;
            private String plprogramavailability$publicUrl;
            /**
             * Each of these lists is null when its key is absent and empty when the JSON array is
             * empty.
             */
            private List<Media$ratingsEntity> media$ratings;
            private List<Media$contentEntity> media$content;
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
                return plprogramavailability$defaultThumbnailUrl;
            }

            public String getPlprogramavailability$programId() {
                return plprogramavailability$programId;
            }

            public String getPlprogramavailability$publicUrl() {
                return plprogramavailability$publicUrl;
            }

            public List<Media$ratingsEntity> getMedia$ratings() {
                return media$ratings;
            }

            public List<Media$contentEntity> getMedia$content() {
                return media$content;
            }

            public List<Media$thumbnailsEntity> getMedia$thumbnails() {
                return media$thumbnails;
            }

            /**
             * Reads the plain keys scheme, rating and subRatings, unlike Plprogram$ratingsEntity,
             * which reads the same data under plprogram$-prefixed keys.
             */
            public static class Media$ratingsEntity implements Serializable {

                private static final long serialVersionUID = -8562269020318324000L;

                private String scheme;
                private String rating;
                private List<String> subRatings;

                public String getScheme() {
                    return scheme;
                }

                public String getRating() {
                    return rating;
                }

                public List<String> getSubRatings() {
                    return subRatings;
                }
            }
            /**
             * One content file with its bitrate, duration, dimensions, asset types and releases.
             */
            public static class Media$contentEntity implements Serializable {

                private static final long serialVersionUID = 3641254276202469863L;

                private int plfile$bitrate;
                /**
                 * Duration is a double, so a fractional value such as 1320.5 is kept whole.
                 * Bitrate, height and width are ints that read as 0 when absent.
                 */
                private double plfile$duration;
                private int plfile$height;
                private int plfile$width;
                private List<String> plfile$assetTypes;
                /**
                 * Null when the file lists no releases key.
                 */
                private List<Plfile$releasesEntity> plfile$releases;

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
                 * One release of a file: common metadata plus the plrelease$ fields for approval,
                 * delivery, media and file ids, parameters, URL, restriction and ad policy.
                 */
                public static class Plfile$releasesEntity implements Serializable {

                    private static final long serialVersionUID = -1131358521184326419L;

                    private String id;
                    private String guid;
                    private String ownerId;
                    private long added;
                    private long updated;
                    private String addedByUserId;
                    private String updatedByUserId;
                    private int version;
                    private boolean locked;
                    private String description;
                    /**
                     * An absent approval key reads as false, the same as an explicit false.
                     */
                    private boolean plrelease$approved;
                    private String plrelease$delivery;
                    private String plrelease$mediaId;
                    private String plrelease$fileId;
                    /**
                     * Kept as a single string exactly as received; nothing here splits or decodes
                     * it.
                     */
                    private String plrelease$parameters;
                    private String plrelease$url;
                    private String plrelease$restrictionId;
                    private String plrelease$adPolicyId;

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
             * One thumbnail file with its format, dimensions, streaming URL and asset types;
             * absent dimensions read as 0.
             */
            public static class Media$thumbnailsEntity implements Serializable {

                private static final long serialVersionUID = -7231393507148187953L;

                private String plfile$format;
                private int plfile$height;
                private int plfile$width;
                private String plfile$streamingUrl;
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


        }


        /**
         * A tag pairs a scheme with a title, both read from plprogram$-prefixed keys.
         */
        public static class Plprogram$tagsEntity implements Serializable {

            private static final long serialVersionUID = -6968641164747507477L;

            private String plprogram$scheme;
            private String plprogram$title;

            public String getPlprogram$scheme() {
                return plprogram$scheme;
            }

            public String getPlprogram$title() {
                return plprogram$title;
            }
        }

        /**
         * Rating entry under plprogram$ keys; sub-ratings are null when absent.
         */
        public static class Plprogram$ratingsEntity implements Serializable {

            private static final long serialVersionUID = 4053178950661892405L;

            private String plprogram$scheme;
            private String plprogram$rating;
            private List<String> plprogram$subRatings;

            public String getPlprogram$scheme() {
                return plprogram$scheme;
            }

            public String getPlprogram$rating() {
                return plprogram$rating;
            }

            public List<String> getPlprogram$subRatings() {
                return plprogram$subRatings;
            }
        }

        /**
         * One credit: its type, the character name, and the person's id and name.
         */
        public static class Plprogram$creditsEntity implements Serializable {


            private static final long serialVersionUID = 5503395773686325738L;

            private String plprogram$creditType;
            private String plprogram$characterName;
            private String plprogram$personId;
            private String plprogram$personName;

            public String getPlprogram$characterName() {
                return plprogram$characterName;
            }

            public String getPlprogram$creditType() {
                return plprogram$creditType;
            }

            public String getPlprogram$personId() {
                return plprogram$personId;
            }

            public String getPlprogram$personName() {
                return plprogram$personName;
            }

        }

        /**
         * Has no fields, so Gson drops every member of the thumbnails object and keeps only
         * whether it was present.
         */
        public static class Plprogram$thumbnailsEntity implements Serializable {


            private static final long serialVersionUID = -8498631747569809265L;
        }
    }


}
