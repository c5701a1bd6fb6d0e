/*
 * Holds a playback concurrency lock for a stream. lockConcurrencyAndGetMediaUrl opens the stream
 * URL without following redirects and reads the lock from Set-Cookie headers: heartbeat seconds,
 * update and unlock base URLs, lock id, sequence token and encrypted lock.
 * initTimedIntervalConcurrencyUpdate must come after it, since the timer period and update URL
 * come from those cookies. Each tick sends an update, and its JSON reply supplies the id, token
 * and lock for the next request. Two failed updates in a row, or a call to stopConcurrencyUpdate,
 * stop the timer and send an unlock.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

public class ConcurrencyService extends ServiceBase implements Service.IConcurrencyService {
	
	private static final String CONCURRENCY_COOKIE = "cookies.concurrency.lock";
	public static final String URL_QUERY_CLIENT_ID = "clientId";
	private static final String URL_QUERY_AUTH = "auth";
	private static final String UNLOCK_URL_PARAM = "unlockURL";
	private static final String UPDATE_URL_PARAM = "updateURL";
	private static final String HEARTBEAT_SECONDS_PARAM = "heartbeatSeconds";
	private static final String CONCURRENCY_UPDATE = "web/Concurrency/update";
	private static final String CONCURRENCY_UNLOCK = "web/Concurrency/unlock";
	private static final String ID_PARAM = "id";
	private static final String SEQUENCE_TOKEN_PARAM = "sequenceToken";
	private static final String ENCRYPTED_LOCK_PARAM = "_encryptedLock";
	private static final int HEARTBEAT_MESURE = 1000;
	private static final int CONCURRENCY_MAX_FAILED_UPDATES = 2;
	
	/**
	 * Cookie name prefixes that pick the control, encrypted-lock and id cookies out of Set-Cookie.
	 */
	private static String LOCK_CTRL_KEY = "LockControl";
	private static String LOCK_ENCR_LEY = "LockEncr";
	private static String LOCK_ID_KEY = "LockId";
	private List<String> cookies;
	/**
	 * Heartbeat period in seconds, scaled by HEARTBEAT_MESURE to milliseconds when the timer is
	 * scheduled.
	 */
	private int concurrencyHeartbeatInterval;
	private String updateBaseUrl;
	private String unlockBaseUrl;
	private String lockCtrlValue;
	private String lockEncrValue;
	private String lockIdValue;
	private String lockSeqValue;
	private ConcurrencyRequest concurrencyRequest;
	private Timer concurrencyTimer;
	
	/**
	 * Lock values from the latest successful update reply; while they are null, addParams falls
	 * back to the lock cookies.
	 */
	private String updateIdValue;
	private String updateEncrValue;
	private String updateSeqValue;
	
	/**
	 * Consecutive failed updates; any success resets it to 0, and so does each new timer start.
	 */
	private int concurrencyFailedUpdates;

	public ConcurrencyService() {
		super();
	}

	/**
	 * Extracts one key from a lock cookie. The text between the first pair of double quotes is
	 * used if there is one, else the whole string. That text is split on '&', and each part is
	 * split on its first '='. For example, LockId="id=7&sequenceToken=ab" gives the parts id=7 and
	 * sequenceToken=ab, so the key id returns 7. A key that is missing or has an empty value gives
	 * null, and so does a null cookie.
	 */
	private String getValueFromCookieKey(String cookieKey, String key) {
		if (null != cookieKey) {
			String[] stringValues = cookieKey.split("\"");

			String first_cookie = cookieKey;
			if (stringValues.length > 1)
				first_cookie = stringValues[1];

			String[] dataParts = first_cookie.split("&");

			//Map of the cookie values and data
			Map<String, String> map = new HashMap<String, String>();
			if(dataParts.length > 1) {
				for (String string : dataParts) {
					// Only the first '=' separates key and value, so padding and any later '=' stay
					// in the value.
					String[] keyValue = string.split("=", 2);
					if(keyValue.length > 1 && !keyValue[1].isEmpty()) {
						map.put(keyValue[0], keyValue[1]);
					}
				}
				return map.get(key);
			} else {
				// With no '&' there is a single part, and it is returned whole whatever key was
				// asked for.
				return dataParts[0];
			}
		}
		return null;
	}

	/**
	 * Any exception, including a missing or non-numeric heartbeat value, makes the result null;
	 * without Set-Cookie headers the earlier lock fields are kept.
	 */
	@Override
	public Response lockConcurrencyAndGetMediaUrl(final Context context, final String streamUrl) {
		Response response = null;

		if (null != streamUrl && !streamUrl.isEmpty()) {
			PathUrl pathUrl = createConcurrencyPathUrl(streamUrl);
			pathUrl.addQueryParam(URL_QUERY_AUTH, Service.tokenService.getToken(context));
			pathUrl.addQueryParam(URL_QUERY_CLIENT_ID, Util.getClientId(context));

			RestClient client;
			client = createRestClient(pathUrl);
			try {
				// Redirects are not followed so that the Set-Cookie headers of the first response
				// can be read.
				client.getUrlConnection().setInstanceFollowRedirects(false);
				response = client.connect();
				
				Map<String, List<String>> map = client.getUrlConnection().getHeaderFields();

				cookies = map.get("Set-Cookie");
				if(cookies != null){
					// A new lock starts without values from an earlier session's update responses.
					updateIdValue = null;
					updateEncrValue = null;
					updateSeqValue = null;
					for(String c : cookies){
						// Cookies are matched by name prefix.
						if(c.startsWith(LOCK_CTRL_KEY)){
							concurrencyHeartbeatInterval = Integer.valueOf(getValueFromCookieKey(c, HEARTBEAT_SECONDS_PARAM));
							updateBaseUrl = getValueFromCookieKey(c, UPDATE_URL_PARAM);
							unlockBaseUrl = getValueFromCookieKey(c, UNLOCK_URL_PARAM);
							lockCtrlValue = c;
						} else if (c.startsWith(LOCK_ENCR_LEY)){
							lockEncrValue = c;
						} else if (c.startsWith(LOCK_ID_KEY)){
							lockIdValue = c;
						}
					}
					L.e("cookies: " + cookies.toString() + 
							" concurrencyHeartbeatInterval: " + concurrencyHeartbeatInterval + 
							" updateBaseUrl: " + updateBaseUrl + 
							" unlockBaseUrl: " + unlockBaseUrl + 
							" lockCtrlValue: " + lockCtrlValue + 
							" lockEncrValue" + lockEncrValue +
							" lockIdValue: " + lockIdValue);
					client.getUrlConnection().getHeaderField("Location");
				}
			} catch (Exception e) {
				response = null;
			}
		}
		
		return response;
	}

	@Override
	public void stopConcurrencyUpdate(final Context context, final OnConcurrencyRequestListener concurrencyUnlockedListener) {
		// A null context does nothing, not even cancel the timer.
		if(context != null) {
			if (concurrencyTimer != null) {
				concurrencyTimer.cancel();
				// Clearing the field also makes a tick that has already started, but has not yet
				// checked it, skip its request.
				concurrencyTimer = null;
			}
			
			if(unlockBaseUrl != null) {
				// A slash is added only when missing, so base URLs ending in c and in c/ both end
				// up as c/web/Concurrency/unlock.
				String emptyString = (!unlockBaseUrl.endsWith("/")) ? "/" : "";
				PathUrl pathUrl = new PathUrl("").setBaseUrl(unlockBaseUrl + emptyString + CONCURRENCY_UNLOCK);
				
				// The unlock is sent only if a lock supplied an unlock URL, and sending it cancels
				// any update still in flight.
				excecuteConcurrencyRequest(context, pathUrl, concurrencyUnlockedListener);
			}
		}
	}

	/**
	 * Keeps at most one tracked request: the previous one is cancelled with interruption, and a
	 * cancelled AsyncTask never reaches onPostExecute, so its listener is not told.
	 */
	private void excecuteConcurrencyRequest (final Context context, PathUrl pathUrl, final OnConcurrencyRequestListener concurrencyRequestListener) {
		if(concurrencyRequest != null) {
			concurrencyRequest.cancel(true);
		}
		if(concurrencyRequestListener == null){
			concurrencyRequest = new ConcurrencyRequest (context);
		}else{
			concurrencyRequest = new ConcurrencyRequest (context, concurrencyRequestListener);
		}
		concurrencyRequest.execute(pathUrl);
	}

	private PathUrl addParams (final Context context, PathUrl pathUrl) {
		pathUrl.addQueryParam("_clientId", Util.getClientId(context));
		// The id and the sequence token both come from the LockId cookie, and the encrypted lock
		// from the LockEncr cookie, unless an update reply has replaced them.
		pathUrl.addQueryParam("_id", (updateIdValue == null) ? getValueFromCookieKey(lockIdValue, ID_PARAM) : updateIdValue);
		pathUrl.addQueryParam("_sequenceToken", (updateSeqValue == null) ? getValueFromCookieKey(lockIdValue, SEQUENCE_TOKEN_PARAM) : updateSeqValue);
		pathUrl.addQueryParam("_encryptedLock", (updateEncrValue == null) ? getValueFromCookieKey(lockEncrValue, ENCRYPTED_LOCK_PARAM) : updateEncrValue);
		pathUrl.addQueryParam("schema", "1.0");
		pathUrl.addQueryParam("form", "json");
		return pathUrl;
	}

	@Override
	public void initTimedIntervalConcurrencyUpdate(final Context context) {
		concurrencyFailedUpdates = 0;
		
		TimerTask concurrencyTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (concurrencyTimer != null) {
					String emptyString = (updateBaseUrl == null || !updateBaseUrl.endsWith("/")) ? "/" : "";
					PathUrl pathUrl = new PathUrl("").setBaseUrl(updateBaseUrl + emptyString + CONCURRENCY_UPDATE);
					excecuteConcurrencyRequest(context, pathUrl, new OnConcurrencyRequestListener () {

						@Override
						public void concurrencyRequestFinished(Boolean success) {
							if(!success){
								concurrencyFailedUpdates++;
								
								// With the limit of 2, one failure is tolerated; a second in a row
								// stops the updates and sends an unlock without a listener.
								if(concurrencyFailedUpdates >= CONCURRENCY_MAX_FAILED_UPDATES){
									stopConcurrencyUpdate (context, null);
									if(context instanceof MainActivity){
									}
								}
							} else {
								concurrencyFailedUpdates = 0;
							}
						}
					});
				}

			}

			@Override
			public boolean cancel() {
				if(concurrencyRequest != null) {
					concurrencyRequest.cancel(true);
				}
				return super.cancel();
			}
		};
		concurrencyTimer = new Timer();
		// The first tick fires at once, and a heartbeat of 30 gives a 30,000 ms period. Timer
		// rejects a period of 0, so a lock with a heartbeat must have been parsed first.
		concurrencyTimer.schedule(concurrencyTimerTask, 0, concurrencyHeartbeatInterval * HEARTBEAT_MESURE);

	}

	private class ConcurrencyRequest extends AsyncTask<PathUrl, Void, Boolean> {

		private OnConcurrencyRequestListener concurrencyRequestListener;
		private Context context;

		public ConcurrencyRequest(final Context context) {
			this.context = context;
		}
		
		public ConcurrencyRequest (final Context context, final OnConcurrencyRequestListener concurrencyRequestListener) {
			this.context = context;
			this.concurrencyRequestListener = concurrencyRequestListener;
		}

		/**
		 * Any exception, such as a network failure, bad JSON or a missing key in updateResponse,
		 * is logged and yields false.
		 */
		@Override
		protected Boolean doInBackground(PathUrl... params) {
			try {
				// The lock values are read only now, once the request before this one has stored
				// the values that it got back.
				RestClient client = createRestClient(addParams(context, params[0]));
				client.addHeader("Content-Type", "application/json");
				Response response = client.connect();
				
				Log.i("ConcurrencyService", (response == null)? "null" : response.getText() + " ");
				// Only update requests, recognised by their path, parse the reply; an unlock is
				// judged by response success alone.
				if(params[0].toString().contains(CONCURRENCY_UPDATE) && response != null && response.isSuccess()) {
					JSONObject jsonObject = new JSONObject(response.getText());
					if(jsonObject.has("updateResponse") && jsonObject.getJSONObject("updateResponse") != null ) {
						updateEncrValue = jsonObject.getJSONObject("updateResponse").getString("encryptedLock");
						updateSeqValue = jsonObject.getJSONObject("updateResponse").getString(SEQUENCE_TOKEN_PARAM);
						updateIdValue = jsonObject.getJSONObject("updateResponse").getString(ID_PARAM);
					} else {
						L.e("No updateResponse in response json object");
						// A successful reply without updateResponse still counts as a failed
						// update.
						return false;
					}	
				}

				return (response != null) && response.isSuccess();
			} catch (Exception e) {
				Log.e("ConcurrencyService", e.toString(), e);
			}
			return false;
		}

		/**
		 * Runs on the UI thread, so the listener and its failure count are handled there.
		 */
		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			if(concurrencyRequestListener != null){
				concurrencyRequestListener.concurrencyRequestFinished(result);
			}
		}
	}
}
