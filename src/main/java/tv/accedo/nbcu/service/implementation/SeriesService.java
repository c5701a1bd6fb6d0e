/*
 * Builds feed queries for a series' seasons and a season's episodes, and looks up one
 * program-avail entry by guid. Each method reads a content collection id from config, turns it
 * into a collection URL and wraps that in a feed path through createThePlatformPathUrl. It then
 * adds filter and sort parameters, makes a request and parses the body with Gson. No state is kept
 * between calls.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import hu.sydator.commons.net.PathUrl;

import java.util.List;

import tv.accedo.nbcu.domain.theplatform.FeedResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.Series;
import tv.accedo.nbcu.service.Service;

/**
 * Series service
 */
public class SeriesService extends ServiceBase implements Service.ISeriesService {


    /**
     * Returns the season entries for the given series id in ascending season number, so seasons 3,
     * 1, 2 in the feed come back as 1, 2, 3. The TVSEASON type selects the entertainment feed
     * host. connect() is not made async here, so the call waits for the response.
     */
    public List<Series.Season> getSeasonsBySerieId(Context context, String showId) {

        String showContentCollection = Service.config.getConfig(context).getFeedTypes().getTvSeasons().getAllContentCollection();
        String showCollection = Service.config.getCollectionUrlById(context,showContentCollection);
        PathUrl path = createThePlatformPathUrl(context, showCollection, THE_PLATFORM_FEED_TYPES.TVSEASON);
        path.addQueryParam("bySeriesId", showId);
        path.addQueryParam("sort","tvSeasonNumber|asc");

        Series seasons = createRestClient(path)
                .connect()
                .getGsonParsedText(Series.class);

        return seasons.getEntries();
    }

    /**
     * Keeps only entries whose programmingType custom value is Full Episode, ordered by episode
     * number within the season; count=true and schema 3.0 are passed to the feed unchanged.
     */
    public List<Media> getEpisodesBySeasonId(Context context, String id) {

        String showContentCollection = Service.config.getConfig(context).getFeedTypes().getProgramAvail().getAllContentCollection();
        String showCollection = Service.config.getCollectionUrlById(context,showContentCollection);
        PathUrl path = createThePlatformPathUrl(context, showCollection, THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL);
        path.addQueryParam("byTvSeasonId", id);
        path.addQueryParam("sort","tvSeasonEpisodeNumber|asc");
        path.addQueryParam("count","true");
        path.addQueryParam("schema","3.0");
        path.addQueryParam("byCustomValue","{programmingType}{Full Episode}");

        FeedResponse episodes = createRestClient(path)
                .connect()
                .getGsonParsedText(FeedResponse.class);

        return episodes.getEntries();
    }

    /**
     * Asks only for the id and title fields and parses the result as Series, so a match comes back
     * as a Season holding just those two values. Returns null when the entry list is null or
     * empty; with several matches only the first is used.
     */
    public Series.Season getShowIdAndTitleByGuid (Context context, String guid) {
        String showContentCollection = Service.config.getConfig(context).getFeedTypes().getProgramAvail().getAllContentCollection();
        String showCollection = Service.config.getCollectionUrlById(context,showContentCollection);
        PathUrl path = createThePlatformPathUrl(context, showCollection, THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL);
        path.addQueryParam("byGuid", guid);
        path.addQueryParam("fields","id,title");

        Series seasons = createRestClient(path)
                .connect()
                .getGsonParsedText(Series.class);

        if (seasons.getEntries() == null || seasons.getEntries().isEmpty()) {
            return null;
        }
        return seasons.getEntries().get(0);
    }
}
