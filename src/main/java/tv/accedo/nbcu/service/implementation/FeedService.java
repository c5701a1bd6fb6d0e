/*
 * Builds query URLs for feed collections, sends them through the REST client from ServiceBase and
 * parses the JSON body with Gson into FeedResponse, MarqueeResponse or Series objects. Most
 * fetches start from a collection URL taken from Service.config or from a Config.Collection, then
 * add query parameters such as bySeriesId, byGuid, filters, sorts and a range. Parental control
 * works in two complementary ways: addRatingsQueryParam asks the server to filter MEDIA feeds,
 * while filterPaResultSet removes disallowed entries from every other feed type after parsing. The
 * paged fetches share the startRange and endRange fields of the instance, so a sequence of pages
 * must begin with a restarting call and then continue on the same instance.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.FeedResponse;
import tv.accedo.nbcu.domain.theplatform.MarqueeResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.Series;
import tv.accedo.nbcu.managers.ParentalControlManager;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;

public class FeedService extends ServiceBase implements Service.IFeedService {
	/**
	 * First index of the last requested page; reset to 1 by restartStartRangeValue and moved
	 * forward by setNewRangeValues.
	 */
	private int startRange = 1;
	/**
	 * Last index of the last requested page; it starts at 0, so a first non-restarting call still
	 * yields a start of 0 + 1 = 1.
	 */
	private int endRange;
	/**
	 * Span added to startRange for non-search pages: starting at 1 gives the range "1-11", and the
	 * next page is "12-22".
	 */
	private int ITEMS_PER_PAGE = 10; //default is 10
	/**
	 * Span for search pages: the first page is "1-26", the next one "27-52".
	 */
	private int SEARCH_ITEMS_PER_PAGE = 25; //default is 25
	
	
	/**
	 * fetches the sample marquee feed.
	 */
	@Override
	public MarqueeResponse fetchSampleMarqueeFeed(Context context) {
		PathUrl url = createThePlatformMarqueePathUrl(context);
		MarqueeResponse response = createRestClient(url).connect().getGsonParsedText(MarqueeResponse.class);
		return response;
	}
	
	/**
	 * fetches the marquee items of a collection in cjson form.
	 */
	@Override
	public MarqueeResponse fetchMarqueeCollection(final Context context, Config.Collection collection) {
		
		// A null collection, or an unsuccessful response, yields null instead of a parsed result,
		// so callers must check for null.
		if (collection!=null) {
			// The collection's type string is looked up as a feed type constant and passed along
			// with the collection URL.
			PathUrl url = createOriginalThePlatformPathUrl(context, collection.getValue(), THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
			// Restricts the response to the fields the marquee needs, including the custom
			// marqueeCallToAction and marqueeURL fields, and asks for the cjson form.
			url.addQueryParam("fields", "title,description,:marqueeCallToAction,:marqueeURL,content.streamingUrl");
			url.addQueryParam("form", "cjson");
		
			Response response = createRestClient(url).connect();
			
			// Parsing is attempted only for successful responses.
			if(response.isSuccess()) {
				return response.getGsonParsedText(MarqueeResponse.class);	
			}
		}
		return null;
		
	}
	
	/**
	 * fetches all media feed.
	 */
	@Override
	public FeedResponse fetchAllMediaFeed(Context context) {
		// Uses the all-media collection URL from config with the MEDIA feed type; no parental
		// ratings are added here.
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.MEDIA);
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	
	/**
	 * fetches clips for a specific show
	 * */
	@Override
	public FeedResponse fetchClipsForSerie(Context context, String serieId) {
		// Clips come from the all-media collection, narrowed to one series by bySeriesId and
		// ordered by the pubDate sort.
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.MEDIA);
		url.addQueryParam("bySeriesId", serieId);
		url.addQueryParam("byCustomValue", "{programmingType}{Highlight|Clip}"); //matches Highlight or Clip
		url.addQueryParam("sort", "pubDate");
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	/**
	 * fetches trailers for a specific show
	 * */
	@Override
	public FeedResponse fetchTrailersForSerie(Context context, String serieId) {
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.MEDIA);
		url.addQueryParam("bySeriesId", serieId);
		url.addQueryParam("byCustomValue", "{programmingType}{Trailer}");
		// Unlike the clips query, the field list limits each entry to identifiers, title, public
		// URL and thumbnails.
		url.addQueryParam("fields", "id,guid,title,publicUrl,thumbnails.url,defaultThumbnailUrl");
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	
	
	/**
	 * fetches all program feed.
	 */
	@Override
	public FeedResponse fetchAllProgramFeedByGuid(Context context, String guid) {
		// Queries the all-media collection URL but with the PROGRAM feed type, narrowed to a
		// single guid.
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.PROGRAM);
		url.addQueryParam("byGuid", guid);
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	/**
	 * fetches the first full episode from the program availability feed of a series
	 */
	@Override
	public FeedResponse fetchAllProgramAvailFeedBySeriesId(Context context, String seriesId) {
		// Uses the program-availability collection with schema 3.0; the Full Episode filter and
		// the range "0-1" keep only the first matching entries of the series.
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllProgramAvailabilityMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL);
		url.addQueryParam("bySeriesId", seriesId);
		url.addQueryParam("schema", "3.0");
		url.addQueryParam("byCustomValue", "{programmingType}{Full Episode}");
		url.addQueryParam("range", "0-1");
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	/**
	 * fetches all program availability feed based on a guid query
	 */
	@Override
	public FeedResponse fetchAllProgramAvailFeedByGuid(Context context, String byProgramIdQueryString, Map<String, String> paramsMap) {
		// byProgramIdQueryString is sent unchanged as the byGuid value; any extra parameters from
		// paramsMap follow it.
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllProgramAvailabilityMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL);
		url.addQueryParam("byGuid", byProgramIdQueryString);
		// A null paramsMap adds nothing; otherwise each entry becomes one more query parameter, in
		// the map's iteration order.
		if(paramsMap!=null)
			for(Map.Entry<String,String> param : paramsMap.entrySet()) {
				url.addQueryParam(param.getKey(), param.getValue());
			}
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	@Override
	public FeedResponse fetchAllMediaFeedByGuid(Context context, String byGuidQueryString) {
		// Looks up media items by guid in the all-media collection, with no parental filtering.
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.MEDIA);
		url.addQueryParam("byGuid", byGuidQueryString);
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	@Override
	public FeedResponse fetchAllMediaFeedByProgramId(Context context, String programId) {
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.MEDIA);
		url.addQueryParam("byProgramId", programId);
		// Only entries whose programmingType is Movie are requested for the given program id.
		url.addQueryParam("byCustomValue", "{programmingType}{Movie}");
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	@Override
	public FeedResponse fetchAllMediaFeedById(Context context, String programId, Map<String, String> paramsMap) {
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.MEDIA);
		// The programId argument is sent as byId, not byProgramId; paramsMap entries are appended
		// as in the other lookups.
		url.addQueryParam("byId", programId);
		if(paramsMap!=null)
			for(Map.Entry<String,String> param : paramsMap.entrySet()) {
				url.addQueryParam(param.getKey(), param.getValue());
			}
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	@Override
	public FeedResponse fetchAllMediaFeedBySeriesId(Context context, String seriesId, Map<String, String> paramsMap) {
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.MEDIA);
		url.addQueryParam("bySeriesId", seriesId);
		if(paramsMap!=null)
			for(Map.Entry<String,String> param : paramsMap.entrySet()) {
				url.addQueryParam(param.getKey(), param.getValue());
			}
		FeedResponse response = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return response;
	}
	
	/**
	 * fetches all seasons feed.
	 */
	@Override
	public Series fetchAllTvSeasonFeedBySeriesId(Context context, String seriesId, Map<String, String> paramsMap){
		// Seasons come from the TV season collection and are parsed as a Series object rather than
		// a FeedResponse.
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllTvSeasonCollectionUrl(context), THE_PLATFORM_FEED_TYPES.TVSEASON);
		url.addQueryParam("bySeriesId", seriesId);
		if(paramsMap!=null)
			for(Map.Entry<String,String> param : paramsMap.entrySet()) {
				url.addQueryParam(param.getKey(), param.getValue());
			}
		Series response = createRestClient(url).connect().getGsonParsedText(Series.class);
		return response;
	}
	
	
	@Override
	public FeedResponse fetchFeed(final Context context, Config.Collection collection) {
		
		// Same null-on-failure contract as fetchMarqueeCollection, but a successful result also
		// passes through parental filtering.
		if (collection!=null) {
			PathUrl url = createThePlatformPathUrl(context, collection.getValue(), THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
			
			// Ratings are added before connecting, so MEDIA feeds are filtered by the server;
			// other types are filtered after parsing.
			url = addRatingsQueryParam(context, url, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
			
			
			Response response = createRestClient(url).connect();
			
			if(response.isSuccess()) {
				FeedResponse fr = response.getGsonParsedText(FeedResponse.class);
				// The parsed response is filtered in place and then returned.
				return filterPaResultSet(context, fr, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));	
			}
		}
		return null;
	}
	
	@Override
	public FeedResponse fetchCarouselFeed(final Context context, Config.Collection collection) {
		//remove range info if there is any to apply new range info. Prevents exceptions when applying values in the URL.
		String pathName = collection.getValue().replaceAll("[&?]range.*?(?=&|\\?|$)", "");
		// collection must be non-null here. The non-greedy pattern cuts from "&range" or "?range"
		// up to the next & or ? or the end, so "feed?byX=1&range=1-5&sort=a" becomes
		// "feed?byX=1&sort=a".
		PathUrl url = createThePlatformPathUrl(context, pathName, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));	
		// Carousels always ask for the fixed range 1-15 and leave the shared paging fields
		// untouched.
		url.addQueryParam("range", "1-15");
		
		if(THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType())==THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL) { 
			url.addQueryParam("maxMedia", "1");			//if it is programavail type add maxmedia=1 to prevent duplicates.
		}
		url  = addRatingsQueryParam(context, url, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
		
		FeedResponse fr = null;
		fr = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return filterPaResultSet(context, fr, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
	}
	
	/**
	 * Continues fetching data with a new range of value
	 * */
	@Override
	public FeedResponse fetchFeedRange(final Context context, Config.Collection collection, boolean shouldRestartRanges) {
		//remove range info if there is any to apply new range info. Prevents exceptions when applying values in the URL.
		String pathName = collection.getValue().replaceAll("[&?]range.*?(?=&|\\?|$)", "");
		// After any old range is stripped, the URL gets a new range computed from the shared
		// paging fields.
		PathUrl url = createThePlatformPathUrl(context, pathName, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
		
		// The raw type string is compared case-insensitively with "program-avail".
		if(collection.getType().equalsIgnoreCase("program-avail")) { 
			url.addQueryParam("maxMedia", "1");			//if it is programavail type add maxmedia=1 to prevent duplicates.
		}
		// Restarting gives 1-11; otherwise the page after the last one is used, for example 12-22
		// after 1-11. Every ranged fetch in this class reads and advances the same two fields.
		if(shouldRestartRanges)
			restartStartRangeValue(false);
		else
			setNewRangeValues(false);
		
		// Formats the range as "start-end", for example "12-22".
		url.addQueryParam("range", String.format("%d-%d", startRange, endRange));
		url = addRatingsQueryParam(context, url, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
		FeedResponse fr = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return filterPaResultSet(context, fr, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
		
	}
	
	/**
	 * Fetch the feed by applying filters and sorting
	 * @param filter Name=Value Ex. byGenre=comedy
	 * @param sort Name=Value Ex. sort=name
	 * */
	@Override
	public FeedResponse fetchFeedFiltersAndSorts(final Context context, Config.Collection collection, String filter, String sort) {
		String[] filterQueryArray = filter.split("=");
		String[] sortQueryArray = sort.split("=");
	
		String collectionUrl = collection.getValue();
		try {
			// Both arguments use the form name=value and must be non-null, since split is called
			// on them; text without "=" splits into one part and is skipped. If the collection URL
			// already carries that name, the old parameter is cut out first so the new value
			// replaces it: "byGenre=comedy" turns "...&byGenre=drama&sort=x" into "...&sort=x"
			// before byGenre=comedy is added.
			if(filterQueryArray!=null && filterQueryArray.length>1 && filterQueryArray[0]!=null && filterQueryArray[1]!=null)
				if(collectionUrl.contains(filterQueryArray[0]))
					collectionUrl = collectionUrl.replaceAll("[&?]"+ filterQueryArray[0] +".*?(?=&|\\?|$)", "");
			if(sortQueryArray!=null && sortQueryArray.length>1 && sortQueryArray[0]!=null && sortQueryArray[1]!=null)
				if(collectionUrl.contains(sortQueryArray[0]))
					collectionUrl = collectionUrl.replaceAll("[&?]"+ sortQueryArray[0] +".*?(?=&|\\?|$)", "");
		}
		catch(Exception e) {
			// Errors from the regex replacement, such as a name containing regex characters, are
			// printed, and the URL as modified so far is used.
			e.printStackTrace();
		}
		PathUrl url = createThePlatformPathUrl(context, collectionUrl, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
		
		if(collection.getType().equalsIgnoreCase("ramp")) {
			//retrieve rampQueryString that was store already
			String byGuidQueryString = BackgroundTask.getRampQueryString(context);
			// For "ramp" collections, the guid list stored earlier through BackgroundTask is added
			// as byGuid.
			url.addQueryParam("byGuid", byGuidQueryString);
		}
		
		// Only the first two parts are used, so "a=b=c" adds the parameter a=b.
		if(filterQueryArray!=null && filterQueryArray.length>1 && filterQueryArray[0]!=null && filterQueryArray[1]!=null)
			url.addQueryParam(filterQueryArray[0], filterQueryArray[1]);
		if(sortQueryArray!=null && sortQueryArray.length>1 && sortQueryArray[0]!=null && sortQueryArray[1]!=null)
			url.addQueryParam(sortQueryArray[0], sortQueryArray[1]);	
		
		url = addRatingsQueryParam(context, url, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
		
		FeedResponse fr = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return filterPaResultSet(context, fr, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
	}
	
	/**
	 * Fetch the feed by applying filters range and sorting
	 * @param filter Name=Value Ex. byGenre=comedy
	 * @param sort Name=Value Ex. sort=name
	 * */
	@Override
	public FeedResponse fetchFeedFiltersAndSortsWithRange(final Context context, Config.Collection collection, String filter, String sort, boolean shouldRestartRanges) {
		//remove range info if there is any to apply new range info. Prevents exceptions when applying values in the URL.
		String pathName = collection.getValue().replaceAll("[&?]range.*?(?=&|\\?|$)", "");
		// Unlike fetchFeedFiltersAndSorts, existing filter or sort parameters are not stripped
		// from the collection URL here; only the range is.
		PathUrl url = createThePlatformPathUrl(context, pathName, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
		
		if(collection.getType().equalsIgnoreCase("ramp")) {
			//retrieve rampQueryString that was store already
			String byGuidQueryString = BackgroundTask.getRampQueryString(context);
			url.addQueryParam("byGuid", byGuidQueryString);
		}
		
		if(collection.getType().equalsIgnoreCase("program-avail")) { 
			url.addQueryParam("maxMedia", "1");			//if it is programavail type add maxmedia=1 to prevent duplicates.
		}
		
		String[] filterQueryArray = filter.split("=");
		if(filterQueryArray!=null && filterQueryArray.length>1 && filterQueryArray[0]!=null && filterQueryArray[1]!=null)
			url.addQueryParam(filterQueryArray[0], filterQueryArray[1]);
		
		String[] sortQueryArray = sort.split("=");
		if(sortQueryArray!=null && sortQueryArray.length>1 && sortQueryArray[0]!=null && sortQueryArray[1]!=null)
			url.addQueryParam(sortQueryArray[0], sortQueryArray[1]);
		// Same paging rule as fetchFeedRange, with the non-search span of 10.
		if(shouldRestartRanges)
			restartStartRangeValue(false);
		else
			setNewRangeValues(false);
		
		url.addQueryParam("range", String.format("%d-%d", startRange, endRange));
		
		url = addRatingsQueryParam(context, url, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
		
		FeedResponse fr = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return filterPaResultSet(context, fr, THE_PLATFORM_FEED_TYPES.getFeedTypeByValue(collection.getType()));
	}
	
	
	
	@Override
	public FeedResponse fetchSearchMediaFeed(Context context, String querySearch) {
		PathUrl url = createThePlatformPathUrl(context, Service.config.getAllMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.MEDIA);
		url.addQueryParam("q", querySearch);
		url = addRatingsQueryParam(context, url, THE_PLATFORM_FEED_TYPES.MEDIA);
	
		FeedResponse fr = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return filterPaResultSet(context, fr, THE_PLATFORM_FEED_TYPES.MEDIA);
	}
	
	@Override
	public FeedResponse fetchSearchMediaFiltersAndSorts(Context context, String querySearch, String filter, String sort, boolean shouldRestartRanges) {
		PathUrl url = null;
		
		// The config and its Mpx section must be non-null, since both are dereferenced directly.
		Config config = Service.config.getConfig(context);
		Config.Mpx mpx = config.getMpx();
		
		// A configured search feed with a non-empty query template takes precedence; otherwise the
		// default program-availability collection is searched with the term wrapped in double
		// quotes.
		if(mpx.getSearchfeed()!=null && mpx.getSearchfeed().length()>0 && mpx.getSearchquery()!=null && mpx.getSearchquery().length()>0){
			String pathName = mpx.getSearchfeed().replaceAll("[&?]range.*?(?=&|\\?|$)", "");
			url = createThePlatformPathUrl(context, pathName, THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL);
			// Every "<query>" placeholder in the template is replaced by the search term, and the
			// result is URL-decoded before being added as q.
			String finalquery=mpx.getSearchquery().replace("<query>", querySearch);
			L.d("finalquery: " + finalquery);
			try {
				url.addQueryParam("q", URLDecoder.decode(finalquery,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If UTF-8 decoding is unavailable, the undecoded query is added through
				// addEscapedQueryParam instead.
				url.addEscapedQueryParam("q", finalquery);
			}
			L.d("pathurl: " + url.toString());
		} else {
			url = createThePlatformPathUrl(context, Service.config.getAllProgramAvailabilityMediaCollectionUrl(context), THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL);
			url.addQueryParam("q", "\"" + querySearch + "\"");
		}
			
		String[] filterQueryArray = filter.split("=");
		if(filterQueryArray!=null && filterQueryArray.length>1 && filterQueryArray[0]!=null && filterQueryArray[1]!=null)
			url.addQueryParam(filterQueryArray[0], filterQueryArray[1]);
		String[] sortQueryArray = sort.split("=");
		if(sortQueryArray!=null && sortQueryArray.length>1 && sortQueryArray[0]!=null && sortQueryArray[1]!=null)
			url.addQueryParam(sortQueryArray[0], sortQueryArray[1]);
		
		// With PROGRAMAVAIL this never adds byRatings; parental control is applied by
		// filterPaResultSet after parsing.
		url = addRatingsQueryParam(context, url, THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL);
		
		// The search span of 25 is used, so pages run 1-26, then 27-52, and so on.
		if(shouldRestartRanges)
			restartStartRangeValue(true);
		else
			setNewRangeValues(true);
		url.addQueryParam("range", String.format("%d-%d", startRange, endRange));
		
		
		FeedResponse fr = createRestClient(url).connect().getGsonParsedText(FeedResponse.class);
		return filterPaResultSet(context, fr, THE_PLATFORM_FEED_TYPES.PROGRAMAVAIL);
	}
	
	/**
	 * Adds the parental control ratings to media feed requests.
	 * @return the given url, with the ratings query param added when it applies
	 */
	private PathUrl addRatingsQueryParam(Context context, PathUrl url, THE_PLATFORM_FEED_TYPES ft) {
		// byRatings is added only when parental control is on and the feed type's value equals
		// MEDIA's; url is changed in place and also returned.
		if(ParentalControlManager.getInstance().isParentalControlActivated(context) && ft.getValue().equals(THE_PLATFORM_FEED_TYPES.MEDIA.getValue())) {
			url.addQueryParam("byRatings",ParentalControlManager.getInstance().getParentalControlQueryParam(context));
		}
		return url;
	}
	
	/**
	 * SOME OF THE FEEDS DO NOT SUPPORT "byRATINGS" so the media feed has to be filtered on the client side.
	 * @return the given result set, with disallowed items removed when parental control is active
	 */
	private FeedResponse filterPaResultSet(Context context, FeedResponse fr, THE_PLATFORM_FEED_TYPES ft) {
		// This is the inverse of the condition in addRatingsQueryParam, so a feed that passes
		// through both methods is filtered by exactly one of them.
		if(ParentalControlManager.getInstance().isParentalControlActivated(context) && !ft.getValue().equals(THE_PLATFORM_FEED_TYPES.MEDIA.getValue())) {
			L.d("FeedResponse filtered");
			// Removal goes through the Iterator so that entries can be dropped while looping over
			// the list from getEntries.
			Iterator<Media> mediaIterator = fr.getEntries().iterator();
	        while (mediaIterator.hasNext()) {
	            Media m = mediaIterator.next();
	            // Only the first rating of the first availability media counts, and items with no
	            // availability media or no ratings are kept. A rating passes when it is one of the
	            // allowed ratings ("pg" is not allowed by "tv-pg").
	            if(m.getPlprogramavailability$media()!=null && m.getPlprogramavailability$media().size()>0 && m.getPlprogramavailability$media().get(0).getMedia$ratings()!=null && m.getPlprogramavailability$media().get(0).getMedia$ratings().size()>0 && !ParentalControlManager.getInstance().isIndividualParentalControlAllowed(context, m.getPlprogramavailability$media().get(0).getMedia$ratings().get(0).getRating())) {
	                mediaIterator.remove();	//remove those Media items whose rating is not allowed by the parental control setting.
	            }
	        }
		}
		return fr;
	}
	
	/**
	 * Used for the first page: start resets to 1 and end becomes 11, or 26 for search.
	 */
	private void restartStartRangeValue(boolean isSearch){
		startRange=1;//restart always to one
		if(isSearch) {
			endRange=startRange + SEARCH_ITEMS_PER_PAGE;
		} else {
			endRange=startRange + ITEMS_PER_PAGE;
		}
	}
	
	/**
	 * Continues from the previous endRange: after 1-11 this gives 12-22, and after the search page
	 * 1-26 it gives 27-52.
	 */
	private void setNewRangeValues(boolean isSearch) {
		startRange=endRange + 1;
		if(isSearch) {
			endRange=startRange + SEARCH_ITEMS_PER_PAGE;
		} else {
			endRange=startRange + ITEMS_PER_PAGE;
		}
	}
}
