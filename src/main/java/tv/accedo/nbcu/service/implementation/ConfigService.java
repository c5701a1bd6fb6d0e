/*
 * Loads the app's remote configuration and asset map, keeps both in memory and in files through
 * ObjectToFile, and answers lookups over that configuration. fetchConfig refreshes from the remote
 * source and writes the files. getConfig and getAssets read those files back whenever the
 * in-memory copy is null, so lookups still work after a restart without a fetch. The lookup
 * methods resolve pages, collections, collection URLs, navigation items and filter and sort lists
 * from the cached Config. getSettingsItems returns the list that getNavigationItems builds, so
 * getNavigationItems must run first.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.model.UserCenterNavItem;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

public class ConfigService extends ServiceBase implements Service.IConfigService {

	/**
	 * File keys under which fetchConfig stores the config object and the asset map, and under
	 * which getConfig and getAssets read them back.
	 */
	private static final String STORAGE_ASSETS = "ConfigService.assets";
	private static final String STORAGE_CONFIG = "ConfigService.config";

	private static final String MAIN_NAVIGATION_ID = "mainnav";
	private static final String SUB_NAVIGATION_ID = "subnav";
	private static final String SETTINGS_SUB_NAVIGATION = "settings";

	private Map<String, String> configMap;
	private Config config;
	private Map<String,String> assetsMap;
	private Map<String, List<Config.Navitems>> navigationItems;
	private List<UserCenterNavItem> settingsItems;

	@Override
	public Config fetchConfig(Context context){
		try{
			configMap = Service.appGrid(context).getAllMetadata(context);
			assetsMap = Service.appGrid(context).getAllAssets(context);

			// A null metadata map leaves config unchanged, so the method returns whatever was
			// already cached.
			if(null != configMap){
				Util.longInfo(configMap.toString());
				config = new Gson().fromJson(configMap.toString(), Config.class);
				// Saving lets getConfig rebuild config from file when this instance holds none; a
				// failed write is only logged.
				if(!ObjectToFile.write(context, config, STORAGE_CONFIG)){
					L.e("Config was not saved");
				}
			}

			if(null != assetsMap){
				if(!ObjectToFile.write(context, assetsMap, STORAGE_ASSETS)){
					L.e("Assets were not saved");
					// Clearing the map makes getAssets read the last saved file instead of
					// returning assets that were not persisted.
					assetsMap = null;
				}
			}
		}catch(Exception e){
			// Any failure is logged and reported, and the previously held config, possibly null,
			// is returned.
			L.e("Fetchconfig: "+e);
			Crashlytics.logException(e);
		}
		return config;
	}

	@Override
	public Config getConfig(Context context){
		// The file is read only while config is null, so a fetched config always takes precedence
		// over the stored one.
		if(null==config){
			config = (Config) ObjectToFile.read(context, STORAGE_CONFIG);
		}
		return config;
	}

	@Override
	public Map<String, String> getAssets(Context context){
		if(null==assetsMap){
			assetsMap = (Map<String, String>) ObjectToFile.read(context, STORAGE_ASSETS);
		}
		return assetsMap;
	}

	@Override
	public String getAllMediaCollectionUrl(Context context){
		return getCollectionUrlById(context, getConfig(context).getFeedTypes().getMedia().getAllContentCollection());
	}

	@Override
	public String getAllProgramAvailabilityMediaCollectionUrl(Context context){
		return getCollectionUrlById(context, getConfig(context).getFeedTypes().getProgramAvail().getAllContentCollection());
	}

	@Override
	public String getAllTvSeasonCollectionUrl(Context context){
		return getCollectionUrlById(context, getConfig(context).getFeedTypes().getTvSeasons().getAllContentCollection());
	}

	@Override
	public List<Config.Navitems> getNavigationItems(Context context) {

		// Collects items from the "mainnav" group and then the "subnav" group whose platforms mark
		// Android, keeping each group's config order; groups with any other id are ignored.
		List<Config.Nav> navList = getConfig(context).getNav();
		List<Config.Navitems> androidNavigationItems = new ArrayList<>();

		if(null != navList && !navList.isEmpty()) {
			for (Config.Nav nav : navList) {
				if (nav.getId().equals(MAIN_NAVIGATION_ID)) {
					for(Config.Navitems navItem : nav.getNavitems()){
						if(navItem.getPlatforms().isAndroid())
							androidNavigationItems.add(navItem);
					}
				}
				if (nav.getId().equals(SUB_NAVIGATION_ID)){
					for(Config.Navitems navItem : nav.getNavitems()){
						if(navItem.getPlatforms().isAndroid())
							androidNavigationItems.add(navItem);
					}
				}
			}
		}

		// Rebuilt on every call as a fixed list of seven entries, each pairing a label with an
		// action key.
		settingsItems = new ArrayList<>();
		settingsItems.add(new UserCenterNavItem("Profile", "goto-profile"));
		settingsItems.add(new UserCenterNavItem("Subscription", "goto-subscription"));
		settingsItems.add(new UserCenterNavItem("Activity", "goto-activity"));
		settingsItems.add(new UserCenterNavItem("Help Center", "open-help-center"));
		settingsItems.add(new UserCenterNavItem("Terms of Service", "open-terms-of-service"));
		settingsItems.add(new UserCenterNavItem("Privacy Policy", "open-privacy-policy"));
		settingsItems.add(new UserCenterNavItem("Log out", "logout"));

		// An empty result becomes the shared immutable empty list, so callers must not add to it.
		if(androidNavigationItems.isEmpty()) {
			androidNavigationItems = Collections.emptyList();
		}

		return androidNavigationItems;
	}

	@Override
	public List<UserCenterNavItem> getSettingsItems(Context context) {
		// settingsItems is assigned only in getNavigationItems, so that method must have been
		// called earlier.
		return !settingsItems.isEmpty() ? settingsItems : Collections.<UserCenterNavItem>emptyList() ;
	}

	@Override
	public Config.Pages getPage(Context context, String pageId) {
		Config.Pages mPage = null;
		// Ids match case-insensitively and the first hit wins, e.g. pageId "Home" finds a page
		// with id "home". No pages or no match yields null, and an exception during the scan is
		// logged and also yields null.
		if(null != getConfig(context).getPages() && getConfig(context).getPages().size()>0){
			try{
				for(int i = 0; i < getConfig(context).getPages().size(); i++){
					if(getConfig(context).getPages().get(i).getId().equalsIgnoreCase(pageId)) {
						mPage = getConfig(context).getPages().get(i);
						break;
					}
				}
			}catch(Exception e){
				L.e(e);
			}
		}
		return mPage;
	}

	@Override
	public String getCollectionUrlById(Context context, String collectionId) {
		String url = null;
		// Returns null when the config has no collections at all; otherwise it first tries a
		// case-insensitive id match.
		if(null != getConfig(context).getCollection() && getConfig(context).getCollection().size()>0){
			try{
				for(Config.Collection col: getConfig(context).getCollection()){
					if(col.getId().equalsIgnoreCase(collectionId)){
						url = col.getValue();
						break;
					}
				}
			}catch(Exception e){
				L.e(e);
			}

			// Fallback to all media folder, like: shows
			if(null==url){
				// An unknown id resolves to the URL of the media all-content collection, and to
				// null if that collection is missing too. This loop has no catch, so its
				// exceptions reach the caller.
				for(Config.Collection col: getConfig(context).getCollection()){
					if(col.getId().equalsIgnoreCase(getConfig(context).getFeedTypes().getMedia().getAllContentCollection())){
						url = col.getValue();
						break;
					}
				}
			}
		}
		return url;
	}

	@Override
	public Config.Collection getCollectionById(Context context, String collectionId) {
		Config.Collection mCollection = null;
		try {
			// Same lookup and fallback as getCollectionUrlById, but returns the Collection itself;
			// the outer catch also covers the fallback loop.
			if (null != getConfig(context).getCollection() && getConfig(context).getCollection().size() > 0) {
				try {
					for (Config.Collection col : getConfig(context).getCollection()) {
						if (col.getId().equalsIgnoreCase(collectionId)) {
							mCollection = col;
							break;
						}
					}
				} catch (Exception e) {
					L.e(e);
				}

				// Fallback to all media folder, like: shows
				if (null == mCollection) {
					for (Config.Collection col : getConfig(context).getCollection()) {
						if (col.getId().equalsIgnoreCase(getConfig(context).getFeedTypes().getMedia().getAllContentCollection())) {
							mCollection = col;
							break;
						}
					}
				}
			}
		}catch(Exception e) {
			L.e(e);
		}
		return mCollection;
	}


	@Override
	public List<Config.FiltersAndSorts.Filters> getFiltersListByPage(Context context, Config.Pages page){
		List<Config.FiltersAndSorts.Filters> availableFilters = new ArrayList();

		List<Config.FiltersAndSorts.Filters> allFilters = getConfig(context).getFiltersAndSorts().getFilters();

		// page.getFilters is a comma-separated id list, e.g. "genre, year" keeps the global
		// filters with ids "genre" and "year". Results follow the global filter order, each filter
		// is added at most once, and ids compare case-sensitively after trimming; a null or empty
		// list gives an empty result.
		String allowedFilters = page.getFilters();

		if(null != allowedFilters && !allowedFilters.isEmpty()){

			String[] filtersArray = allowedFilters.split(",");

			for(Config.FiltersAndSorts.Filters filter : allFilters){
				for(int i=0; i<filtersArray.length; i++){
					if(filtersArray[i].trim().equals(filter.getId())){
						availableFilters.add(filter);
						break;
					}
				}
			}
		}
		return availableFilters;
	}


	@Override
	public List<Config.FiltersAndSorts.Filters> getFiltersListByCollection(Context context, Config.Collection collection) {
		List<Config.FiltersAndSorts.Filters> availableFilters = new ArrayList();

		List<Config.FiltersAndSorts.Filters> allFilters = getConfig(context).getFiltersAndSorts().getFilters();

		// Same selection as getFiltersListByPage, driven by the collection's filter string.
		String allowedFilters = collection.getFilter();

		if(null != allowedFilters && !allowedFilters.isEmpty()){

			String[] filtersArray = allowedFilters.split(",");

			for(Config.FiltersAndSorts.Filters filter : allFilters){
				for(int i=0; i<filtersArray.length; i++){
					if(filtersArray[i].trim().equals(filter.getId())){
						availableFilters.add(filter);
						break;
					}
				}
			}
		}
		return availableFilters;
	}



	@Override
	public List<Config.FiltersAndSorts.Sorts> getSortsListByFilter(Context context, Config.FiltersAndSorts.Filters filter){
		List<Config.FiltersAndSorts.Sorts> availableSorts = new ArrayList();


		List<Config.FiltersAndSorts.Sorts> allSorts = getConfig(context).getFiltersAndSorts().getSorts();

		// The first configured sort always goes first as the default, followed by the sorts named
		// in the filter's comma-separated list, in global sort order.
		availableSorts.add(allSorts.get(0)); // default sort

		String[] sortsArray = filter.getAvailableSorts().split(",");
		for(Config.FiltersAndSorts.Sorts sort : allSorts){
			for(int i=0; i<sortsArray.length; i++){
				if(sortsArray[i].trim().equals(sort.getId())){
					availableSorts.add(sort);
					break;
				}
			}
		}
		return availableSorts;
	}

}
