/*
 * Keeps the app's service implementations in public static fields, created when the class loads,
 * so callers reach them as Service.login, Service.config and so on. The nested interfaces are the
 * contracts those fields are typed by. The services also reach one another through these fields:
 * the login service stores the user through userprofile and userList, saves cookies through
 * tokenService and asks subscription for the contract. endpoint rewrites back-end URLs when the
 * backend system property is set. appGrid builds its client lazily through endpoint.
 */
package tv.accedo.nbcu.service;

import android.content.Context;

import com.mobileapptracker.MobileAppTracker;

import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.implementation.AppGridServiceImpl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.tools.DeviceIdentifier;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.accedo.nbcu.BuildConfig;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.PrefetchStatus;
import tv.accedo.nbcu.domain.theplatform.ContractResponse;
import tv.accedo.nbcu.domain.theplatform.FeedResponse;
import tv.accedo.nbcu.domain.theplatform.GigyaSignatureResponse;
import tv.accedo.nbcu.domain.theplatform.MarqueeResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.Series;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;
import tv.accedo.nbcu.iab.BillingProcessor;
import tv.accedo.nbcu.interfaces.OnSocialLogin;
import tv.accedo.nbcu.model.FantomUser;
import tv.accedo.nbcu.model.UserCenterNavItem;
import tv.accedo.nbcu.service.implementation.AppInitService;
import tv.accedo.nbcu.service.implementation.ConfigService;
import tv.accedo.nbcu.service.implementation.ExactTargetService;
import tv.accedo.nbcu.service.implementation.FeedService;
import tv.accedo.nbcu.service.implementation.GeoBlockService;
import tv.accedo.nbcu.service.implementation.LanguageService;
import tv.accedo.nbcu.service.implementation.LoginService;
import tv.accedo.nbcu.service.implementation.RampContentService;
import tv.accedo.nbcu.service.implementation.SeriesService;
import tv.accedo.nbcu.service.implementation.SubscriptionService;
import tv.accedo.nbcu.service.implementation.TokenService;
import tv.accedo.nbcu.service.implementation.UserListService;
import tv.accedo.nbcu.service.implementation.UserProfileService;
import tv.accedo.nbcu.service.implementation.autoplay.AutoplayService;

/**
 * The app's services, one instance each for the whole process.
 */
public class Service {

    /**
     * The one setting that points the back ends elsewhere (e.g. at replacement servers on this
     * machine): a base URL such as http://127.0.0.1:8080. Unset, every URL stays as written.
     */
    public static final String BACKEND_PROPERTY = "tv.accedo.nbcu.backend";

    private static final String APPGRID_ENDPOINT = "https://YOUR_APPGRID_ENDPOINT";

    /**
     * The fields are public and not final, so any code can swap an implementation, and every
     * caller uses whatever object the field holds at the moment of the call. Each is built once
     * when Service is first loaded, in this order.
     */
    public static IAppInitService appInit = new AppInitService();
    public static IConfigService config = new ConfigService();
    public static IGeoBlockService geoBlock = new GeoBlockService();
    public static ILanguageService language = new LanguageService();
    public static ILoginService login = new LoginService();
    public static ITokenService tokenService = new TokenService();
    public static IUserProfileService userprofile = new UserProfileService();
    public static IUserListService userList = new UserListService();
    public static ISubscriptionService subscription = new SubscriptionService();
    public static IFeedService feed = new FeedService();
    public static ISeriesService series = new SeriesService();
    public static IExactTargetService exactTarget = new ExactTargetService();
    public static IRampContentService rampContent = new RampContentService();
    public static IAutoplayService autoplay = new AutoplayService();

    /**
     * Built on the first appGrid call and reused after that; it is null until then.
     */
    private static AppGridService appGrid;

    /**
     * Synchronized so that concurrent first calls build only one client. The first caller's
     * context fixes the device id, and the endpoint is resolved only once, so the backend property
     * must be set before the first call to have any effect here.
     */
    public static synchronized AppGridService appGrid(Context context) {
        if (appGrid == null) {
            appGrid = new AppGridServiceImpl(endpoint(APPGRID_ENDPOINT), BuildConfig.APPGRID_APIKEY,
                    DeviceIdentifier.getDeviceId(context));
        }
        return appGrid;
    }

    /**
     * The given URL, or, when the backend setting is present, the same path and query on the
     * setting's scheme, host and port.
     */
    public static String endpoint(String url) {
        // An unset or empty property leaves the URL unchanged, so callers can pass every URL
        // through here.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return backend + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public interface IAppInitService {
        PrefetchStatus init(Context context);

        boolean isInitValid();
    }

    /**
     * getConfig is what LoginService.initGigya reads; when it returns null, or a config with no
     * Gigya settings, initGigya returns false without initializing anything. getSettingsItems
     * gives the UserCenterNavItem entries of the settings menu.
     */
    public interface IConfigService {
        Config fetchConfig(Context context);

        Config getConfig(Context context);

        Map<String, String> getAssets(Context context);

        String getAllMediaCollectionUrl(Context context);

        String getAllProgramAvailabilityMediaCollectionUrl(Context context);

        String getAllTvSeasonCollectionUrl(Context context);

        List<Config.Navitems> getNavigationItems(Context context);

        List<UserCenterNavItem> getSettingsItems(Context context);

        Config.Pages getPage(Context context, String pageId);

        String getCollectionUrlById(Context context, String collectionId);

        Config.Collection getCollectionById(Context context, String collectionId);

        List<Config.FiltersAndSorts.Filters> getFiltersListByPage(Context context, Config.Pages page);

        List<Config.FiltersAndSorts.Filters> getFiltersListByCollection(Context context, Config.Collection collection);

        List<Config.FiltersAndSorts.Sorts> getSortsListByFilter(Context context, Config.FiltersAndSorts.Filters filter);
    }

    public interface IGeoBlockService {
        Locale getLocation(Context context);

        boolean fetchLocation(Context context);
    }

    /**
     * In LanguageService, fetchLanguageAndTranslation only reports whether the resources'
     * configuration has a locale, and getLangString resolves resId through Context.getString, so
     * resId must be a string resource id.
     */
    public interface ILanguageService {
        boolean fetchLanguageAndTranslation(Context context);

        String getLangString(Context context, int resId);
    }

    /**
     * Implemented by LoginService, which keeps the Facebook and Twitter flags in memory on that
     * one instance. Setting them through the setters is the only way to clear them after a
     * successful social login.
     */
    public interface ILoginService {
        boolean initGigya(Context context);

        boolean silentLogin(Context context);

        GigyaSignatureResponse generateGigyaSignature(Context context);

        /**
         * With isSocial set, user is sent as the Gigya UID along with timestamp and signature, and
         * password is not sent. Without it, user is the e-mail, and timestamp and signature are
         * not sent.
         */
        UserResponse logInWithEmail(Context context, String user, String password, boolean isSocial, String timestamp, String signature);

        UserResponse signUpWithEmail(Context context, String email, String password, String firstName, String lastName, boolean isGuest);

        UserResponse signUpWithSocial(Context context, String email, String gigyaUid, String timestamp, String signature, boolean isGuest, String provider);

        boolean updatePassword(Context context, String password, String firstName, String lastName, boolean isFromUserProfile);

        boolean requestPasswordCode(Context context, String email);

        void customSocialLogin(String provider, OnSocialLogin onSocialLogin, boolean isConnect);

        boolean isFacebookConnected();

        boolean isTwitterConnected();

        void setFacebookConnected(boolean connected);

        void setTwitterConnected(boolean connected);
    }

    /**
     * saveCookies receives the Set-Cookie values of each successful middleware post that
     * LoginService makes, so what getCookies returns follows the latest successful login, sign up
     * or password call that set cookies.
     */
    public interface ITokenService {
        List<String> getCookies(Context context);

        void saveCookies(Context context, List<String> cookies);

        String getToken(Context context);

        void stopUpdate(Context context);

        void initUpdate(Context context, boolean tryImmediately);

        Response refreshToken(Context context, OnTokenRequestListener tokenRequestListener);

        interface OnTokenRequestListener {
            void tokenRequestFinished(Boolean success);
        }
    }

    /**
     * After each successful log in or sign up, LoginService calls storeUserEntry and
     * storeUserProfile, in that order. silentLogin reads the entry back through getUserEntry.
     * BillingProcessor.subscribe reads getUserProfile's username for the purchase payload, so a
     * profile must be stored before a purchase starts.
     */
    public interface IUserProfileService {
        UserResponse.UserEntry getUserEntry(Context c);

        void storeUserEntry(Context c, UserResponse.UserEntry entry);

        UserResponse.ProfileEntity getUserProfile(Context c);

        void storeUserProfile(Context c, UserResponse.ProfileEntity userprofile);

        boolean fetchUserProfile(Context c);

        FantomUser isPasswordRequired(Context c, String username);

        void updateUserProfile(Context c, String birthDate, String gender, boolean updatePublicDataMap, String autoPlay, String isParentalControls, String parentalControls, String seesoNow, String parentalControlsPin);
    }

    /**
     * After a log in or sign up, LoginService calls saveUserListIds with the response metadata,
     * then storeUserListOnDevice for the types "playlist", "favorites", "searchHistory" and
     * "watchHistory". The userListType parameters of these methods take those same strings.
     */
    public interface IUserListService {
        List<UserList.PluserListItems> getUserList(Context context, String userListType);

        void saveUserListIds(UserResponse.MetadataEntity metadataEntity);

        FeedResponse fetchUserListMediasFromFeed(Context context, List<UserList.PluserListItems> userList);

        List<Media> getSortedMedias(Context context, List<Media> unsortedMedias, String userListType);

        void sortUserList(Context context, List<UserList.PluserListItems> unsortedUserList);

        void storeUserListOnDevice(Context context, List<UserList.PluserListItems> userList, String userListType);

        void fetchUserListItemsFromMpx(Context context, String userListId, String userListType, String token);

        UserList.PluserListItems addItemToUserList(Context context, String userListType, String mediaTitle, String mediaId, boolean isAddedFromPlaylistIcon, Media media);

        int getPlaylistIndex(Context context, boolean isAddedFromPlaylistIcon);

        UserList.PluserListItems getUserListItem(Context context, String userListType, String mediaId);

        boolean removeItemFromUserList(Context context, String mediaId, String userListType);

        boolean isInUserList(Context context, String mediaId, String userListType);

        boolean updateResumePointOnWatchHistory(Context context, String userListItemId, String mediaId, long resumePointSeconds);

        int getUserListItemPosition(Context context, String mediaId, String userListType);
    }

    /**
     * LoginService calls getContractFromMpx after every successful log in or sign up, once the
     * user is marked logged in. inAppOrder and refreshReceipt take a BillingProcessor that the
     * caller created and must release.
     */
    public interface ISubscriptionService {
        boolean inAppOrder(Context context, BillingProcessor bp);

        void refreshReceipt(Context context, BillingProcessor bp);

        boolean isSubscribedWithGoogle(Context context);

        void getContractFromMpx(Context context);

        String getContractTitle(Context context);

        String getProductIdFromContract(Context context);

        boolean isSubscribed(Context context);

        ContractResponse getContract(Context context);
    }

    public interface IFeedService {
        MarqueeResponse fetchSampleMarqueeFeed(Context context);

        MarqueeResponse fetchMarqueeCollection(Context context, Config.Collection collection);

        FeedResponse fetchAllMediaFeed(Context context);

        FeedResponse fetchClipsForSerie(Context context, String serieId);

        FeedResponse fetchTrailersForSerie(Context context, String serieId);

        FeedResponse fetchAllProgramFeedByGuid(Context context, String guid);

        FeedResponse fetchAllProgramAvailFeedBySeriesId(Context context, String seriesId);

        FeedResponse fetchAllProgramAvailFeedByGuid(Context context, String byProgramIdQueryString, Map<String, String> paramsMap);

        FeedResponse fetchAllMediaFeedByGuid(Context context, String byGuidQueryString);

        FeedResponse fetchAllMediaFeedByProgramId(Context context, String programId);

        FeedResponse fetchAllMediaFeedById(Context context, String programId, Map<String, String> paramsMap);

        FeedResponse fetchAllMediaFeedBySeriesId(Context context, String seriesId, Map<String, String> paramsMap);

        Series fetchAllTvSeasonFeedBySeriesId(Context context, String seriesId, Map<String, String> paramsMap);

        FeedResponse fetchFeed(Context context, Config.Collection collection);

        FeedResponse fetchCarouselFeed(Context context, Config.Collection collection);

        FeedResponse fetchFeedRange(Context context, Config.Collection collection, boolean shouldRestartRanges);

        FeedResponse fetchFeedFiltersAndSorts(Context context, Config.Collection collection, String filter, String sort);

        FeedResponse fetchFeedFiltersAndSortsWithRange(Context context, Config.Collection collection, String filter, String sort, boolean shouldRestartRanges);

        FeedResponse fetchSearchMediaFeed(Context context, String querySearch);

        FeedResponse fetchSearchMediaFiltersAndSorts(Context context, String querySearch, String filter, String sort, boolean shouldRestartRanges);
    }

    public interface ISeriesService {
        List<Series.Season> getSeasonsBySerieId(Context context, String showId);

        List<Media> getEpisodesBySeasonId(Context context, String id);

        Series.Season getShowIdAndTitleByGuid(Context context, String guid);
    }

    /**
     * The two groups of methods come in pairs: updateUserStatus, initializeSession and sendMail
     * take the user's fields directly, while the *Call methods take a stored profile.
     */
    public interface IExactTargetService {
        boolean updateUserStatus(Context context, String email, String firstName, String lastName, String status, String datetime);

        boolean initializeSession(Context context);

        boolean sendMail(Context context, String email, String firstName, String lastName);

        void initializeSessionCall(Context context, UserResponse.ProfileEntity userProfile);

        void updateUserStatusCall(Context context, UserResponse.ProfileEntity userProfile, String userStatus, boolean shouldSendEmail);

        void sendEmailCall(Context context, UserResponse.ProfileEntity userProfile);
    }

    public interface IConcurrencyService {
        Response lockConcurrencyAndGetMediaUrl(Context context, String streamUrl);

        void stopConcurrencyUpdate(Context context, OnConcurrencyRequestListener concurrencyUnlockedListener);

        void initTimedIntervalConcurrencyUpdate(Context context);

        interface OnConcurrencyRequestListener {
            void concurrencyRequestFinished(Boolean success);
        }
    }

    public interface ITuneService {
        MobileAppTracker initTune(Context context);

        void trackSearchAction(Context context, List<Media> medias, String keyword);

        void trackEmailRegistration(UserResponse res);

        void trackLogin(UserResponse res);

        void trackContentView(UserResponse.ProfileEntity profile, Media media);

        /**
         * Takes the BillingProcessor itself rather than a purchase, so the tracker reads from
         * whatever that processor holds when it is called.
         */
        void trackPurchase(UserResponse.ProfileEntity profile, BillingProcessor purchaseProcessor);
    }

    public interface IAutoplayService {
        boolean isSeesoNowResumePointRestore();

        void setSeesoNowResumePointRestored(boolean seesoNowResumePointRestore);

        void setSeesoNowPlaylistMediaList(Context context);

        void setMyPlaylistMediaList(Context context, List<Media> mediaList);

        void setSelectedMedia(Context context, Media m);

        void enterSeesoNowMode(Context context);

        void exitSeesoNowMode(Context context);

        void playNextMedia(Context context, ModuleAdapter moduleAdapter);

        boolean isSeesoNowMode();

        void saveSeesoNowState(Context context, int durationInMillis);
    }

    public interface IRailAutoPlayService {
        void getNextMedia(Context context, ModuleAdapter moduleAdapter);
    }

    public interface IPlaylistAutoPlayService {
        void setMediaList(Context context, List<Media> mediaList);

        void getNextMedia(Context context);

        void setSelectedMedia(Media media);
    }

    public interface ISeesoNowAutoplayService {
        void setMediaList(Context context, List<Media> mediaList);

        void resetCurrentMedia(Context context);

        void getNextMedia(Context context);

        void saveSeesoNowState(Context context, int durationInMillis);
    }

    public interface IRampContentService {
        List<String> fetchRecommendations(Context context);

        void trackClick(Context context, String guid);
    }
}
