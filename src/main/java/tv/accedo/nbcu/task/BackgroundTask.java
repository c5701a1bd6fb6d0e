/*
 * Wraps blocking calls on the static Service objects (feed, login, user list, series and the
 * others) as RxJava Observables that a caller schedules and subscribes to. Each factory returns
 * Observable.defer, so no request runs when the method is called. The service call runs once per
 * subscription, on whatever thread the subscriber picks with subscribeOn, and its result is
 * emitted as one onNext item followed by completion. An exception thrown by a service call, or by
 * reading entries from a null response, reaches the subscriber's onError instead of the caller.
 * The three collection feed methods send collections of type ramp to fetchRampRecommendationList,
 * which joins recommended guids with getRampQueryString before querying the feed.
 */
package tv.accedo.nbcu.task;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;

import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.Page;
import tv.accedo.nbcu.domain.theplatform.FeedResponse;
import tv.accedo.nbcu.domain.theplatform.Marquee;
import tv.accedo.nbcu.domain.theplatform.MarqueeResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.Series;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;
import tv.accedo.nbcu.service.Service;

/**
 *  This class was made for handle the Background Task or Asynchronous Task using RxJava
 *
 */
public class BackgroundTask {

    /**
     * This is a sample Background Task for Fetching data, run on Background Thread
     */
    public static Observable<List<Media>> fetcherTaskObservable(final Context context) {
        // Deferring means every subscription repeats both the sleep and the fetch. Subscribing
        // again, for example through retry, issues a fresh request instead of replaying an earlier
        // list.
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {
                try {
                    // The 400 ms pause blocks the subscribing thread. If this were subscribed on
                    // the main thread, that thread would stall for the pause plus the request.
                    Thread.sleep(400L); // short delay before fetching
                } catch (InterruptedException e) {
                    // An interrupt only prints a stack trace. Execution falls through to the
                    // fetch, so the request still runs.
                    e.printStackTrace();
                }
                //Feed Service
                FeedResponse fe = Service.feed.fetchAllMediaFeed(context);
                // Emits the response's entry list as the single item. A null response throws here
                // and is delivered as onError.
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Same delay-then-fetch shape as fetcherTaskObservable, but asks the feed service for clips of
     * the given series id. That id is captured when this method is called, not when the observable
     * is subscribed.
     */
    public static Observable<List<Media>> fetchClipsForSerie(final Context context, final String seriesId) {
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {
                try {
                    Thread.sleep(400L); // short delay before fetching
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Feed Service
                FeedResponse fe = Service.feed.fetchClipsForSerie(context, seriesId);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Like fetchClipsForSerie but for trailers. The seriesId is passed through unchanged, with no
     * check here for null or empty.
     */
    public static Observable<List<Media>> fetchTrailersForSerie(final Context context, final String seriesId) {
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {
                try {
                    Thread.sleep(400L); // short delay before fetching
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Feed Service
                FeedResponse fe = Service.feed.fetchTrailersForSerie(context, seriesId);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * For Fetching Sample Marquee Task on Background Thread
     */
    public static Observable<List<Marquee>> fetchSampleMarquee(final Context context) {
        // Emits Marquee entries taken from a MarqueeResponse instead of Media. The delay and the
        // interrupt handling match the Media fetchers above.
        return Observable.defer(new Func0<Observable<List<Marquee>>>() {
            @Override
            public Observable<List<Marquee>> call() {
                try {
                    Thread.sleep(400L); // short delay before fetching
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Feed Service
                MarqueeResponse mr = Service.feed.fetchSampleMarqueeFeed(context);
                return Observable.just(mr.getEntries());
            }
        });
    }

    /**
     * For Fetching Marquee by Collection Task on Background Thread
     */
    public static Observable<List<Marquee>> fetchMarqueeByCollection(final Context context,final Config.Collection collection) {
        // Passes the Config.Collection to the service as is, so what gets requested is decided by
        // the service, not here.
        return Observable.defer(new Func0<Observable<List<Marquee>>>() {
            @Override
            public Observable<List<Marquee>> call() {
                try {
                    Thread.sleep(400L); // short delay before fetching
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Feed Service
                MarqueeResponse mr = Service.feed.fetchMarqueeCollection(context,collection);
                return Observable.just(mr.getEntries());
            }
        });
    }

    /**
     * For Fetching Carousel Feed on Background Thread
     */
    public static Observable<List<Media>> fetchCarouselFeedTaskObservable(final Context context,final Config.Collection collection) {
        // This type test runs at once on the calling thread, not at subscription, so a collection
        // with a null type throws from this method itself rather than through onError. The match
        // ignores case, so RAMP or Ramp also take the recommendation path.
        if(collection.getType().equalsIgnoreCase("ramp")){
            return fetchRampRecommendationList(context);
        }
        // Non-ramp collections skip the 400 ms delay that the fetchers above use.
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchCarouselFeed(context,collection);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * For Fetching Carousel Feed Ranges on Background Thread
     */
    public static Observable<List<Media>> fetchFeedRangeTaskObservable(final Context context,final Config.Collection collection,final boolean shouldRestartRanges) {
        // For ramp collections shouldRestartRanges is dropped, because the recommendation fetch
        // takes no range argument.
        if(collection.getType().equalsIgnoreCase("ramp")){
            return fetchRampRecommendationList(context);
        }
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                // This class holds no paging state of its own; the restart flag is forwarded
                // unchanged to the feed service.
                FeedResponse fe = Service.feed.fetchFeedRange(context,collection,shouldRestartRanges);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * For Fetching Feed on Background Thread
     */
    public static Observable<List<Media>> fetchFeedTaskObservable(final Context context,final Config.Collection collection) {
        // Same eager ramp routing as the carousel and range methods.
        if(collection.getType().equalsIgnoreCase("ramp")){
            return fetchRampRecommendationList(context);
        }
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchFeed(context,collection);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * For Fetching Feed with Filters and Sorts on Background Thread
     */
    public static Observable<List<Media>> fetchFeedWithFiltersAndSortsTaskObservable(final Context context,final Config.Collection collection,final String filter,final String sort) {
        // Unlike the three methods above, there is no ramp check here, so a ramp collection goes
        // to the filter-and-sort feed like any other.
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchFeedFiltersAndSorts(context,collection,filter,sort);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * For Fetching Feed with Filters and Sorts and Range on Background Thread
     */
    public static Observable<List<Media>> fetchFeedWithFiltersAndSortsWithRangeTaskObservable(final Context context, final Config.Collection collection, final String filter, final String sort,final boolean shouldRestartRanges) {
        // Combines filter, sort and the range restart flag in one service call. Like the method
        // above, it has no ramp routing.
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchFeedFiltersAndSortsWithRange(context,collection,filter,sort,shouldRestartRanges);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Runs two service calls in sequence within one subscription: first the recommended guids,
     * then a feed lookup by those guids. A failure in either one ends in onError.
     */
    public static Observable<List<Media>> fetchRampRecommendationList(final Context context){
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {
               // Because this is called inside the deferred block, the synchronous recommendation
               // request runs on the subscriber's thread at subscription time.
               String queryGuids = getRampQueryString(context);

                // With no recommendations the query string is empty, and it is still passed to the
                // lookup.
                FeedResponse fe = Service.feed.fetchAllMediaFeedByGuid(context,queryGuids);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * The Map is captured by reference and read only at subscription, so changes the caller makes
     * before subscribing are what the service receives.
     */
    public static Observable<List<Media>> fetchAllMediaFeedById(final Context context, final String mediaId, final Map<String, String> customQueryParams){
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchAllMediaFeedById(context,mediaId,customQueryParams);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Emits a List<Series.Season> taken from a Series response instead of a FeedResponse.
     */
    public static Observable<List<Series.Season>> fetchAllTvSeasonFeedBySeriesId(final Context context, final String seriesId, final Map<String, String> customQueryParams){
        return Observable.defer(new Func0<Observable<List<Series.Season>>>() {
            @Override
            public Observable<List<Series.Season>> call() {

                // A null Series throws a NullPointerException on getEntries, which is delivered as
                // onError.
                Series series = Service.feed.fetchAllTvSeasonFeedBySeriesId(context,seriesId,customQueryParams);
                return Observable.just(series.getEntries());
            }
        });
    }

    /**
     * Media entries for a series id. Any extra query parameters are forwarded as given.
     */
    public static Observable<List<Media>> fetchAllMediaFeedBySeriesId(final Context context, final String seriesId, final Map<String, String> customQueryParams){
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchAllMediaFeedBySeriesId(context,seriesId,customQueryParams);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Looks up media by program id and takes no custom query parameters.
     */
    public static Observable<List<Media>> fetchAllMediaFeedByProgramId(final Context context, final String programId){
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchAllMediaFeedByProgramId(context,programId);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * The parameter named seriesId is forwarded as the guid argument of fetchAllProgramFeedByGuid.
     */
    public static Observable<List<Media>> fetchAllProgramFeedByGuid(final Context context, final String seriesId){
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchAllProgramFeedByGuid(context,seriesId);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Same lookup key as fetchAllProgramFeedByGuid, but through the avail feed and with extra
     * query parameters.
     */
    public static Observable<List<Media>> fetchAllProgramAvailFeedByGuid(final Context context, final String seriesId,final Map<String, String> customQueryParams){
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchAllProgramAvailFeedByGuid(context,seriesId,customQueryParams);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Avail feed keyed by series id rather than by guid, with no custom parameters.
     */
    public static Observable<List<Media>> fetchAllProgramAvailFeedBySeriesId(final Context context, final String seriesId){
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchAllProgramAvailFeedBySeriesId(context,seriesId);
                return Observable.just(fe.getEntries());
            }
        });
    }


    /**
     * Joins the recommended guids into one pipe-separated string. For example, [a, b, c] builds
     * a|b|c| and then the trailing pipe is cut to give a|b|c. An empty list gives an empty string,
     * and a null list would throw in the loop. The recommendation request runs synchronously on
     * whichever thread calls this method.
     */
    @NonNull
    public static String getRampQueryString(Context context) {
        List<String> mediaGuids = Service.rampContent.fetchRecommendations(context);
        String queryGuids = "";
        for(String guid : mediaGuids){
            queryGuids += guid + "|";
        }
        //remove last '|' from query string
        if(queryGuids.length() > 0 && queryGuids.charAt(queryGuids.length() - 1) == '|') {
            queryGuids = queryGuids.substring(0, queryGuids.length() - 1);
        }
        return queryGuids;
    }

    /**
     * Free-text search. The query is handed to the service without any change by this class.
     */
    public static Observable<List<Media>> searchMediaObservable(final Context context, final String query) {
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchSearchMediaFeed(context, query);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Search with filter, sort and the range restart flag, forwarded in that order.
     */
    public static Observable<List<Media>> searchMediaFiltersAndSortsObservable(final Context context, final String query, final String filter, final String sort, final boolean shouldRestartRanges) {
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.feed.fetchSearchMediaFiltersAndSorts(context, query,filter,sort,shouldRestartRanges);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * No check is made on the response here; the subscriber gets exactly what the login service
     * returned.
     */
    public static Observable<UserResponse> signUpWithSocial(final Context context, final String email,final String gigyaUID,final String regTimestamp,final String signature,final boolean isGuest,final String providerName) {
        return Observable.defer(new Func0<Observable<UserResponse>>() {
            @Override
            public Observable<UserResponse> call() {

                UserResponse response = Service.login.signUpWithSocial(context,email,gigyaUID,regTimestamp,signature,isGuest,providerName);

                return Observable.just(response);
            }
        });
    }

    /**
     * Forwards the email, names, status and date strings to the exactTarget service and emits its
     * Boolean result.
     */
    public static Observable<Boolean> updateUserExtraTarget(final Context context, final String email, final String firstName, final String lastName, final String status, final String date){
     return Observable.defer(new Func0<Observable<Boolean>>() {
         @Override
         public Observable<Boolean> call() {

             Boolean response = Service.exactTarget.updateUserStatus(context,email,firstName,lastName,status,date);

             return Observable.just(response);
         }
     });
    }

    /**
     * Each observable in this class runs on its own. Nothing here orders this session call before
     * sendEmailExtraTarget or updateUserExtraTarget, so any ordering is up to the subscriber.
     */
    public static Observable<Boolean> initializeExtraTargetSession(final Context context){
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {

                Boolean response = Service.exactTarget.initializeSession(context);
                return Observable.just(response);
            }
        });
    }

    /**
     * Emits the Boolean returned by the exactTarget sendMail call for the given address and names.
     */
    public static Observable<Boolean> sendEmailExtraTarget(final Context context, final String email, final String firstName, final String lastName){
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {

                Boolean response = Service.exactTarget.sendMail(context,email,firstName,lastName);
                return Observable.just(response);
            }
        });
    }

    public static Observable<UserResponse> signUpWithEmail(final Context context, final String email, final String password, final String firstName, final String lastName,final boolean isGuest) {
        return Observable.defer(new Func0<Observable<UserResponse>>() {
            @Override
            public Observable<UserResponse> call() {

                UserResponse response = Service.login.signUpWithEmail(context, email, password, firstName, lastName, isGuest);

                return Observable.just(response);
            }
        });
    }


    /**
     * The service returns a primitive boolean, which is autoboxed for Observable.just, so the
     * emitted value is never null.
     */
    public static Observable<Boolean> updatePassword(final Context context, final String password, final String firstName, final String lastName, final boolean isFromUserProfile){
       return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {

                boolean response = Service.login.updatePassword(context, password, firstName, lastName,isFromUserProfile);

                return Observable.just(response);
            }
        });
    }

    /**
     * A false result arrives through onNext, not onError, so callers have to check the emitted
     * value.
     */
    public static Observable<Boolean> requestPasswordCode(final Context context, final String email){
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {

                boolean response = Service.login.requestPasswordCode(context, email);

                return Observable.just(response);
            }
        });
    }

    /**
     * isSocial, timestamp and signature go to the same login call as email and password. The
     * service decides which of them it uses.
     */
    public static Observable<UserResponse> logInWithEmail(final Context context, final String email, final String password,final boolean isSocial,final String timestamp,final String signature) {
        return Observable.defer(new Func0<Observable<UserResponse>>() {
            @Override
            public Observable<UserResponse> call() {

                UserResponse response = Service.login.logInWithEmail(context, email, password,isSocial,timestamp,signature);

                return Observable.just(response);
            }
        });
    }

    /**
     * Resolves user-list entries to Media through a single user list service call per
     * subscription.
     */
    public static Observable<List<Media>> fetchUserListMediasList(final Context context, final List<UserList.PluserListItems> pluserList) {
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {

                FeedResponse fe = Service.userList.fetchUserListMediasFromFeed(context, pluserList);
                return Observable.just(fe.getEntries());
            }
        });
    }

    /**
     * Sends the media id and title separately alongside the Media itself, and emits the list entry
     * as the service returns it.
     */
    public static Observable<UserList.PluserListItems> addUserListItem(final Context context, final String userListType, final String title, final String mediaId, final boolean isAddedFromPlaylistIcon, final Media media) {
        return Observable.defer(new Func0<Observable<UserList.PluserListItems>>() {
            @Override
            public Observable<UserList.PluserListItems> call() {

                UserList.PluserListItems response = Service.userList.addItemToUserList(context, userListType, title, mediaId, isAddedFromPlaylistIcon, media);

                return Observable.just(response);
            }
        });
    }

    /**
     * Emits the service's true or false result. UserListRequestManager notifies its listener only
     * when the result is true.
     */
    public static Observable<Boolean> deleteUserListItem(final Context context, final String listItemId, final String userListCategory) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {

                boolean response = Service.userList.removeItemFromUserList(context, listItemId, userListCategory);

                return Observable.just(response);
            }
        });
    }

    /**
     * Forwards the list item id, the media id and the resume position unchanged.
     */
    public static Observable<Boolean> updateResumePoint(final Context context, final String userListItemId, final String mediaId, final long resumePosition) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {

                boolean response = Service.userList.updateResumePointOnWatchHistory(context, userListItemId, mediaId, resumePosition);

                return Observable.just(response);
            }
        });
    }

    /**
     * Emits the season list returned by the series service for the series id.
     */
    public static Observable<List<Series.Season>> getSeasonsFromSeriesId(final Context context, final String serieId) {
        return Observable.defer(new Func0<Observable<List<Series.Season>>>() {
            @Override
            public Observable<List<Series.Season>> call() {
                List<Series.Season> seasonList = Service.series.getSeasonsBySerieId(context, serieId);
                return Observable.just(seasonList);
            }
        });
    }

    /**
     * Emits the episode list for a season id straight from the series service.
     */
    public static Observable<List<Media>> getEpisodesFromSeasonId(final Context context, final String seasonId) {
        return Observable.defer(new Func0<Observable<List<Media>>>() {
            @Override
            public Observable<List<Media>> call() {
                List<Media> episodeList = Service.series.getEpisodesBySeasonId(context, seasonId);
                return Observable.just(episodeList);
            }
        });
    }

    /**
     * Emits one Season object carrying the show id and title that the series service resolves for
     * the guid.
     */
    public static Observable<Series.Season> getShowIdFromGuid(final Context context, final String guid) {
        return Observable.defer(new Func0<Observable<Series.Season>>() {
            @Override
            public Observable<Series.Season> call() {
                Series.Season season = Service.series.getShowIdAndTitleByGuid(context, guid);
                return Observable.just(season);
            }
        });
    }

    /**
     * No service call is made here. Each subscription builds a new Page from the two strings, so
     * two subscribers receive two distinct objects.
     */
    public static Observable<Page> pageObservable(final String pID,final String pageType) {
        return Observable.defer(new Func0<Observable<Page>>() {
            @Override
            public Observable<Page> call() {
                return Observable.just(new Page(pID,pageType));
            }
        });
    }

}
