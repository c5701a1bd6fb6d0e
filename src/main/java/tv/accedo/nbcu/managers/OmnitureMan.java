/*
 * Sends Adobe Analytics events for video playback and for page states in the sign-up and
 * subscription flow. trackAppAction gathers the video's metadata, the current time, the network
 * type and the user id into a context map. It marks the event with a key that
 * getRealActionByGeneralAction picks from the video's first category. trackAppState sends a page
 * name with optional custom data and a user id, then adds the app name through addParams. The
 * public constants are the action and page names callers pass in; the private ones are context
 * keys and the category-specific action keys.
 */
package tv.accedo.nbcu.managers;

import android.content.Context;
import android.net.ConnectivityManager;

import com.adobe.mobile.Analytics;

import hu.sydator.commons.logging.L;

import java.util.Calendar;
import java.util.HashMap;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.service.Service;

public class OmnitureMan{
	/*==========Page Names==========*/
	public static final String PAGE_USER_FRONT_DOOR = "User Front Door";
	public static final String PAGE_SIGNUP_OR_SUBSCRIBE = "Sign Up or Subscribe: Step 1";
	public static final String PAGE_SIGNUP = "Sign Up: Step 2";
	public static final String PAGE_SIGN_UP = "Sign Up";
	public static final String PAGE_USER_CENTER = "User Center";
	public static final String PAGE_THANK_YOU = "Subscriber: Confirmation";
	public static final String PAGE_SUBSCRIBE_EMAIL = "Subscriber: Step 3";
	public static final String PAGE_SUBSCRIBE = "Subscribe: Step 2";
	/*==========*/
	
	/*==========Video Actions (Video Playback Metrics)==========*/
	public static final String ACTION_VIDEO_START = "generalVideoActionStart";
	public static final String ACTION_VIDEO_END = "generalVideoActionEnd";
	public static final String ACTION_VIDEO_SCRUB = "generalVideoActionScrub";
	public static final String ACTION_VIDEO_PAUSE = "generalVideoActionPause";
	//Percentage complete actions
	public static final String ACTION_VIDEO_25 = "generalVideoAction25";
	public static final String ACTION_VIDEO_50 = "generalVideoAction50";
	public static final String ACTION_VIDEO_75 = "generalVideoAction75";
	public static final String ACTION_VIDEO_90 = "generalVideoAction90";
	public static final String ACTION_VIDEO_95 = "generalVideoAction95";
	/*==========*/
	
	/*==========Subscription actions (Authentication/Subscription Classification)==========*/
	public static final String SUBSCRIPTION_ACTION_USER_INFO = "tve.userinfo";
	public static final String SUBSCRIPTION_ACTION_PAID_SUBSCRIBER = "tve.paidsubscriber";
	public static final String SUBSCRIPTION_ACTION_UNPAID_SUBSCRIBER = "tve.unpaidsubscriber";
	public static final String SUBSCRIPTION_ACTION_EMAIL_SIGNUP = "tve.emailsignup";
	public static final String SUBSCRIPTION_ACTION_START_SIGNUP = "tve.startsignup";
	public static final String SUBSCRIPTION_ACTION_SUBSCRIBE = "tve.subscribe";
	public static final String SUBSCRIPTION_ACTION_CREDIT_INFO = "tve.creditinfo";
	/*==========*/
	
	/*==========Video Metadata==========*/
	private static final String CONTEXT_VIDEO_VIDEOGENRE = "videogenre";
	private static final String CONTEXT_VIDEO_VIDEOPLAYERNAME = "videoplayername";
	private static final String CONTEXT_VIDEO_VIDEOLENGTH = "videolength";
	private static final String CONTEXT_VIDEO_VIDEOINITIATE = "videoinitiate"; //Auto|Manual;
	private static final String CONTEXT_VIDEO_VIDEOMPXID = "videompxid";
	private static final String CONTEXT_VIDEO_VIDEOAIRDATE = "videoairdate";
	private static final String CONTEXT_VIDEO_VIDEOSEASON = "videoseason";
	private static final String CONTEXT_VIDEO_VIDEOEPNUMBER = "videoepnumber";
	private static final String CONTEXT_VIDEO_VIDEOAPP = "videoapp";
	private static final String CONTEXT_VIDEO_VIDEOPROGRAM = "videoprogram";
	private static final String CONTEXT_VIDEO_VIDEOTITLE = "videotitle";
	private static final String CONTEXT_VIDEO_VIDEOGUID = "videoguid";
	private static final String CONTEXT_VIDEO_VIDEOCONTENT = "videocontent";
	private static final String CONTEXT_VIDEO_VIDEOMINUTE = "videominute";
	private static final String CONTEXT_VIDEO_VIDEOHOUR = "videohour";
	private static final String CONTEXT_VIDEO_VIDEODAY = "videoday";
	private static final String CONTEXT_VIDEO_VIDEODATE = "videodate";
	private static final String CONTEXT_VIDEO_VIDEOID = "videoid";
	private static final String CONTEXT_VIDEO_VIDEOPLATFORM = "videoplatform";
	private static final String CONTEXT_VIDEO_VIDEOPLAYERURL = "videoplayerurl";
	private static final String CONTEXT_VIDEO_VIDEOSCREEN = "videoscreen"; //Normal or Full
	private static final String CONTEXT_VIDEO_VIDEONETWORK = "videonetwork"; //Type name of the active network
	/*==========*/
	
	/*==========Live stream action=======*/
	private static final String ACTION_LINEAR_STREAM_START = "videolinearstreamstart";
	private static final String ACTION_LINEAR_STREAM_SCRUB = "videolinearscrub";
	private static final String ACTION_LINEAR_STREAM_PAUSE = "videolinearpause";
	private static final String ACTION_LINEAR_STREAM_END = "videolinearstreamend";
	private static final String ACTION_LINEAR_STREAM_60S_UPDATE = "videolinearstreamupdate";
	/*===================================*/
	
	/*==========Subscription/Registration/Authentication Page Context==========*/
	private static final String CONTEXT_PAGE_NAME = "s.pageName"; //set for each page view
	
	private static final String CONTEXT_CONTENT_HUB = "tve.contenthub";
	private static final String CONTEXT_MPX_ID = "tve.mpxid";
	private static final String CONTEXT_APP_NAME = "tve.app";
	/*============================*/
	private static final String ACTION_VOD_EPISODE_COMPLETE_98 = "videovodend";
	private static final String ACTION_VOD_EPISODE_PAUSE = "videovodpause";
	private static final String ACTION_VOD_EPISODE_START = "videovodstart";
	private static final String ACTION_VOD_EPISODE_SCRUB = "videovodscrub";
	private static final String ACTION_VOD_EPISODE_25 = "videovod25";
	private static final String ACTION_VOD_EPISODE_50 = "videovod50";
	private static final String ACTION_VOD_EPISODE_75 = "videovod75";
	
	/**
	 * Keys chosen when the first category name contains "clip", with the same coverage as the
	 * episode set.
	 */
	private static final String ACTION_VOD_CLIP_COMPLETE_98 = "videovodclipend";
	private static final String ACTION_VOD_CLIP_PAUSE = "videovodclippause";
	private static final String ACTION_VOD_CLIP_START = "videovodclipstart";
	private static final String ACTION_VOD_CLIP_SCRUB = "videovodclipscrub";
	private static final String ACTION_VOD_CLIP_25 = "videovodclip25";
	private static final String ACTION_VOD_CLIP_50 = "videovodclip50";
	private static final String ACTION_VOD_CLIP_75 = "videovodclip75";
	
	/**
	 * Does nothing for a null video. Otherwise every value is read inside one try, and trackAction
	 * is the last step. Any exception, such as no active network, an empty media content list or a
	 * failing user lookup, is logged, and the event is not sent.
	 */
	public static void trackAppAction(Context app, Media video, String action, boolean isFullScreen, boolean isManual) 
	{
		L.i("Omni track action: " + action);
		if(video!=null){
			try{
				HashMap<String, Object> contextData = new HashMap<String, Object>();
				// The mapped key is set to "true" alongside the metadata, while trackAction is
				// still sent under the generic action name. If the mapping fails, the value goes
				// under the key "null".
				contextData.put(getRealActionByGeneralAction(video,action), "true");
				contextData.put(CONTEXT_VIDEO_VIDEOPROGRAM, video.getShow());
				contextData.put(CONTEXT_VIDEO_VIDEOTITLE, video.getShortTitle());
				contextData.put(CONTEXT_VIDEO_VIDEOGUID, video.getGuid());		
				contextData.put(CONTEXT_VIDEO_VIDEOCONTENT, video.getProgrammingType());
				// Minutes are not zero-padded, so 9:05 is sent as "9:5", and the hour field at
				// that time reads "9:00". DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
				contextData.put(CONTEXT_VIDEO_VIDEOMINUTE, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE));
				contextData.put(CONTEXT_VIDEO_VIDEOHOUR, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":00");
				contextData.put(CONTEXT_VIDEO_VIDEODAY, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
				// Calendar.MONTH is zero-based
				contextData.put(CONTEXT_VIDEO_VIDEODATE, (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "-" + Calendar.getInstance().get(Calendar.YEAR));
				contextData.put(CONTEXT_VIDEO_VIDEOID, video.getId());
				contextData.put(CONTEXT_VIDEO_VIDEOPLATFORM, "Android");
				// getActiveNetworkInfo returns null when there is no active network, so this line
				// throws and the catch below drops the event.
				contextData.put(CONTEXT_VIDEO_VIDEONETWORK, ((ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getTypeName());
				contextData.put(CONTEXT_VIDEO_VIDEOPLAYERURL, video.getPlmedia$PublicUrl());
				contextData.put(CONTEXT_VIDEO_VIDEOSCREEN, isFullScreen?"Full":"Normal");
				contextData.put(CONTEXT_VIDEO_VIDEOGENRE, video.getGenre());
				contextData.put(CONTEXT_VIDEO_VIDEOPLAYERNAME, "ADK Android player");
				// Rounds the duration of the first media content entry, so 1799.6 becomes 1800; an
				// empty content list throws and the event is dropped.
				contextData.put(CONTEXT_VIDEO_VIDEOLENGTH, Math.round(video.getMediaContent().get(0).getPlfile$duration()));
				contextData.put(CONTEXT_VIDEO_VIDEOINITIATE, isManual?"Manual":"Auto");
				// The user id from the stored profile entry goes under the videompxid key.
				contextData.put(CONTEXT_VIDEO_VIDEOMPXID, Service.userprofile.getUserEntry(app).getUserId());
				contextData.put(CONTEXT_VIDEO_VIDEOAIRDATE, video.getOriginalAirDate());
				contextData.put(CONTEXT_VIDEO_VIDEOSEASON, video.getSeasonNumber());
				contextData.put(CONTEXT_VIDEO_VIDEOEPNUMBER, video.getEpisodeNumber());
				contextData.put(CONTEXT_VIDEO_VIDEOAPP, app.getResources().getString(R.string.app_name));
				Analytics.trackAction(action, contextData);
				
			}catch(Exception e){
				L.e("Omnitureman error");
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * This is for tracking states in registrationflow (AUTH)
	 */
	public static void trackAppState(Context app, String state,
			String customVarName, String customVarValue, String customVarTitle, boolean isParentSite) {
		// The state serves both as the page name in the context map and as the tracked state name.
		// A custom variable is added only when its name and value are both non-null.
		// customVarTitle goes under the content hub key even when it is null.
		HashMap<String, Object> contextData = new HashMap<String, Object>();
		contextData.put(CONTEXT_PAGE_NAME, state);
		if (customVarName != null && customVarValue != null) {
			contextData.put(customVarName, customVarValue);
		}
		if (isParentSite) {
            // The user id is sent only for the parent site; otherwise, or when the lookup throws,
            // the literal string "null" is sent instead.
            try {
                contextData.put(CONTEXT_MPX_ID, Service.userprofile.getUserEntry(app).getUserId());
            } catch (Exception e) {
                contextData.put(CONTEXT_MPX_ID, "null");
            }
        } else {
            contextData.put(CONTEXT_MPX_ID, "null");
        }
		contextData.put(CONTEXT_CONTENT_HUB, customVarTitle);
		contextData = addParams(app, contextData);
		Analytics.trackState(state, contextData);

	}

	/**
	 * Mutates and returns the same map, adding the fixed app name.
	 */
	private static HashMap<String, Object> addParams(Context app, HashMap<String, Object> contextData)
	{
		contextData.put(CONTEXT_APP_NAME, "SeeSo Android");
		return contextData;
	}
	
	/**
	 * Checks the lowercased name of the first media category for "serie", then "clip", then "xxx",
	 * and returns the first matching key. A name that matches several sets takes the earlier one.
	 * Example: category "TV Series" with ACTION_VIDEO_25 gives "videovod25". An action with no
	 * entry in the matched set, or a category that matches none, falls through to the unchanged
	 * action.
	 */
	private static String getRealActionByGeneralAction(Media video, String action) {
		try{
			if(video.getMediaCategories().get(0).getName().toLowerCase().contains("serie")){
				if(action.equals(ACTION_VIDEO_START)){
					return ACTION_VOD_EPISODE_START;
				}
				if(action.equals(ACTION_VIDEO_END)){
					return ACTION_VOD_EPISODE_COMPLETE_98;
				}
				if(action.equals(ACTION_VIDEO_SCRUB)){
					return ACTION_VOD_EPISODE_SCRUB;
				}
				if(action.equals(ACTION_VIDEO_PAUSE)){
					return ACTION_VOD_EPISODE_PAUSE;
				}
				if(action.equals(ACTION_VIDEO_25)){
					return ACTION_VOD_EPISODE_25;
				}	
				if(action.equals(ACTION_VIDEO_50)){
					return ACTION_VOD_EPISODE_50;
				}
				if(action.equals(ACTION_VIDEO_75)){
					return ACTION_VOD_EPISODE_75;
				}
			}
			if(video.getMediaCategories().get(0).getName().toLowerCase().contains("clip")){
				if(action.equals(ACTION_VIDEO_START)){
					return ACTION_VOD_CLIP_START;
				}
				if(action.equals(ACTION_VIDEO_END)){
					return ACTION_VOD_CLIP_COMPLETE_98;
				}
				if(action.equals(ACTION_VIDEO_SCRUB)){
					return ACTION_VOD_CLIP_SCRUB;
				}
				if(action.equals(ACTION_VIDEO_PAUSE)){
					return ACTION_VOD_CLIP_PAUSE;
				}
				if(action.equals(ACTION_VIDEO_25)){
					return ACTION_VOD_CLIP_25;
				}	
				if(action.equals(ACTION_VIDEO_50)){
					return ACTION_VOD_CLIP_50;
				}
				if(action.equals(ACTION_VIDEO_75)){
					return ACTION_VOD_CLIP_75;
				}
			}
			if(video.getMediaCategories().get(0).getName().toLowerCase().contains("xxx")){
				if(action.equals(ACTION_VIDEO_START)){
					return ACTION_LINEAR_STREAM_START;
				}
				if(action.equals(ACTION_VIDEO_END)){
					return ACTION_LINEAR_STREAM_END;
				}
				if(action.equals(ACTION_VIDEO_SCRUB)){
					return ACTION_LINEAR_STREAM_SCRUB;
				}
				if(action.equals(ACTION_VIDEO_PAUSE)){
					return ACTION_LINEAR_STREAM_PAUSE;
				}
			}
		}catch(Exception e){
			// An empty category list or a null category name lands here, and the literal "null" is
			// returned as the key.
			action = "null";
		}
		return action;
	}
}
