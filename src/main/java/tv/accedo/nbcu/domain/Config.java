/*
 * Holds a remote configuration document as a tree of plain holders that Gson fills in by
 * reflection. The root object maps each top-level key to one nested type, and each nested type
 * maps its own keys to strings, booleans, ints, lists or further nested types. Keys spelled with
 * hyphens or underscores are bound through @SerializedName; every other field takes its key from
 * the Java field name. Apart from a few setters on Marquee, Mastheads, Navitems and Collection,
 * the types expose only getters, so the parsed tree changes only through those setters. Every type
 * implements Serializable, so a parsed tree can also be written and read back with Java
 * serialization.
 */
package tv.accedo.nbcu.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Config data model
 */

@SuppressWarnings({"unused", "deprecation"})
public class Config implements Serializable {
    // Java serialization compares this value when reading a stored Config back, so changing it
    // makes earlier stored copies unreadable. Adding or removing fields while keeping it lets old
    // copies load, with new fields left at their defaults.
    private static final long serialVersionUID = 186808442413225023L;

    // None of these fields has an initializer, so a top-level key missing from the JSON leaves its
    // field null. A getter chain such as getMpx().getProducts() therefore fails with a
    // NullPointerException unless each step is checked.
    private Mixpanel mixpanel;
    private Kochava kochava;
    private ChromeCast chromecast;
    // The JSON key contains a hyphen, which no Java identifier can hold, so the annotation binds
    // it to this field. Without it Gson would look for a key named pushNotification and the field
    // would stay null.
    @SerializedName("push-notification") private PushNotification pushNotification;
    // A missing key yields null here, not an empty list, so callers that loop over getNav(),
    // getPages() or getCollection() need a null check. An empty JSON array yields an empty list
    // instead.
    private List<Nav> nav;
    private List<Pages> pages;
    private List<Collection> collection;
    private Twitter twitter;
    private Mpx mpx;
    private Homepage homepage;
    @SerializedName("signup-login") private SignupLogin signupLogin;
    @SerializedName("filters-sorts") private FiltersAndSorts filtersAndSorts;
    private Facebook facebook;
    private BrainTree braintree;
    private Social social;
    private Gigya gigya;
    @SerializedName("feed-types") private FeedTypes feedTypes;
    // No annotation, so the key is read under the camel-case name socialLogin, unlike the
    // hyphenated keys on the neighbouring fields.
    private SocialLogin socialLogin;
    private Account account;
    @SerializedName("image-sizes") private ImageSizes imageSizes;
    private Middleware middleware;
    // The key is read as texts, matching the field name, even though the type is called Text.
    private Text texts;

    // Each getter hands back the stored reference itself, with no copy and no null substitution.
    // For list fields this means a caller that adds to or removes from the returned list changes
    // the shared configuration for every other reader.
    public Mixpanel getMixpanel() {
        return mixpanel;
    }

    public Kochava getKochava() {
        return kochava;
    }

    // The getter is named getChromeCast, but the field, and therefore the JSON key it is filled
    // from, is the all-lowercase chromecast.
    public ChromeCast getChromeCast() {
        return chromecast;
    }

    public PushNotification getPushNotification() {
        return pushNotification;
    }

    public List<Nav> getNav() {
        return nav;
    }

    public List<Pages> getPages() {
        return pages;
    }

    public List<Collection> getCollection() {
        return collection;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public Mpx getMpx() {
        return mpx;
    }

    public Homepage getHomepage() {
        return homepage;
    }

    public SignupLogin getSignupLogin() {
        return signupLogin;
    }

    public FiltersAndSorts getFiltersAndSorts() {
        return filtersAndSorts;
    }

    public Facebook getFacebook() {
        return facebook;
    }

    public BrainTree getBraintree() {
        return braintree;
    }

    public Social getSocial() {
        return social;
    }

    public Gigya getGigya() {
        return gigya;
    }

    public FeedTypes getFeedTypes() {
        return feedTypes;
    }

    public SocialLogin getSocialLogin() {
        return socialLogin;
    }

    public Account getAccount() {
        return account;
    }

    public ImageSizes getImageSizes() {
        return imageSizes;
    }

    public Middleware getMiddleware() {
        return middleware;
    }

    public Text getTexts() {
        return texts;
    }

    // Holds flat display strings. Each field carries no annotation, so the JSON key is exactly the
    // upper-case field name, for example a key TXT_404_HEADER fills getTXT_404_HEADER(). Renaming
    // a field here silently stops it from being filled.
    public static class Text implements Serializable {
        private static final long serialVersionUID = -5072683102966738353L;

        /**
         * The only non-string entry in this group: a JSON array of objects, each carrying one
         * MESSAGE string. A missing key leaves it null and an empty array leaves an empty list.
         */
        private List<TXTPLAYERRESUMEEntity> TXT_PLAYER_RESUME;
        private String TXT_SIGNUP_PAID;
        private String TXT_SIGNUP_GUEST;

        private String TXT_EMAIL_ERROR;
        private String TXT_MY_PLAYLIST;
        private String TXT_FEATURED;
        private String DL_TITLE;
        private String DL_DESCRIPTION;
        private String DL_CODE_LABEL;
        private String DL_ALREADY_LINKED;
        private String DL_INVALID_CODE;
        private String DL_SUCCESS_MESSAGE;
        private String DL_BUTTON_TEXT;
        private String DL_LOGIN_DESCRIPTION;
        private String DL_NO_CODE_PROVIDED;
        private String TXT_WELCOME_SEESO;
        private String TXT_SIGNUP_OPTIONS;
        private String TXT_ENTER_PASSWORD;
        private String TXT_ENTER_EMAIL;
        private String TXT_SUBSCRIBER_ONLY;
        private String TXT_404_HEADER;
        private String TXT_404_SUBHEADER;
        private String BTN_SIGN_IN;
        private String BTN_BACK;
        private String TXT_LOGIN_ERROR;
        private String SEESO_NOW;
        private String MSG_PARENTAL_EMPTY;
        private String BTN_FULLSCREEN;
        private String BTN_SERIES_DETAIL;
        private String JAVASCRIPT_ERRORS;
        private String BTN_GUEST;
        private String BTN_UPGRADE;
        private String TXT_SIZZLE_VIDEO;
        private String NO_NETWORK_DETECTED;
        private String CHECK_SETTINGS;

        /**
         * Each getter returns its string as parsed; a key absent from the JSON returns null, and
         * an empty string in the JSON returns an empty string.
         */
        public String getBTN_UPGRADE() {
            return BTN_UPGRADE;
        }

        public String getTXT_FEATURED() {
            return TXT_FEATURED;
        }

        public String getBTN_BACK() {
            return BTN_BACK;
        }

        public String getDL_TITLE() {
            return DL_TITLE;
        }

        public String getTXT_WELCOME_SEESO() {
            return TXT_WELCOME_SEESO;
        }

        public String getTXT_SIGNUP_OPTIONS() {
            return TXT_SIGNUP_OPTIONS;
        }

        public String getTXT_SIGNUP_PAID() {
            return TXT_SIGNUP_PAID;
        }

        public String getJAVASCRIPT_ERRORS() {
            return JAVASCRIPT_ERRORS;
        }

        public String getDL_LOGIN_DESCRIPTION() {
            return DL_LOGIN_DESCRIPTION;
        }

        public String getDL_BUTTON_TEXT() {
            return DL_BUTTON_TEXT;
        }

        public String getSEESO_NOW() {
            return SEESO_NOW;
        }

        public String getTXT_404_SUBHEADER() {
            return TXT_404_SUBHEADER;
        }

        public String getTXT_SUBSCRIBER_ONLY() {
            return TXT_SUBSCRIBER_ONLY;
        }

        public String getTXT_EMAIL_ERROR() {
            return TXT_EMAIL_ERROR;
        }

        public String getTXT_LOGIN_ERROR() {
            return TXT_LOGIN_ERROR;
        }

        public String getBTN_SIGN_IN() {
            return BTN_SIGN_IN;
        }

        public String getTXT_ENTER_PASSWORD() {
            return TXT_ENTER_PASSWORD;
        }

        public String getTXT_ENTER_EMAIL() {
            return TXT_ENTER_EMAIL;
        }

        public String getTXT_MY_PLAYLIST() {
            return TXT_MY_PLAYLIST;
        }

        public String getDL_SUCCESS_MESSAGE() {
            return DL_SUCCESS_MESSAGE;
        }

        public String getDL_CODE_LABEL() {
            return DL_CODE_LABEL;
        }

        public String getDL_DESCRIPTION() {
            return DL_DESCRIPTION;
        }

        public String getDL_NO_CODE_PROVIDED() {
            return DL_NO_CODE_PROVIDED;
        }

        public String getDL_ALREADY_LINKED() {
            return DL_ALREADY_LINKED;
        }

        public String getBTN_SERIES_DETAIL() {
            return BTN_SERIES_DETAIL;
        }

        public String getNO_NETWORK_DETECTED() {
            return NO_NETWORK_DETECTED;
        }

        public String getCHECK_SETTINGS() {
            return CHECK_SETTINGS;
        }

        public String getDL_INVALID_CODE() {
            return DL_INVALID_CODE;
        }

        public String getBTN_GUEST() {
            return BTN_GUEST;
        }

        public String getTXT_404_HEADER() {
            return TXT_404_HEADER;
        }

        public String getTXT_SIGNUP_GUEST() {
            return TXT_SIGNUP_GUEST;
        }

        public String getMSG_PARENTAL_EMPTY() {
            return MSG_PARENTAL_EMPTY;
        }

        public String getBTN_FULLSCREEN() {
            return BTN_FULLSCREEN;
        }

        public String getTXT_SIZZLE_VIDEO() {
            return TXT_SIZZLE_VIDEO;
        }

        /**
         * Returns the parsed list without copying; callers picking an entry by index must check
         * the size first, since nothing here guarantees any entries.
         */
        public List<TXTPLAYERRESUMEEntity> getTXT_PLAYER_RESUME() {
            return TXT_PLAYER_RESUME;
        }

        /**
         * Declares no serialVersionUID, so Java serialization derives one from the class shape,
         * and any change to its members makes previously stored copies unreadable.
         */
        public static class TXTPLAYERRESUMEEntity implements Serializable {
            /**
             * Filled from the key MESSAGE inside each array element; elements that lack the key
             * produce entries whose getMESSAGE() returns null.
             */
            private String MESSAGE;

            public String getMESSAGE() {
                return MESSAGE;
            }
        }
    }

    // Like TXTPLAYERRESUMEEntity, it declares no serialVersionUID, so its stored form depends on
    // the exact set of fields. All three keys are hyphenated and bound by annotation.
    public static class Middleware implements Serializable {
        @SerializedName("base-url") private String baseUrl;
        /**
         * Kept exactly as the JSON supplies it; nothing in this class encodes, splits or checks
         * the value.
         */
        @SerializedName("basic-auth") private String basicAuth;
        @SerializedName("api-version") private String apiVersion;

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getBasicAuth() {
            return basicAuth;
        }

        public String getApiVersion() {
            return apiVersion;
        }
    }

    // Wraps one list of per-entry platform flags read from the image-sizes key; a missing images
    // key leaves getImages() null.
    public static class ImageSizes implements Serializable {
        private static final long serialVersionUID = -4760010816006695858L;

        private List<Images> images;

        public static class Images implements Serializable {
            private static final long serialVersionUID = -698186758494717050L;

            /**
             * Each flag is false when its key is absent or the JSON value is false, so absence and
             * an explicit false cannot be told apart. For example an entry of {"xbox": true} gives
             * isXbox() true and the other two false.
             */
            private boolean winpc;
            private boolean winphone;
            private boolean xbox;

            public boolean isWinpc() {
                return winpc;
            }

            public boolean isWinphone() {
                return winphone;
            }

            public boolean isXbox() {
                return xbox;
            }
        }

        public List<Images> getImages() {
            return images;
        }

    }

    // Declares no data fields, so whatever the JSON holds under this key is skipped by Gson;
    // getAccount() returns an empty object when the key is present and null when it is absent.
    public static class Account implements Serializable {
        private static final long serialVersionUID = 2863465296372381217L;
    }
    // Also field-less; as with Account, the only thing a caller can learn from it is whether the
    // key existed in the JSON.
    public static class SocialLogin implements Serializable {
        private static final long serialVersionUID = 2598299437427446556L;
    }

    // Filled from the signup-login key. Every field is an upper-case string whose JSON key equals
    // its name, so the same renaming rule as in Text applies.
    public static class SignupLogin implements Serializable {
        private static final long serialVersionUID = -537295309892011481L;

        /**
         * The field list has no order requirement; Gson matches keys by name, so JSON keys may
         * arrive in any order and unknown keys are skipped.
         */
        private String BTN_TXT_START_WATCHING_NOW;
        private String BTN_TXT_SIGNUP_AS_GUEST;
        private String BTN_TXT_SIGNUP_AS_PAID;
        private String TXT_SIGNUP_PAGE1_TITLE;
        private String TXT_SIGNUP_PAGE1_PAID_DESC;
        private String TXT_SIGNUP_PAGE1_GUEST_DESC;
        private String TXT_SIGNUP_AS_PAID_PAGE_TITLE;
        private String TXT_SIGNUP_AS_PAID_PAGE_SUBTITLE;
        private String TXT_SIGNUP_AS_PAID_PAGE_DESC;
        private String TXT_SIGNUP_AS_PAID_PAGE_DESC_FINAL;
        private String TXT_SIGNUP_AS_PAID_PAGE_DESC2;
        private String TXT_SIGNUP_AS_GUEST_PAGE_TITLE;
        private String TXT_SIGNUP_AS_GUEST_PAGE_DESC1;
        private String TXT_SIGNUP_AS_GUEST_PAGE_DESC2;
        private String TXT_SIGNUP_CONFIRMATION_TITLE;
        private String TXT_SIGNUP_CONFIRMATION_DESC1;
        private String TXT_SIGNUP_CONFIRMATION_DESC2;
        private String TXT_SIGNUP_CONFIRMATION_MESSAGE_GOOGLE_PLAY;
        private String BTN_TXT_START_WATCHING;
        private String BTN_TXT_NEXT;
        private String BTN_TXT_LOGIN;
        private String BTN_TXT_SIGNUP;
        private String BTN_TXT_COMPLETE;
        private String BTN_TXT_SIGNUP_FACEBOOK;
        private String BTN_TXT_SIGNUP_TWITTER;
        private String BTN_TXT_LOGIN_FACEBOOK;
        private String BTN_TXT_LOGIN_TWITTER;
        private String BTN_TXT_SIGNUP_EMAIL;
        private String BTN_TXT_LOGIN_EMAIL;
        private String FORM_FLD_FIRST_NAME;
        private String FORM_FLD_LAST_NAME;
        private String FORM_FLD_YOUR_EMAIL;
        private String FORM_FLD_YOUR_EMAIL_CONFIRM;
        private String FORM_FLD_PASSWORD;
        private String FORM_FLD_PASSWORD_CONFIRM;
        private String FORM_FLD_CC_NUMBER;
        private String FORM_FLD_CC_EXP_MONTH;
        private String FORM_FLD_CC_EXP_YEAR;
        private String FORM_FLD_CC_CVC;
        private String FORM_FLD_CC_ZIP;
        private String FORM_FLD_PROMO;
        private String REDEEM_PROMO;
        private String BTN_TXT_APPLY;
        private String TXT_OR_PAY_PAYPAL;
        private String TXT_TOU_PP_0_GUEST;
        private String TXT_TOU_PP_0_PAID;
        private String TXT_TOU_PP_1;
        private String TXT_TOU_PP_2;
        private String TXT_TOU_PP_3;
        private String TXT_TOU_PP_4;
        private String TXT_LOGIN_PAGE_TITLE;
        private String TXT_LOGIN_ACCT_ISSUE_TITLE;
        private String TXT_LOGIN_ACCT_ISSUE_DESC;
        private String TXT_LOGIN_NOT_MEMBER;
        private String TXT_LOGIN_CLICK_HERE;
        private String TXT_LOGIN_SIGNUP_HERE;
        private String TXT_SIGNUP_ALREADY_MEMBER;
        private String TXT_SIGNUP_LOGIN_HERE;
        private String TXT_LOGIN_FORGOT_PASSWORD;
        private String TXT_VIP_CONFIRM_TITLE;
        private String TXT_VIP_CONFIRM_DESC;
        private String TXT_VIP_CONFIRM_SEESO;

        private String TXT_VIP_SIGNUP_TITLE;
        private String TXT_VIP_SIGNUP_DESC;

        private String TXT_VIP_SIGNUP_ERROR;

        private String BTN_TXT_LETS_FIX;

        private String BTN_TXT_UPGRADE;

        private String BTN_TXT_SUBSCRIBE;

        private String BTN_TXT_STEP2_SUBSCRIBE;

        private String BTN_TXT_STEP1_REGISTER;


        /**
         * Getters return the parsed strings unchanged and return null for any key the JSON omits,
         * so UI code that concatenates them must handle null.
         */
        public String getBTN_TXT_STEP1_REGISTER() {
            return BTN_TXT_STEP1_REGISTER;
        }

        public String getBTN_TXT_STEP2_SUBSCRIBE() {
            return BTN_TXT_STEP2_SUBSCRIBE;
        }

        public String getBTN_TXT_UPGRADE() {
            return BTN_TXT_UPGRADE;
        }

        public String getTXT_SIGNUP_AS_PAID_PAGE_SUBTITLE() {
            return TXT_SIGNUP_AS_PAID_PAGE_SUBTITLE;
        }

        public String getBTN_TXT_SUBSCRIBE() {
            return BTN_TXT_SUBSCRIBE;
        }

        public String getBTN_TXT_SIGNUP_AS_PAID() {
            return BTN_TXT_SIGNUP_AS_PAID;
        }

        public String getTXT_TOU_PP_0_PAID() {
            return TXT_TOU_PP_0_PAID;
        }

        public String getTXT_LOGIN_ACCT_ISSUE_TITLE() {
            return TXT_LOGIN_ACCT_ISSUE_TITLE;
        }

        public String getTXT_VIP_CONFIRM_SEESO() {
            return TXT_VIP_CONFIRM_SEESO;
        }

        public String getBTN_TXT_LOGIN() {
            return BTN_TXT_LOGIN;
        }

        public String getBTN_TXT_LETS_FIX() {
            return BTN_TXT_LETS_FIX;
        }

        public String getTXT_SIGNUP_PAGE1_GUEST_DESC() {
            return TXT_SIGNUP_PAGE1_GUEST_DESC;
        }

        public String getTXT_VIP_CONFIRM_DESC() {
            return TXT_VIP_CONFIRM_DESC;
        }

        public String getFORM_FLD_CC_ZIP() {
            return FORM_FLD_CC_ZIP;
        }

        public String getFORM_FLD_PROMO() {
            return FORM_FLD_PROMO;
        }

        public String getFORM_FLD_CC_NUMBER() {
            return FORM_FLD_CC_NUMBER;
        }

        public String getREDEEM_PROMO() {
            return REDEEM_PROMO;
        }

        public String getTXT_OR_PAY_PAYPAL() {
            return TXT_OR_PAY_PAYPAL;
        }

        public String getBTN_TXT_LOGIN_TWITTER() {
            return BTN_TXT_LOGIN_TWITTER;
        }

        public String getTXT_VIP_SIGNUP_DESC() {
            return TXT_VIP_SIGNUP_DESC;
        }

        public String getTXT_SIGNUP_ALREADY_MEMBER() {
            return TXT_SIGNUP_ALREADY_MEMBER;
        }

        public String getTXT_LOGIN_ACCT_ISSUE_DESC() {
            return TXT_LOGIN_ACCT_ISSUE_DESC;
        }

        public String getBTN_TXT_SIGNUP_AS_GUEST() {
            return BTN_TXT_SIGNUP_AS_GUEST;
        }

        public String getBTN_TXT_LOGIN_FACEBOOK() {
            return BTN_TXT_LOGIN_FACEBOOK;
        }

        public String getBTN_TXT_SIGNUP_TWITTER() {
            return BTN_TXT_SIGNUP_TWITTER;
        }

        public String getFORM_FLD_LAST_NAME() {
            return FORM_FLD_LAST_NAME;
        }

        public String getTXT_SIGNUP_LOGIN_HERE() {
            return TXT_SIGNUP_LOGIN_HERE;
        }

        public String getFORM_FLD_FIRST_NAME() {
            return FORM_FLD_FIRST_NAME;
        }

        public String getTXT_LOGIN_SIGNUP_HERE() {
            return TXT_LOGIN_SIGNUP_HERE;
        }

        public String getBTN_TXT_SIGNUP() {
            return BTN_TXT_SIGNUP;
        }

        public String getTXT_SIGNUP_PAGE1_PAID_DESC() {
            return TXT_SIGNUP_PAGE1_PAID_DESC;
        }

        public String getBTN_TXT_SIGNUP_FACEBOOK() {
            return BTN_TXT_SIGNUP_FACEBOOK;
        }

        public String getFORM_FLD_PASSWORD() {
            return FORM_FLD_PASSWORD;
        }

        public String getFORM_FLD_CC_CVC() {
            return FORM_FLD_CC_CVC;
        }

        public String getTXT_SIGNUP_AS_PAID_PAGE_DESC_FINAL() {
            return TXT_SIGNUP_AS_PAID_PAGE_DESC_FINAL;
        }

        public String getTXT_TOU_PP_0_GUEST() {
            return TXT_TOU_PP_0_GUEST;
        }

        public String getFORM_FLD_YOUR_EMAIL_CONFIRM() {
            return FORM_FLD_YOUR_EMAIL_CONFIRM;
        }

        public String getFORM_FLD_YOUR_EMAIL() {
            return FORM_FLD_YOUR_EMAIL;
        }

        public String getFORM_FLD_CC_EXP_YEAR() {
            return FORM_FLD_CC_EXP_YEAR;
        }

        public String getFORM_FLD_CC_EXP_MONTH() {
            return FORM_FLD_CC_EXP_MONTH;
        }

        public String getBTN_TXT_SIGNUP_EMAIL() {
            return BTN_TXT_SIGNUP_EMAIL;
        }

        public String getBTN_TXT_START_WATCHING_NOW() {
            return BTN_TXT_START_WATCHING_NOW;
        }

        public String getTXT_VIP_SIGNUP_TITLE() {
            return TXT_VIP_SIGNUP_TITLE;
        }

        public String getBTN_TXT_LOGIN_EMAIL() {
            return BTN_TXT_LOGIN_EMAIL;
        }

        public String getTXT_LOGIN_FORGOT_PASSWORD() {
            return TXT_LOGIN_FORGOT_PASSWORD;
        }

        public String getTXT_SIGNUP_AS_GUEST_PAGE_TITLE() {
            return TXT_SIGNUP_AS_GUEST_PAGE_TITLE;
        }

        public String getTXT_SIGNUP_AS_PAID_PAGE_DESC() {
            return TXT_SIGNUP_AS_PAID_PAGE_DESC;
        }

        public String getBTN_TXT_APPLY() {
            return BTN_TXT_APPLY;
        }

        public String getTXT_LOGIN_CLICK_HERE() {
            return TXT_LOGIN_CLICK_HERE;
        }

        public String getTXT_LOGIN_PAGE_TITLE() {
            return TXT_LOGIN_PAGE_TITLE;
        }

        public String getTXT_TOU_PP_2() {
            return TXT_TOU_PP_2;
        }

        public String getTXT_TOU_PP_1() {
            return TXT_TOU_PP_1;
        }

        public String getTXT_SIGNUP_AS_PAID_PAGE_TITLE() {
            return TXT_SIGNUP_AS_PAID_PAGE_TITLE;
        }

        public String getTXT_SIGNUP_CONFIRMATION_TITLE() {
            return TXT_SIGNUP_CONFIRMATION_TITLE;
        }

        public String getBTN_TXT_START_WATCHING() {
            return BTN_TXT_START_WATCHING;
        }

        public String getTXT_TOU_PP_4() {
            return TXT_TOU_PP_4;
        }

        public String getTXT_TOU_PP_3() {
            return TXT_TOU_PP_3;
        }

        public String getTXT_VIP_CONFIRM_TITLE() {
            return TXT_VIP_CONFIRM_TITLE;
        }

        public String getTXT_SIGNUP_CONFIRMATION_DESC1() {
            return TXT_SIGNUP_CONFIRMATION_DESC1;
        }

        public String getTXT_SIGNUP_CONFIRMATION_MESSAGE_GOOGLE_PLAY() {
            return TXT_SIGNUP_CONFIRMATION_MESSAGE_GOOGLE_PLAY;
        }

        public String getTXT_SIGNUP_CONFIRMATION_DESC2() {
            return TXT_SIGNUP_CONFIRMATION_DESC2;
        }

        public String getTXT_SIGNUP_AS_PAID_PAGE_DESC2() {
            return TXT_SIGNUP_AS_PAID_PAGE_DESC2;
        }

        public String getTXT_SIGNUP_PAGE1_TITLE() {
            return TXT_SIGNUP_PAGE1_TITLE;
        }

        public String getTXT_VIP_SIGNUP_ERROR() {
            return TXT_VIP_SIGNUP_ERROR;
        }

        public String getBTN_TXT_COMPLETE() {
            return BTN_TXT_COMPLETE;
        }

        public String getFORM_FLD_PASSWORD_CONFIRM() {
            return FORM_FLD_PASSWORD_CONFIRM;
        }

        public String getTXT_LOGIN_NOT_MEMBER() {
            return TXT_LOGIN_NOT_MEMBER;
        }

        public String getTXT_SIGNUP_AS_GUEST_PAGE_DESC1() {
            return TXT_SIGNUP_AS_GUEST_PAGE_DESC1;
        }

        public String getTXT_SIGNUP_AS_GUEST_PAGE_DESC2() {
            return TXT_SIGNUP_AS_GUEST_PAGE_DESC2;
        }

        public String getBTN_TXT_NEXT() {
            return BTN_TXT_NEXT;
        }
    }

    // Groups five feed descriptions, each with its own nested type. The five nested types have the
    // same two keys but stay separate classes with separate serialVersionUIDs, so one can gain
    // fields without affecting the others or their stored forms.
    public static class FeedTypes implements Serializable {
        private static final long serialVersionUID = 6467531790516553125L;

        /**
         * Both hyphenated names are bound by annotation; the plain names media and program are
         * read directly from the field names.
         */
        @SerializedName("program-avail") private ProgramAvail programAvail;
        private Media media;
        private Program program;
        @SerializedName("tv-seasons") private TvSeasons tvSeasons;
        @SerializedName("seeso-now") private SeesoNow seesoNow;

        public static class ProgramAvail implements Serializable {
            private static final long serialVersionUID = 8465722421131746576L;

            /**
             * Both keys are kept as raw strings; nothing here joins them into a full address or
             * checks that either is present.
             */
            @SerializedName("base-url") private String baseUrl;
            @SerializedName("all-content-collection") private String allContentCollection;

            public String getBaseUrl() {
                return baseUrl;
            }

            public String getAllContentCollection() {
                return allContentCollection;
            }
        }

        public static class Media implements Serializable {
            private static final long serialVersionUID = 6419294821553406279L;

            @SerializedName("base-url") private String baseUrl;
            @SerializedName("all-content-collection") private String allContentCollection;

            public String getBaseUrl() {
                return baseUrl;
            }

            public String getAllContentCollection() {
                return allContentCollection;
            }
        }

        public static class Program implements Serializable {
            private static final long serialVersionUID = 4057921365782679823L;

            @SerializedName("base-url") private String baseUrl;
            @SerializedName("all-content-collection") private String allContentCollection;

            public String getBaseUrl() {
                return baseUrl;
            }

            public String getAllContentCollection() {
                return allContentCollection;
            }
        }

        public static class TvSeasons implements Serializable {
            private static final long serialVersionUID = 6646688614586788263L;

            @SerializedName("base-url") private String baseUrl;
            @SerializedName("all-content-collection") private String allContentCollection;

            public String getBaseUrl() {
                return baseUrl;
            }

            public String getAllContentCollection() {
                return allContentCollection;
            }
        }

        public static class SeesoNow implements Serializable {
            private static final long serialVersionUID = 5425446088576699883L;

            @SerializedName("base-url") private String baseUrl;
            @SerializedName("all-content-collection") private String allContentCollection;

            public String getBaseUrl() {
                return baseUrl;
            }

            public String getAllContentCollection() {
                return allContentCollection;
            }
        }

        public ProgramAvail getProgramAvail() {
            return programAvail;
        }

        public Media getMedia() {
            return media;
        }

        public Program getProgram() {
            return program;
        }

        public TvSeasons getTvSeasons() {
            return tvSeasons;
        }

        public SeesoNow getSeesoNow() {
            return seesoNow;
        }
    }


    // These keys use underscores rather than the hyphens seen elsewhere, so a renamed field must
    // keep the annotation value exactly as api_key and api_domain.
    public static class Gigya implements Serializable {
        private static final long serialVersionUID = -7743913346076290503L;

        @SerializedName("api_key") private String apiKey;
        @SerializedName("api_domain") private String apiDomain;

        public String getApiKey() {
            return apiKey;
        }

        public String getApiDomain() {
            return apiDomain;
        }
    }



    // Two blocks of per-platform flags under the keys login and sharing; each is null when its key
    // is missing, so both getters need a null check before reading a flag.
    public static class Social implements Serializable {
        private static final long serialVersionUID = -8976518180061801451L;

        private Login login;
        private Sharing sharing;


        /**
         * Eight independent flags, each false unless the JSON sets it true. For example {"ios":
         * true, "mobile-web": true} gives isIos() and isMobileWeb() true and the other six false.
         */
        public static class Sharing implements Serializable {
            private static final long serialVersionUID = 130515521291204166L;

            private boolean ios;
            private boolean android;
            private boolean winphone;
            private boolean winpc;
            private boolean xbox;
            private boolean playstation;
            private boolean web;
            /**
             * Hyphenated key bound by annotation; a JSON key spelled mobileWeb would be skipped
             * and leave this flag false.
             */
            @SerializedName("mobile-web") private boolean mobileWeb;

            public boolean isWinpc() {
                return winpc;
            }

            public boolean isPlaystation() {
                return playstation;
            }

            public boolean isWeb() {
                return web;
            }

            public boolean isAndroid() {
                return android;
            }

            public boolean isWinphone() {
                return winphone;
            }

            public boolean isMobileWeb() {
                return mobileWeb;
            }

            public boolean isXbox() {
                return xbox;
            }

            public boolean isIos() {
                return ios;
            }
        }

        /**
         * Same eight keys as Sharing but a distinct type, so the two blocks can diverge without
         * affecting each other.
         */
        public static class Login implements Serializable {
            private static final long serialVersionUID = 810539660191531000L;

            private boolean ios;
            private boolean android;
            private boolean winphone;
            private boolean winpc;
            private boolean xbox;
            private boolean playstation;
            private boolean web;
            @SerializedName("mobile-web") private boolean mobileWeb;

            public boolean isWinpc() {
                return winpc;
            }

            public boolean isPlaystation() {
                return playstation;
            }

            public boolean isWeb() {
                return web;
            }

            public boolean isAndroid() {
                return android;
            }

            public boolean isWinphone() {
                return winphone;
            }

            public boolean isMobileWeb() {
                return mobileWeb;
            }

            public boolean isXbox() {
                return xbox;
            }

            public boolean isIos() {
                return ios;
            }
        }

        public Login getLogin() {
            return login;
        }

        public Sharing getSharing() {
            return sharing;
        }

    }

    // No data fields, so the JSON content under braintree is dropped; getBraintree() only
    // distinguishes present from absent.
    public static class BrainTree implements Serializable {
        private static final long serialVersionUID = 6791983585454018729L;
    }


    // No data fields; same present-or-absent behaviour as BrainTree.
    public static class Facebook implements Serializable {
        private static final long serialVersionUID = -6720739008198422671L;
    }



    // Read from the filters-sorts key. Filters and Sorts share most keys, but only Filters carries
    // avail-sort-opts.
    public static class FiltersAndSorts implements Serializable {
        private static final long serialVersionUID = -7679692688459809132L;

        private List<Filters> filters;
        private List<Sorts> sorts;

        public List<Filters> getFilters() {
            return filters;
        }

        public List<Sorts> getSorts() {
            return sorts;
        }

        /**
         * One filter entry. It carries three query strings, the deprecated query plus the
         * media-feed and pa-feed ones, and nothing in this class chooses between them; each is
         * null when its key is missing.
         */
        public static class Filters implements Serializable {
            private static final long serialVersionUID = -4702651242252487935L;

            private String title;
            private String id;
            /**
             * Still parsed from the plain key query, so JSON that supplies only this key leaves
             * getMediaFeedQuery() and getPAFeedQuery() null.
             */
            @Deprecated private String query;
            @SerializedName("media-feed") private String mediaFeedQuery;
            @SerializedName("pa-feed") private String paFeedQuery;
            /**
             * Kept as a single raw string; its internal format is not interpreted here.
             */
            @SerializedName("avail-sort-opts") private String availableSorts;

            @Deprecated
            public String getQuery() {
                return query;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAvailableSorts() {
                return availableSorts;
            }

            /**
             * Returns the value of the pa-feed key. For example, an entry {"id": "a", "pa-feed":
             * "q"} gives getPAFeedQuery() "q" and getMediaFeedQuery() null.
             */
            public String getPAFeedQuery() {
                return paFeedQuery;
            }

            public String getMediaFeedQuery() {
                return mediaFeedQuery;
            }
        }

        /**
         * Same shape as Filters minus avail-sort-opts, so any such key inside a sort entry is
         * skipped.
         */
        public static class Sorts implements Serializable {
            private static final long serialVersionUID = 8671466972898902486L;

            private String title;
            private String id;
            @Deprecated private String query;
            @SerializedName("media-feed") private String mediaFeedQuery;
            @SerializedName("pa-feed") private String paFeedQuery;

            @Deprecated
            public String getQuery() {
                return query;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPAFeedQuery() {
                return paFeedQuery;
            }

            public String getMediaFeedQuery() {
                return mediaFeedQuery;
            }
        }
    }

    // One page definition. Dates, auth and nav are plain strings with no parsing or validation, so
    // any comparison of start-date and end-date with the current time, and any meaning of auth,
    // must be worked out by the caller.
    public static class Pages implements Serializable {
        private static final long serialVersionUID = 5213350314809453497L;

        /**
         * Declared as a String here, while Navitems declares its auth as a boolean, so the two
         * keys are parsed by different rules despite the shared name.
         */
        private String auth;
        @SerializedName("header-link") private HeaderLink headerLink;
        private String title;
        @SerializedName("start-date") private String startDate;
        @SerializedName("end-date") private String endDate;
        @Deprecated private String template;
        private String id;
        /**
         * The annotation repeats the field name, so the key stays mastheads even if the Java field
         * is renamed.
         */
        @SerializedName("mastheads") private List<Mastheads> mastheads;
        /**
         * A single string, unlike the root-level nav key, which holds a list of Nav objects.
         */
        private String nav;
        /**
         * Null when the key is missing, in which case callers get no per-platform flags at all
         * rather than all-false flags.
         */
        private Platforms platforms;
        private List<Marquee> marquee;
        /**
         * Each element is a Rails object; the annotation pins the key to rails regardless of the
         * field name.
         */
        @SerializedName("rails") private List<Rails> rails;
        @Deprecated private String sorts;
        @Deprecated private String filters;

        public String getTemplate() {
            return template;
        }

        public String getEndDate() {
            return endDate;
        }

        @Deprecated
        public String getFilters() {
            return filters;
        }

        @Deprecated
        public String getSorts() {
            return sorts;
        }

        public String getNav() {
            return nav;
        }

        public List<Mastheads> getMastheads() {
            return mastheads;
        }

        public List<Marquee> getMarquee() {
            return marquee;
        }

        public String getAuth() {
            return auth;
        }

        public List<Rails> getRails() {
            return rails;
        }

        public String getStartDate() {
            return startDate;
        }

        public HeaderLink getHeaderLink() {
            return headerLink;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Platforms getPlatforms() {
            return platforms;
        }

        /**
         * One rail of a page; the same type is also used for Homepage's single rail, so a field
         * added here appears in both places.
         */
        public static class Rails implements Serializable {
            private static final long serialVersionUID = -8577511950733627548L;

            private String template;
            private String title;
            /**
             * No space between the annotation and the modifier; this does not change how it binds.
             */
            @SerializedName("collection-id")private String collectionId;
            @SerializedName("start-date")private String startDate;
            @SerializedName("end-date") private String endDate;
            /**
             * Both deprecated link keys are still parsed; see-all carries its own title and action
             * pair through SeeAll.
             */
            @SerializedName("more-link") @Deprecated private String moreLink;
            @SerializedName("more-link-action") @Deprecated private String moreLinkAction;
            @SerializedName("see-all") private SeeAll seeAll;
            private String id;
            private Platforms platforms;

            /**
             * An action pair kept as two raw strings; nothing here checks that a given action-type
             * has a matching action-value.
             */
            public static class SeeAll implements Serializable {
                private static final long serialVersionUID = -2215669141575157634L;

                private String title;
                @SerializedName("action-type") private String actionType;
                @SerializedName("action-value") private String actionValue;

                public String getActionType() {
                    return actionType;
                }

                public String getActionValue() {
                    return actionValue;
                }

                public String getTitle() {
                    return title;
                }
            }

            public String getTemplate() {
                return template;
            }

            public SeeAll getSeeAll() {
                return seeAll;
            }

            @Deprecated
            public String getMoreLink() {
                return moreLink;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getCollectionId() {
                return collectionId;
            }

            @Deprecated
            public String getMoreLinkAction() {
                return moreLinkAction;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public Platforms getPlatforms() {
                return platforms;
            }
        }

        /**
         * Same eight keys as Mastheads, but a separate type, so the two lists stay independent
         * when either type changes.
         */
        public static class Marquee implements Serializable {
            private static final long serialVersionUID = -4287556225913762289L;

            private String type;
            @SerializedName("collection-id") private String collectionId;
            @SerializedName("small-asset-id") private String smallAssetId;
            @SerializedName("asset-id") private String assetId;
            @SerializedName("start-date") private String startDate;
            @SerializedName("end-date") private String endDate;
            @SerializedName("action-type") private String actionType;
            private String action;

            /**
             * One of only two setters in this type; they let code overwrite the parsed
             * collection-id and type after parsing, while the other six fields stay as parsed.
             */
            public void setCollectionId(String collectionId) {
                this.collectionId = collectionId;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCollectionId() {
                return collectionId;
            }

            public String getSmallAssetId() {
                return smallAssetId;
            }

            public String getAssetId() {
                return assetId;
            }

            public String getType() {
                return type;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getAction() {
                return action;
            }

            public String getActionType() {
                return actionType;
            }
        }

        /**
         * A plain text-and-url pair filled from the header-link key of a page.
         */
        public static class HeaderLink implements Serializable {

            private static final long serialVersionUID = -6305327222885119623L;

            /**
             * Two separate fields declared on one line; each is still bound by its own name, url
             * and text.
             */
            private String url;private String text;

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Same shape and setters as Marquee; the two setters allow collection-id and type to be
         * replaced after parsing, for example to point an entry at another collection.
         */
        public static class Mastheads implements Serializable {

            private static final long serialVersionUID = 1844285060707417732L;

            private String type;
            @SerializedName("collection-id") private String collectionId;
            @SerializedName("small-asset-id") private String smallAssetId;
            @SerializedName("asset-id") private String assetId;
            @SerializedName("start-date") private String startDate;
            @SerializedName("end-date") private String endDate;
            @SerializedName("action-type") private String actionType;
            private String action;

            public void setCollectionId(String collectionId) {
                this.collectionId = collectionId;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCollectionId() {
                return collectionId;
            }

            public String getSmallAssetId() {
                return smallAssetId;
            }

            public String getAssetId() {
                return assetId;
            }

            public String getType() {
                return type;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getAction() {
                return action;
            }

            public String getActionType() {
                return actionType;
            }
        }
    }

    // Carries a single image string; Homepage reads a list of these under hero-image.
    public static class HeroImage implements Serializable {
        private static final long serialVersionUID = 8208451819446905529L;
        private String image;

        public String getImage() {
            return image;
        }
    }

    // One play-button entry; Homepage holds a list of them under play-button.
    public static class PlayButton implements Serializable {
        private static final long serialVersionUID = 6557310095247332406L;
        private String text;
        @SerializedName("text-color") private String textColor;
        /**
         * A primitive int, so a missing key yields 0 rather than null, and a JSON value that is
         * not a whole number makes parsing of the whole document fail.
         */
        @SerializedName("font-size") private int fontSize;
        private String image;
        private Platforms platforms;

        public String getImage() {
            return image;
        }

        public int getFontSize() {
            return fontSize;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public Platforms getPlatforms() {
            return platforms;
        }
    }

    // Filled from the sizzle-video key of the homepage; video-mode is false when absent.
    public static class SizzleVideo implements Serializable {
        private static final long serialVersionUID = -7853995326934257390L;

        @SerializedName("video-mode") private boolean videoMode;
        private String full;
        private String clip;

        public boolean isVideoMode() {
            return videoMode;
        }

        public String getClip() {
            return clip;
        }

        public String getFull() {
            return full;
        }
    }

    public static class Overlays implements Serializable {
        private static final long serialVersionUID = 3825744252688075323L;

        private String color;
        /**
         * A primitive int, so an absent key reads as 0; nothing here limits its range.
         */
        private int trans;

        public String getColor() {
            return color;
        }

        public int getTrans() {
            return trans;
        }
    }

    // Each headline pairs text with a size and colour; size is an int and reads 0 when the key is
    // missing.
    public static class Headlines implements Serializable {
        private static final long serialVersionUID = 2761827062900527921L;

        private String text;
        private int size;
        private String color;
        private Platforms platforms;

        public String getColor() {
            return color;
        }

        public int getSize() {
            return size;
        }

        public String getText() {
            return text;
        }

        public Platforms getPlatforms() {
            return platforms;
        }
    }

    // All four values are raw strings; colour formats are not checked or converted here.
    public static class Button implements Serializable {
        private static final long serialVersionUID = -8933675364681590779L;

        private String text;
        @SerializedName("text-color") private String textColor;
        @SerializedName("button-color") private String buttonColor;
        @SerializedName("hover-color") private String hoverColor;

        public String getHoverColor() {
            return hoverColor;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    // Most entries are lists, so a homepage can carry several buttons, headlines, overlays, play
    // buttons and hero images; any list whose key is missing is null, not empty.
    public static class Homepage implements Serializable {
        private static final long serialVersionUID = 2906446048745925556L;

        private List<Button> button;
        private List<Headlines> headlines;
        @SerializedName("background-video") private String backgroundVideo;
        private List<Overlays> overlays;
        private String logo;
        @SerializedName("sizzle-video") private SizzleVideo sizzleVideo;
        @SerializedName("small-logo") private String smallLogo;
        @SerializedName("play-button") private List<PlayButton> playButton;
        @SerializedName("hero-image") private List<HeroImage> heroImage;
        /**
         * Reuses the page rail type, so the rail keys here are the same as inside a page's rails
         * array.
         */
        private Pages.Rails rail;

        public List<Button> getButton() {
            return button;
        }

        public String getBackgroundVideo() {
            return backgroundVideo;
        }

        public List<Headlines> getHeadlines() {
            return headlines;
        }

        public List<Overlays> getOverlays() {
            return overlays;
        }

        public Pages.Rails getRail() {
            return rail;
        }

        public SizzleVideo getSizzleVideo() {
            return sizzleVideo;
        }

        public String getLogo() {
            return logo;
        }

        public String getSmallLogo() {
            return smallLogo;
        }

        public List<PlayButton> getPlayButton() {
            return playButton;
        }

        public List<HeroImage> getHeroImage() {
            return heroImage;
        }
    }

    // Mixes hyphenated, underscored and plain keys: media-acct-pid and base_url_format are bound
    // by annotation, while searchfeed, searchquery and account come straight from the field names.
    public static class Mpx implements Serializable {
        private static final long serialVersionUID = 258028313520323395L;

        private Products products;
        private String searchfeed;
        private String searchquery;
        private String account;
        @SerializedName("media-acct-pid") private String mediaAcctPid;
        /**
         * The underscore spelling must be kept in the annotation; the hyphenated form
         * base-url-format would not match.
         */
        @SerializedName("base_url_format") private String baseUrlFormat;

        public String getSearchfeed() {
            return searchfeed;
        }

        public String getSearchquery() {
            return searchquery;
        }

        public String getBaseUrlFormat() {
            return baseUrlFormat;
        }

        public String getMediaAcctPid() {
            return mediaAcctPid;
        }

        public String getAccount() {
            return account;
        }

        public Products getProducts() {
            return products;
        }

        /**
         * Four named platforms share the ProductDetails type, while the legacy list carries its
         * platform as a string inside each entry instead of as a key.
         */
        public static class Products implements Serializable {
            private static final long serialVersionUID = -4838025887778003680L;

            private ProductDetails roku;
            private ProductDetails web;
            private ProductDetails android;
            private ProductDetails ios;
            /**
             * Null when absent; a lookup by platform has to walk the list and compare
             * getPlatform() values, since nothing here indexes it.
             */
            private List<Legacy> legacy;

            public ProductDetails getRoku() {
                return roku;
            }

            public ProductDetails getWeb() {
                return web;
            }

            public ProductDetails getAndroid() {
                return android;
            }

            public ProductDetails getIos() {
                return ios;
            }

            public List<Legacy> getLegacy() {
                return legacy;
            }

            /**
             * Same two annotated keys as ProductDetails plus a platform string; the field names
             * productId and paymentConfigurationId differ from the short JSON keys prod-id and
             * pmnt-id.
             */
            public static class Legacy implements Serializable {
                private static final long serialVersionUID = -876466173631403665L;
                @SerializedName("prod-id")private String productId;
                @SerializedName("pmnt-id")private String paymentConfigurationId;
                private String platform;

                public String getPaymentConfigurationId() {
                    return paymentConfigurationId;
                }

                public String getProductId() {
                    return productId;
                }

                public String getPlatform() {
                    return platform;
                }
            }
            /**
             * Holds one product id and one payment configuration id; either is null if its key is
             * missing.
             */
            public static class ProductDetails implements Serializable {
                private static final long serialVersionUID = -8685112813758598119L;

                @SerializedName("prod-id")private String productId;
                @SerializedName("pmnt-id")private String paymentConfigurationId;

                public String getPaymentConfigurationId() {
                    return paymentConfigurationId;
                }

                public String getProductId() {
                    return productId;
                }
            }
        }
    }

    // No data fields; like the other empty types it only records whether the key was present.
    public static class Twitter implements Serializable {
        private static final long serialVersionUID = 4574036474423023118L;
    }

    // Shared by pages, rails, play buttons, headlines, nav entries and the Mixpanel block. It has
    // six flags and no playstation or mobile-web key, so those keys are skipped here although
    // Social's flag blocks read them.
    public static class Platforms implements Serializable {
        private static final long serialVersionUID = -7607391473540756540L;

        private boolean web;
        private boolean android;
        private boolean ios;
        private boolean winpc;
        private boolean winphone;
        private boolean xbox;

        public boolean isWeb() {
            return web;
        }

        public boolean isAndroid() {
            return android;
        }

        public boolean isIos() {
            return ios;
        }

        public boolean isWinpc() {
            return winpc;
        }

        public boolean isWinphone() {
            return winphone;
        }

        public boolean isXbox() {
            return xbox;
        }
    }

    // Not declared static, unlike the other nested types, so by the language rules each instance
    // is tied to an enclosing Config object.
    public class Navitems implements Serializable {
        private static final long serialVersionUID = -8029002448478816983L;

        private String id;

        private String title;

        /**
         * The annotation sits on its own line above the field; the binding to action-type is the
         * same as for the single-line annotations below it.
         */
        @SerializedName("action-type")
        private String actionType;

        @SerializedName("action") private String action;
        private Platforms platforms;
        @SerializedName("start-date") private String startDate;
        @SerializedName("end-date") private String endDate;
        /**
         * Kept as a raw string; no rule is evaluated here.
         */
        @SerializedName("display-rule") private String displayRule;
        /**
         * A primitive boolean, so a missing key reads as false; compare Pages, where auth is a
         * String.
         */
        private boolean auth;



        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The only setter here, letting code replace the parsed title after parsing; all other
         * fields keep their parsed values.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getActionType() {
            return actionType;
        }

        public String getAction() {
            return action;
        }

        public Platforms getPlatforms() {
            return platforms;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getDisplayRule() {
            return displayRule;
        }

        public boolean isAuth() {
            return auth;
        }
    }

    // Groups a list of Navitems under an id and a platform block; the deprecated title and date
    // keys are still parsed.
    public static class Nav implements Serializable {
        private static final long serialVersionUID = -2885248223866732471L;

        private String id;

        private Platforms platforms;

        @Deprecated private String title;
        @SerializedName("start-date") @Deprecated private String startDate;
        @SerializedName("end-date") @Deprecated private String endDate;
        /**
         * Null when missing; each element is one Navitems entry.
         */
        private List<Navitems> navitems;

        public String getId() {
            return id;
        }

        @Deprecated
        public String getTitle() {
            return title;
        }

        public List<Navitems> getNavitems() {
            return navitems;
        }

        @Deprecated
        public String getStartDate() {
            return startDate;
        }

        @Deprecated
        public String getEndDate() {
            return endDate;
        }

        public Platforms getPlatforms() {
            return platforms;
        }
    }

    // One collection entry; count is a primitive int, so it reads 0 both when the key is missing
    // and when the JSON says 0.
    public static class Collection implements Serializable {
        private static final long serialVersionUID = -9167785524764156531L;

        private int count;

        private String value;
        private String title;
        private String type;
        private String id;
        private String filter;
        @SerializedName("hero-image") private String heroImage;

        public int getCount() {
            return count;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Together with setId, lets code rename or re-key a collection after parsing; the other
         * fields have no setters.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFilter() {
            return filter;
        }
    }

    public static class PushNotification implements Serializable {
        private static final long serialVersionUID = 154400750685730191L;

        /**
         * Hyphenated key bound by annotation; the value is kept as a string, with no numeric
         * parsing.
         */
        @SerializedName("gcm-sender-id") private String gcmSenderId;

        public String getGcmSenderId() {
            return gcmSenderId;
        }
    }

    public static class ChromeCast implements Serializable {
        private static final long serialVersionUID = -5775331921457836942L;

        /**
         * The JSON key is app-id, but the field and getter are called id; renaming the field is
         * harmless while the annotation stays.
         */
        @SerializedName("app-id") private String id;

        public String getId() {
            return id;
        }
    }

    public static class Kochava implements Serializable {
        private static final long serialVersionUID = 427560194934529315L;

        /**
         * Read from the hyphenated android-appid key into a field named androidId.
         */
        @SerializedName("android-appid") private String androidId;

        public String getAndroidId() {
            return androidId;
        }
    }

    public static class Mixpanel implements Serializable {
        private static final long serialVersionUID = 3490095385764901147L;

        /**
         * None of the three token fields is annotated, so their keys are token, newToken and
         * production_token exactly as spelled, mixing camel case and underscore.
         */
        private String token;
        private Platforms platforms;
        private String newToken;
        private String production_token;

        public String getToken() {
            return token;
        }

        public String getNewToken() {
            return newToken;
        }

        public String getProduction_token() {
            return production_token;
        }

        public Platforms getPlatforms() {
            return platforms;
        }


    }
}
