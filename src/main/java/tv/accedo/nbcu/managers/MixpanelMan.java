/*
 * Sends this app's analytics to Mixpanel and copies Kochava attribution data into it. The work
 * runs through one lazily created shared instance that must be given a token with init before
 * anything is sent. Almost every public method checks the MixpanelAPI handle and quietly does
 * nothing while it is null. Video, playlist, share and page-view events are built as property maps
 * from Media fields and the current user profile and subscription. Identity methods alias or
 * identify the user, set people properties and register super properties, then flush at once. The
 * helpers derive category, origin, season/episode text and ids.
 */
package tv.accedo.nbcu.managers;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.kochava.android.tracker.Feature;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.tools.DeviceIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.ContractResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;

public class MixpanelMan {

    /**
     * These strings are the Mixpanel event names as they appear in reports, so changing one starts
     * a new event series instead of continuing the old one.
     */
    public static final String EVENT_WATCHED_VIDEO = "Watched Video";
    public static final String EVENT_WATCHED_VIDEO_START = "Watched Video Started";
    public static final String EVENT_ADD_TO_PLAYLIST = "Add To Playlist";
    public static final String EVENT_FAVORITED_VIDEO = "Favorited Video";
    public static final String EVENT_PAUSED_VIDEO = "Paused Video";
    public static final String EVENT_WATCHED_AD = "Ad View";
    public static final String EVENT_SHARE_VIDEO = "Share Video";
    public static final String EVENT_PROFILE_EDIT = "Profile Edit";
    public static final String EVENT_SIGN_UP_1 = "Sign Up Step 1: Start Now Button";
    public static final String EVENT_SIGN_UP_2 = "Sign Up Step 2: Select Path";
    public static final String EVENT_SIGN_UP_3 = "Sign Up Step 3: User Info";
    public static final String EVENT_SIGN_UP_4 = "Sign Up Step 4: In-App Purchase";
    public static final String EVENT_SIGNED_UP = "Completed Signed Up";
    public static final String EVENT_ACCOUNT_CREATED = "Account Created";
    public static final String EVENT_SESSION_START = "Session Start (App Started)";
    public static final String EVENT_GUEST_TO_PAID_1 = "Guest Upgraded";
    public static final String EVENT_GUEST_TO_PAID_2 = "Guest to Paid Step 2: Credit Card";
    public static final String EVENT_MEMORY_WARNING = "Memory Warning";
    public static final String EVENT_PAGE_VIEW = "PageView";
    public static final String EVENT_LOGGED_IN = "Logged In";
    public static final String EVENT_LOGIN_ERROR = "Login Error";
    public static final String EVENT_SUBSCRIBE = "Subscriptions";
    public static final String EVENT_REGISTRATION_ERROR = "Registration Error";
    public static final String EVENT_ERROR = "Error";
    public static final String EVENT_SUBSCRIPTION_TAB_EDIT = "Subscription Tab edit";
    /**
     * The three VIDEO_INITIATED values are passed to setInitiatedVia and are sent as the "Video
     * Initiation" property of video events.
     */
    public static final String VIDEO_INITIATED_SEESONOW = "SeesoNow";
    public static final String VIDEO_INITIATED_PLAYLIST = "Playlist";
    public static final String VIDEO_INITIATED_MANUAL = "Manual Start";
    public static final String EVENT_SEARCHED_FOR = "Searched For";
    public static final String EVENT_SEARCH_RESULT_SELECTED = "Search Result Selected";

    /**
     * Set once by getInstance, and every later getInstance call returns the same object.
     */
    private static MixpanelMan instance = null;

    /**
     * Kept only through getPath and setPath; no tracking method in this class reads it.
     */
    private String path = "";
    /**
     * Nothing here resets this value after an event, so a value set once is sent with every later
     * video event until setInitiatedVia is called again.
     */
    private String initiatedVia = VIDEO_INITIATED_MANUAL;

    /**
     * Stays null until init runs, and the null checks below make tracking a no-op until then.
     */
    private MixpanelAPI mixpanel = null;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops a thread that
     * was waiting on the lock from creating a second instance after another thread has already
     * made one.
     */
    public static MixpanelMan getInstance() {
        if (instance == null) {
            synchronized (MixpanelMan.class) {
                if (instance == null) {
                    instance = new MixpanelMan();
                }
            }
        }
        return instance;
    }

    /**
     * Because the constructor is public, code can create separate objects, and each of them has
     * its own null handle until its own init call.
     */
    public MixpanelMan() {

    }

    /**
     * Must run before any tracking, and it needs MainApplication's context to be available. The
     * token selects the Mixpanel project that receives the data.
     */
    public void init(String mixpanelToken) {
        mixpanel = MixpanelAPI.getInstance(MainApplication.getContext(), mixpanelToken);
    }

    public void setInitiatedVia(String initiatedVia) {
        this.initiatedVia = initiatedVia;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void terminate() {
    }

    /**
     * Mixpanel's timeEvent starts a timer under this name. The next track call with the same name,
     * such as stopTimeEvent, closes the timer and adds a duration property to the event.
     */
    public void startTimeEvent(String eventName) {
        if (mixpanel != null) {
            mixpanel.timeEvent(eventName);
        }
    }

    /**
     * Sends the event under the name given to startTimeEvent, so Mixpanel attaches the elapsed
     * time to these properties.
     */
    public void stopTimeEvent(String eventName, final Map<String, Object> properties) {
        if (mixpanel != null) {
            mixpanel.track(eventName, new JSONObject(properties));
        }
    }

    /**
     * Builds one property map for a watched, paused or ad event and sends it. A null media sends
     * nothing. Ad events report the interrupted show's fields under "Interrupted ..." keys and set
     * Length to "Trailer". Every other event sets Length to the programming type. The keys shared
     * by both kinds are written for all events.
     */
    public void trackVideoViewAndPause(final String event, final Media media, final String percentage) {
        if (media != null) {
            if (mixpanel != null) {

                mixpanel.track(
                        event,
                        new JSONObject(new HashMap<String, Object>() {{

                            put("Subgenre", getMediaCategory(media));

                            if (event.equals(EVENT_WATCHED_AD)) {
                                put("Length", "Trailer");

                                put("Interrupted Series", media.getShow());
                                put("Interrupted Season", media.getSeasonNumber());
                                put("Interrupted Season.Episode", getSeasonAndEpisode(media));

                                put("Interrupted Episode", media.getEpisodeNumber());
                                put("Interrupted Video Title", media.getTitle());
                            } else {
                                put("Length", media.getProgrammingType());

                                put("Season.Episode", getSeasonAndEpisode(media));
                            }

                            // isOriginal has three outcomes: null becomes "Unknown", true becomes
                            // "Original" and false becomes "Acquisition". For example, categories
                            // that exist but none of whose names contain "original" give
                            // "Acquisition".
                            put("Origin", isOriginal(media) == null ? "Unknown" : isOriginal(media) ? "Original" : "Acquisition");

                            put("Series", media.getShow());
                            put("Video Title", media.getTitle());
                            put("Video ID", media.getId());
                            put("Video Sunrise Date", media.getOriginalAirDate());
                            // getUserId returns "" when no profile is stored, so guests are sent
                            // with an empty Watched By value.
                            put("Watched By", getUserId(Service.userprofile.getUserProfile(MainApplication.getContext())));
                            put("Platform", "Android");

                            put("MPX ID", getMediId(media));
                            put("REF ID", media.getGuid());
                            put("Season", media.getSeasonNumber());
                            put("Episode", media.getEpisodeNumber());
                            put("Percentage Viewed", percentage);
                            put("Viewer Status", Service.subscription.isSubscribed(MainApplication.getContext()) ? "Paid" : "Guest");
                            if (NBCUSessionManager.isAutoPlay()) {
                            }
                            put("Video Initiation", initiatedVia);
                        }}));
            }
        }
    }

    /**
     * Pads the season to two digits and the episode to three. For example, season 3 and episode 7
     * give "03.007", and season 12 and episode 45 give "12.045". A season with three or more
     * digits matches no case and leaves its part empty, so 100 and 5 give ".005". The same applies
     * to an episode with four or more digits.
     */
    private String getSeasonAndEpisode(final Media media) {
        int season = media.getSeasonNumber();
        int episode = media.getEpisodeNumber();

        String displayedSeason = "";
        String displayedEpisode = "";
        switch (String.valueOf(season).length()) {
            case 1:
                displayedSeason = "0" + season;
                break;
            case 2:
                displayedSeason = String.valueOf(season);
                break;
        }
        switch (String.valueOf(episode).length()) {
            case 1:
                displayedEpisode = "00" + episode;
                break;
            case 2:
                displayedEpisode = "0" + episode;
                break;
            case 3:
                displayedEpisode = String.valueOf(episode);
                break;
        }
        return displayedSeason + "." + displayedEpisode;
    }

    /**
     * Picks the event from the list type, ignoring case. "playlist" sends Add To Playlist and
     * "favorites" sends Favorited Video. Any other type sends nothing. The two maps differ only in
     * whether the user id goes under "Added by" or "Favorited by".
     */
    public void trackAddedToUserlist(final Media media, String userListType) {
        if (mixpanel != null) {
            if (userListType.equalsIgnoreCase("playlist")) {
                mixpanel.track(EVENT_ADD_TO_PLAYLIST, new JSONObject(new HashMap<String, Object>() {{

                    put("Subgenre", getMediaCategory(media));
                    put("Length", media.getProgrammingType());
                    put("Origin", isOriginal(media) == null ? "Unknown" : isOriginal(media) ? "Original" : "Acquisition");
                    put("Series", media.getShow());
                    put("Video Title", media.getTitle());
                    put("Video ID", media.getId());
                    put("Video Sunrise Date", media.getOriginalAirDate());
                    put("Added by", getUserId(Service.userprofile.getUserProfile(MainApplication.getContext())));
                    put("Platform", "Android");
                    put("MPX ID", getMediId(media));
                    put("REF ID", media.getGuid());
                    put("Season", media.getSeasonNumber());
                    put("Episode", media.getEpisodeNumber());
                }}));
            } else if (userListType.equalsIgnoreCase("favorites")) {
                mixpanel.track(EVENT_FAVORITED_VIDEO, new JSONObject(new HashMap<String, Object>() {{

                    put("Subgenre", getMediaCategory(media));
                    put("Length", media.getProgrammingType());
                    put("Origin", isOriginal(media) == null ? "Unknown" : isOriginal(media) ? "Original" : "Acquisition");
                    put("Series", media.getShow());
                    put("Video Title", media.getTitle());
                    put("Video ID", media.getId());
                    put("Video Sunrise Date", media.getOriginalAirDate());
                    put("Favorited by", getUserId(Service.userprofile.getUserProfile(MainApplication.getContext())));
                    put("Platform", "Android");
                    put("MPX ID", getMediId(media));
                    put("REF ID", media.getGuid());
                    put("Season", media.getSeasonNumber());
                    put("Episode", media.getEpisodeNumber());
                }}));
            }
        }
    }

    /**
     * The four values are sent exactly as the caller formats them, with no conversion to dates or
     * booleans.
     */
    public void trackProfileEdit(final String birthday, final String gender, final String isAutoply, final String isParentalControls) {
        if (mixpanel != null) {
            mixpanel.track(EVENT_PROFILE_EDIT, new JSONObject(new HashMap<String, Object>() {{

                put("Birthday", birthday);
                put("Gender", gender);
                put("Auto Play", isAutoply);
                put("Parental Controls", isParentalControls);
            }}));
        }
    }

    /**
     * Besides the share event, this updates three kinds of state. The last-share date is stored
     * both as a super property and as a people property, the first-share date is stored only once,
     * and the per-user share counter is incremented.
     */
    public void trackShare(final Media sharedMedia) {
        if (mixpanel != null) {
            mixpanel.track(EVENT_SHARE_VIDEO, new JSONObject(new HashMap<String, Object>() {{

                put("Video Type", sharedMedia.getProgrammingType());
                put("Category", getMediaCategory(sharedMedia));
                put("Title", sharedMedia.getTitle());
                put("Social Network", "unknown");
            }}));

            //setting super properties
            Map<String, Object> users = new HashMap<>();
            users.put("Last Share Video", new Date());
            // Registered super properties are attached to every later event from this device, so
            // "Last Share Video" goes out with all following events.
            mixpanel.registerSuperProperties(new JSONObject(users));

            //setting first-time global properties
            mixpanel.registerSuperPropertiesOnce(new JSONObject(new HashMap<String, Object>() {{
                // registerSuperPropertiesOnce leaves an existing value in place, so this keeps the
                // date of the first share and ignores later ones.
                put("First Share", new Date());
            }}));

            //increment user specific properties
            mixpanel.getPeople().increment("# of Share Video", 1);

            //setting user specific values
            mixpanel.getPeople().set(new JSONObject(users));
        }
    }

    /**
     * Goes through the shared instance's track, so nothing is sent until that instance has been
     * initialised. Any exception from building the map, such as a failing subscription lookup, is
     * swallowed and the page view is dropped.
     */
    public void trackPageViewWithMixpanel(final String pageName) {
        try {
            MixpanelMan.getInstance().track(EVENT_PAGE_VIEW, new HashMap<String, Object>() {{
                put("Platform", "Android");
                put("Page Name", pageName);
                put("Viewer Status", Service.subscription.isSubscribed(MainApplication.getContext()) ? "Paid" : "Guest");
            }});
        } catch (Exception ignored) {}
    }

    /**
     * Same flow as trackPageViewWithMixpanel, but it also sends the series title and the user id.
     * A failure, such as a null serie, is logged instead of being swallowed silently.
     */
    public void trackShowPageViewWithMixpanel(final Media serie) {
        try {
            MixpanelMan.getInstance().track(EVENT_PAGE_VIEW, new HashMap<String, Object>() {{
                put("Platform", "Android");
                put("Page Name", "Series Page");
                put("Series Name", serie.getTitle());
                put("Username", getUserId(Service.userprofile.getUserProfile(MainApplication.getContext())));
                put("Viewer Status", Service.subscription.isSubscribed(MainApplication.getContext()) ? "Paid" : "Guest");
            }});
        } catch (Exception e) {

            L.e("show pageview tracking error");
            e.printStackTrace();
        }
    }


    /**
     * The property map is converted into a JSONObject, and that object is what Mixpanel queues.
     */
    public void track(String eventName, final Map<String, Object> properties) {
        if (mixpanel != null) {
            mixpanel.track(eventName, new JSONObject(properties));
        }
    }

    public void track(String eventName) {
        if (mixpanel != null) {
            mixpanel.track(eventName);
        }
    }

    public void track(String eventName, final Media media) {
        if (mixpanel != null) {
            mixpanel.track(eventName, new JSONObject(new HashMap<String, Object>() {}));
        }
    }

    /**
     * Asks Mixpanel to send its queued events and people updates now instead of waiting for its
     * next batch.
     */
    public void flush() {
        if (mixpanel != null) {
            mixpanel.flush();
        }
    }

    /**
     * Lets Mixpanel send push messages to this device's people profile.
     */
    public void peopleSetPushToken(String token) {
        if (mixpanel != null) {
            // Set push registration id on mixpanel people object
            mixpanel.getPeople().setPushRegistrationId(token);
        }
    }

    /**
     * Adds one to the watched-videos counter and stamps the time of the latest watch on the same
     * profile.
     */
    public void videosWatchedIncrement() {
        if (mixpanel != null) {
            mixpanel.getPeople().increment("Videos Watched (Counted)", 1.0);
            mixpanel.getPeople().set(new JSONObject(new HashMap<String, Object>() {{

                put("Last Watched Video", new Date());
            }}));
        }

    }

    /**
     * Returns a Boolean rather than a boolean, so that it can report three states. The result is
     * null when the media or its category list is missing. It is true as soon as any category name
     * contains "original" in any case, and false otherwise, including for an empty list.
     */
    public Boolean isOriginal(final Media media) {

        if (media != null && media.getMediaCategories() != null) {
            for (Media.MediaCategory mediaCategory : media.getMediaCategories()) {
                if (mediaCategory.getName().toLowerCase().contains("original")) {
                    return true;
                }
            }
        } else {
            return null;
        }

        return false;
    }

    /**
     * Uses the same keyword order as getMediaCategory, so the counter bumped here matches the
     * Subgenre sent on video events. For example, a first category named "Documentary Film"
     * increments only the documentary counter, because documentary is tested before film.
     */
    public void videosCategoryIncrement(final Media media) {
        if (media != null && mixpanel != null && media.getMediaCategories() != null) {

            // Only the first matching category is counted
            for (Media.MediaCategory mediaCategory : media.getMediaCategories()) {
                if (mediaCategory.getName().toLowerCase().contains("sketch")) {
                    mixpanel.getPeople().increment("Watched Sketch Videos", 1.0);
                    break;
                } else if (mediaCategory.getName().toLowerCase().contains("standup")) {
                    mixpanel.getPeople().increment("Watched StandUp Videos", 1.0);
                    break;
                } else if (mediaCategory.getName().toLowerCase().contains("latenight")) {
                    mixpanel.getPeople().increment("Watched Late Night Videos", 1.0);
                    break;
                } else if (mediaCategory.getName().toLowerCase().contains("animation")) {
                    mixpanel.getPeople().increment("Watched Animation Videos", 1.0);
                    break;
                } else if (mediaCategory.getName().toLowerCase().contains("documentary")) {
                    mixpanel.getPeople().increment("Watched Documentary Videos", 1.0);
                    break;
                } else if (mediaCategory.getName().toLowerCase().contains("film")) {
                    mixpanel.getPeople().increment("Watched Film Videos", 1.0);
                    break;
                } else if (mediaCategory.getName().toLowerCase().contains("sitcom")) {
                    mixpanel.getPeople().increment("Watched Sitcom Videos", 1.0);
                    break;
                }
            }
        }
    }

    /**
     * Categories are scanned in list order, and within each name the keywords are tested in a
     * fixed order. The first match wins: a list of ["Sitcom", "Sketch"] gives "sitcom". No match,
     * null media or null categories give "unknown".
     */
    private String getMediaCategory(final Media media) {

        if (media != null && media.getMediaCategories() != null) {
            for (Media.MediaCategory category : media.getMediaCategories()) {
                if (category.getName().toLowerCase().contains("sketch")) {
                    return "sketch";
                } else if (category.getName().toLowerCase().contains("standup")) {
                    return "standup";
                } else if (category.getName().toLowerCase().contains("latenight")) {
                    return "latenight";
                } else if (category.getName().toLowerCase().contains("animation")) {
                    return "animation";
                } else if (category.getName().toLowerCase().contains("documentary")) {
                    return "documentary";
                } else if (category.getName().toLowerCase().contains("film")) {
                    return "film";
                } else if (category.getName().toLowerCase().contains("sitcom")) {
                    return "sitcom";
                }
            }
        }

        return "unknown";
    }

    /**
     * Uses the sender id from the remote config when it is present and not empty. Otherwise it
     * returns a fixed literal. The chosen value is logged on every call.
     */
    private String getGcmSenderId(Context c) {
        Config.PushNotification push = Service.config.getConfig(c).getPushNotification();

        if (push != null && push.getGcmSenderId() != null && !push.getGcmSenderId().isEmpty()) {
            L.e("gcm sender id: " + push.getGcmSenderId());
            return push.getGcmSenderId();
        } else {
            L.e("gcm sender id: " + "YOUR_GCM_SENDER_ID");
            return "YOUR_GCM_SENDER_ID";
        }
    }

    /**
     * Links the logged-in member to this device's Mixpanel identity. An alias is created only when
     * the current distinct id differs from the member's id, so a repeat login does not alias
     * again. The method then identifies the people profile, enables push handling, writes the
     * shared profile properties, sets the initial platform and flushes. A null user or an
     * uninitialised handle does nothing.
     */
    public void registerMixPanelWithMember(Context c, UserResponse.ProfileEntity user) {

        if (user != null && mixpanel != null) {
            String id = getUserId(user);

            if (!mixpanel.getDistinctId().equals(id)) {
                mixpanel.alias(id, null);
            }

            final MixpanelAPI.People people = mixpanel.getPeople();

            people.identify(getUserId(user));

            people.initPushHandling(getGcmSenderId(c));

            HashMap<String, Object> information = new HashMap<>();
            information = setCommonProperties(c, information, user);
            final HashMap<String, Object> jsonConversion = information;

            people.set(new JSONObject(jsonConversion));

            setPlatform(people);

            flush();

        }
    }

    /**
     * setOnce never overwrites an existing value, so "Initial Platform" keeps whichever platform
     * first reached this profile.
     */
    private void setPlatform(MixpanelAPI.People people) {
        final HashMap<String, Object> superProperties = new HashMap<>();
        superProperties.put("Initial Platform", "Android");
        people.setOnce(new JSONObject(superProperties));
    }

    /**
     * Collects every contract start date and returns the smallest as a string. For example,
     * entries starting at 300, 100 and 200 give "100". A null or empty contract list gives "".
     */
    private String getMinPaidMemberStartDate(ContractResponse contract) {
        String paidMemberStartDate = "";
        if (contract != null && contract.getEntries() != null && contract.getEntries().size() > 0) {

            List<Long> startDates = new ArrayList<>();
            for (ContractResponse.Contract contractSingle : contract.getEntries()) {
                startDates.add(contractSingle.getPlcontract$contractStartDate());
            }
            int index = startDates.indexOf(Collections.min(startDates));
            paidMemberStartDate = String.valueOf(startDates.get(index));
        }

        return paidMemberStartDate;
    }

    /**
     * Returns the end date of the first contract marked active, in list order. When no contract is
     * active or the list is missing, it returns "".
     */
    private String getActiveContractEndDate(ContractResponse contract) {
        if (contract != null && contract.getEntries() != null) {

            for (ContractResponse.Contract contractSingle : contract.getEntries()) {
                if (contractSingle.isActive()) {
                    return String.valueOf(contractSingle.getPlcontract$contractEndDate());
                }
            }
        }
        return "";
    }

    /**
     * Refreshes a known user without aliasing. It identifies both the events and the people
     * profile under the user id, writes the shared properties and then registers a short set of
     * super properties that go with every later event.
     */
    public void updateMixPanelUserData(Context c, UserResponse.ProfileEntity user) {

        // updating super properties

        if (user != null && mixpanel != null) {

            mixpanel.identify(getUserId(user));

            HashMap<String, Object> information = new HashMap<>();
            information = setCommonProperties(c, information, user);
            final HashMap<String, Object> jsonConversion = information;

            final MixpanelAPI.People people = mixpanel.getPeople();
            people.identify(getUserId(user));
            people.initPushHandling(getGcmSenderId(c));

            // setting user properties
            people.set(new JSONObject(jsonConversion));

            // set initial platform once
            setPlatform(people);

            // The JSONObject passed to people.set has already copied the entries, so clearing the
            // map does not change what was sent. It only stops the profile fields from also being
            // registered as super properties.
            jsonConversion.clear();

            jsonConversion.put("Platform", "Android");
            jsonConversion.put("Paid Status", Service.subscription.isSubscribed(MainApplication.getContext()) ? "true" : "false");
            jsonConversion.put("User", getUserId(user));

            // register super property
            mixpanel.registerSuperProperties(new JSONObject(jsonConversion));

            flush();
        }
    }

    /**
     * A null, empty or "false" attribution string is treated as organic and sends only campaign
     * "Organic". Otherwise each expected key is copied from the JSON, with "unknown" for any key
     * that is missing, along with the device id. The result goes both to the current user's people
     * profile and into super properties. Malformed JSON is reported to Crashlytics and nothing is
     * sent.
     */
    public void addKochavaData(final Context c, String attributionData) {
        if (attributionData == null) {
            L.e("no attribution data has been received");
        }
        final HashMap<String, Object> kData = new HashMap<>();

        try {
            if (attributionData != null && !attributionData.equalsIgnoreCase("false") && !attributionData.isEmpty()) {
                final JSONObject jsonObject = new JSONObject(attributionData);

                kData.put("campaign", jsonObject.has("campaign") ? jsonObject.getString("campaign") : "unknown");
                kData.put("network", jsonObject.has("network") ? jsonObject.getString("network") : "unknown");
                kData.put("network_id", jsonObject.has("network_id") ? jsonObject.getString("network_id") : "unknown");
                kData.put("tier", jsonObject.has("tier") ? jsonObject.getString("tier") : "unknown");
                kData.put("tracker", jsonObject.has("tracker") ? jsonObject.getString("tracker") : "unknown");
                kData.put("tracker_id", jsonObject.has("tracker_id") ? jsonObject.getString("tracker_id") : "unknown");
                kData.put("site", jsonObject.has("site") ? jsonObject.getString("site") : "unknown");
                kData.put("IDFA", DeviceIdentifier.getDeviceId(c));
            } else {
                kData.put("campaign", "Organic");
            }

            final MixpanelAPI.People people = mixpanel.getPeople();
            people.identify(getUserId(Service.userprofile.getUserProfile(c)));
            people.set(new JSONObject(kData));


            mixpanel.registerSuperProperties(new JSONObject(kData));
            flush();
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            L.e("mixpanel nem jóóóóóóóóóóóóóóóóó");
        }
    }

    /**
     * Fills the caller's map in place and returns the same map. The Kochava campaign and source
     * are added only while a Kochava tracker exists, and the contract, billing and social-login
     * fields come from the current services.
     */
    private HashMap<String, Object> setCommonProperties(Context c, HashMap<String, Object> information, UserResponse.ProfileEntity user) {
        information.put("mpx_user_id", getUserId(user));
        information.put("USERID", getUserId(user));

        if (MainApplication.getKTracker() != null) {
            // getting kochava data if exists
            MainApplication.getKTracker();
            information.put("campaign", getKochavaCampaignData(Feature.getAttributionData()));
            MainApplication.getKTracker();
            information.put("Source", getKochavaSourceData(Feature.getAttributionData()));
        }

        information.put("Contract", Service.subscription.getContractTitle(c));
        information.put("Signed up via", getLoginType());
        information.put("Subscribed via", Service.subscription.getContractTitle(c));
        information.put("Date Added", user.getAdded());
        information.put("Paid Member Start Date", getMinPaidMemberStartDate(Service.subscription.getContract(c)));
        information.put("Contract End Date", getActiveContractEndDate(Service.subscription.getContract(c)));
        information.put("Billing Status", Service.subscription.isSubscribed(c) ? "Active" : "Inactive");
        information.put("Facebook Connected", Service.login.isFacebookConnected());
        information.put("Twitter Connected", Service.login.isTwitterConnected());
        return information;
    }


    /**
     * Every failure, whether the input is null, "false", empty, malformed or lacks the key, ends
     * in the same fixed "utm_source is unknown" text, so callers never receive null.
     */
    private String getKochavaSourceData(String attributionData) {
        try {
            if (attributionData != null && !attributionData.equalsIgnoreCase("false") && !attributionData.isEmpty()) {

                final JSONObject jsonObject = new JSONObject(attributionData);
                return jsonObject.has("utm_source") ? jsonObject.getString("utm_source") : "utm_source is unknown";
            } else {
                return "utm_source is unknown";
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);

        }
        return "utm_source is unknown";
    }

    private String getKochavaChannelData(String attributionData) {
        try {
            if (attributionData != null) {
                final JSONObject jsonObject = new JSONObject(attributionData);
                return jsonObject.has("utm_medium") ? jsonObject.getString("utm_medium") : "utm_medium is unknown";
            } else {
                return "utm_medium is unknown";
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);

        }
        return "utm_medium is unknown";
    }

    /**
     * Missing or "false" attribution gives "Organic". Valid JSON without utm_campaign gives "", so
     * the two cases can be told apart in reports.
     */
    private String getKochavaCampaignData(String attributionData) {
        try {
            if (attributionData != null && !attributionData.equalsIgnoreCase("false") && !attributionData.isEmpty()) {
                final JSONObject jsonObject = new JSONObject(attributionData);

                return jsonObject.has("utm_campaign") ? jsonObject.getString("utm_campaign") : "";
            } else {
                return "Organic";
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);

        }
        return "Organic";
    }


    /**
     * Any name equal to "social", ignoring case, is reported as "SOCIAL", and any other value as
     * "EMAIL". A missing profile, public data map or login type throws, and that gives "unknown".
     */
    private String getLoginType() {//email or social
        try {
            UserResponse.ProfileEntity profile = Service.userprofile.getUserProfile(MainApplication.getContext());
            UserResponse.ProfileEntity.PublicDataMapEntity publicData = profile.getPublicDataMap();
            String loginType = publicData.getLoginType();

            if (loginType.equalsIgnoreCase("SOCIAL")) {
                return "SOCIAL";
            } else {
                return "EMAIL";
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("===== Mixpanel =====", "Unknown Login Type");
            return "unknown";
        }
    }


    /**
     * Mixpanel's reset clears the stored distinct id and super properties, so events sent after
     * this point are not linked to the previous user.
     */
    public void reset() {
        if (mixpanel != null) {
            mixpanel.reset();
        }
    }

    /**
     * Keeps only the last path segment of the media id. For example, "a/b/42" gives "42", and an
     * id without a slash is returned whole. If splitting fails, the raw id is returned.
     */
    private String getMediId(Media currentVideo) {
        String mediId;
        try {
            String[] s = currentVideo.getId().split("/");
            mediId = s[s.length - 1];
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            mediId = currentVideo.getId();
        }
        return mediId;
    }

    /**
     * Reduces a user id to its last path segment in the same way, so "x/y/123" becomes "123". A
     * null profile gives "". A null id makes split throw, and the catch then returns that null id.
     */
    public static String getUserId(UserResponse.ProfileEntity profile) {
        if (profile != null) {
            try {
                String[] s = profile.getUserId().split("/");
                return s[s.length - 1];
            } catch (Exception e) {
                e.printStackTrace();
                return profile.getUserId();
            }
        } else
            return "";
    }

}
