/*
 * Keeps the user's session token alive by requesting a new one on a timer and storing the user
 * entry that comes back. Each token read and each successful refresh goes through initUpdate.
 * initUpdate cancels the running timer and any request in flight, works out a new interval from
 * the stored user entry, and schedules a repeating TimerTask. That task starts an AsyncTask
 * against the middleware refresh path, and its listener counts failures in a row, logging the user
 * out after two. Cookies are cached in memory and on disk outside this cycle, and refreshToken
 * does a blocking one-shot refresh that does not touch the timer.
 */
package tv.accedo.nbcu.service.implementation;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;

public class TokenService extends ServiceBase implements Service.ITokenService {
	private static final int REFRESH_TIME_BEFORE_EXPIRATION = 60 * 1000;
	private static final int MIN_REFRESH_TIME_IN_MILLIS = 60 * 1000;

	/**
	 * Multiplier for the delay and period passed to Timer.schedule; at 1 both stay in
	 * milliseconds.
	 */
	private static final int HEARTBEAT_MESURE = 1;

	private static final String STORAGE_COOKIES = "tokenservice.cookies";

	private static final String PATH_REFRESH_USER_TOKEN = "/user/refreshUserToken";

	private static final int TOKEN_MAX_FAILED_UPDATES = 2;

	private List<String> cookies;
	/**
	 * Start point for measuring elapsed time; it is set on the first initUpdate only and not reset
	 * in this class, so elapsed keeps growing across timer restarts.
	 */
	private Calendar calendar;
	private long tokenHeartbeatInterval;
	private Timer tokenRefreshTimer;
	private TokenRequest tokenRequest;

	/**
	 * Failed refreshes in a row; set back to 0 on every initUpdate and on each success.
	 */
	private int tokenFailedUpdates;

	@Override
	public List<String> getCookies(Context context) {
		// Reads from disk only while the in-memory copy is null, so a read that yields null is
		// tried again on the next call.
		if (cookies == null) {
			cookies = (List<String>) ObjectToFile.read(context, STORAGE_COOKIES);
		}

		return cookies;

	}

	@Override
	public void saveCookies(Context context, List<String> cookies) {
		this.cookies = cookies;

		// The in-memory list is replaced before the write, so a failed write loses only the stored
		// copy, not the current value.
		if (!ObjectToFile.write(context, cookies, STORAGE_COOKIES)) L.e("Cookies were not saved");
	}

	@Override
	public String getToken(Context context) {
		String tspToken = Service.userprofile.getUserEntry(context).getToken();
		// Every token read restarts the refresh schedule with a full interval, so frequent reads
		// push the next refresh further out.
		onTokenInteraction(context, false);

		return tspToken;
	}

	private void onTokenInteraction(Context context, boolean tryImmediately) {
		initUpdate(context, tryImmediately);
	}

	@Override
	public synchronized void stopUpdate(Context context) {
		// A null context returns before anything is cancelled.
		if (context == null) return;

		if (tokenRefreshTimer != null) {
			tokenRefreshTimer.cancel();
			tokenRefreshTimer = null;
		}

		if (tokenRequest != null) tokenRequest.cancel(true);

	}

	@Override
	public synchronized void initUpdate(final Context context, boolean tryImmediately) {
		// Cancelling first keeps at most one timer and one tracked request at a time.
		stopUpdate(context);

		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
		}
		tokenFailedUpdates = 0;

		// Calculate the minimum interval from IdleTimeout and Duration.
		long duration = Service.userprofile.getUserEntry(context).getDuration();
		long now = System.currentTimeMillis();
		long startMillis = calendar.getTimeInMillis();
		long elapsed = now - startMillis;
		long timeUntilDurationEnds = duration - elapsed;

		// Minimum of IdleTimeout and the time left until Duration ends.
		tokenHeartbeatInterval = Math.min(Service.userprofile.getUserEntry(context).getIdleTimeout(), timeUntilDurationEnds);
		// Subtract some arbitrary time (used for renewing early)
		tokenHeartbeatInterval -= REFRESH_TIME_BEFORE_EXPIRATION;
		// Example: a duration of 3,600,000 with 600,000 elapsed leaves 3,000,000; with an idle
		// timeout of 1,800,000 the minimum is 1,800,000, and minus 60,000 gives 1,740,000. A
		// minimum of 90,000 would give 30,000, which is raised to the 60,000 floor.
		if (tokenHeartbeatInterval < MIN_REFRESH_TIME_IN_MILLIS) tokenHeartbeatInterval = MIN_REFRESH_TIME_IN_MILLIS;

		TimerTask tokenRefreshTask = new TimerTask() {
			@Override
			public void run() {
				// Uses the same monitor as the synchronized methods, so a tick cannot run in the
				// middle of stopUpdate; the null check makes a tick that loses the race with a
				// stop do nothing.
				synchronized (TokenService.this) {
				if (tokenRefreshTimer != null) {
					excecuteTokenRequest(context, new Service.ITokenService.OnTokenRequestListener() {
						@Override
						public void tokenRequestFinished(Boolean success) {
							if (!success) {
								tokenFailedUpdates++;

								// With a limit of 2, two failures in a row stop the timer, mark
								// the user logged out in the session manager and finish the
								// context if it is an Activity.
								if (tokenFailedUpdates >= TOKEN_MAX_FAILED_UPDATES) {
									stopUpdate(context);
									NBCUSessionManager.setLoggedIn(Service.userprofile.getUserEntry(context).getUserName(), false);

									if (context instanceof Activity) ((Activity) context).finish();
								}
							} else {
								tokenFailedUpdates = 0;
								L.d("Token updated");
							}

						}

					});

				}
				}
			}

			@Override
			public boolean cancel() {
				// Cancelling the task also cancels whatever request is in flight.
				if (tokenRequest != null) tokenRequest.cancel(true);

				return super.cancel();
			}

		};

		tokenRefreshTimer = new Timer();
		// With tryImmediately the first refresh runs at once, otherwise after one interval; after
		// that it repeats every interval until the timer is cancelled.
		tokenRefreshTimer.schedule(tokenRefreshTask, tryImmediately ? 0 * HEARTBEAT_MESURE : tokenHeartbeatInterval * HEARTBEAT_MESURE, tokenHeartbeatInterval * HEARTBEAT_MESURE);

	}

	private synchronized void excecuteTokenRequest(Context context, OnTokenRequestListener tokenRequestListener) {
		// Only the newest request is tracked, so an older one still running is cancelled instead
		// of being left to report.
		if (tokenRequest != null) {
			tokenRequest.cancel(true);
		}
		if (tokenRequestListener == null) {
			tokenRequest = new TokenRequest(context);
		} else {
			tokenRequest = new TokenRequest(context, tokenRequestListener);
		}
		tokenRequest.execute();

	}

	private class TokenRequest extends AsyncTask<PathUrl, Void, Response> {
		private Context context;
		private OnTokenRequestListener tokenRequestListener;

		public TokenRequest(Context context) {
			this.context = context;
		}

		public TokenRequest(Context context, OnTokenRequestListener tokenRequestListener) {
			this.context = context;
			this.tokenRequestListener = tokenRequestListener;
		}

		@Override
		protected Response doInBackground(PathUrl... params) {
			// The params are ignored and the URL is built from the context; any exception is
			// logged and yields null, which onPostExecute treats as a failure.
			Response res = null;

			try {
				PathUrl url = createMiddleWarePathUrl(context, PATH_REFRESH_USER_TOKEN);
				RestClient rest = createRestClientForMiddleWare(context, url).setMethod(RestClient.Method.GET);
				res = rest.connect();

			} catch (Exception e) {
				Log.e("TokenService", e.toString(), e);
			}

			return res;
		}

		@Override
		protected void onPostExecute(Response res) {
			// execute callback

			super.onPostExecute(res);
			// Success needs a successful response whose body, parsed as an Error, is absent or not
			// flagged as an error; the listener gets the result before the user entry is stored.
			tv.accedo.nbcu.domain.Error error = (res != null && res.isSuccess()) ? res.getGsonParsedText(tv.accedo.nbcu.domain.Error.class) : null;
			boolean success = res != null && res.isSuccess() && (error == null || !error.isError());
			if (tokenRequestListener != null) {
				tokenRequestListener.tokenRequestFinished(success);
			}

			if (res != null && res.isSuccess()) {
				if (success) {
					UserResponse userResponse = res.getGsonParsedText(UserResponse.class);

					Service.userprofile.storeUserEntry(context, userResponse.getUser());
					// Restarting through onTokenInteraction works out the interval again from the
					// newly stored entry and resets the failure count.
					onTokenInteraction(context, false);

				}
			}

		}
	}

	@Override
	public Response refreshToken(Context context, OnTokenRequestListener tokenRequestListener) {
		Response res = null;
		try {
			PathUrl url = createMiddleWarePathUrl(context, PATH_REFRESH_USER_TOKEN);
			RestClient rest = createRestClientForMiddleWare(context, url).setMethod(RestClient.Method.GET);
			res = rest.connect();
			if (res != null && res.isSuccess()) {
				tv.accedo.nbcu.domain.Error error = res.getGsonParsedText(tv.accedo.nbcu.domain.Error.class);
				if (error == null || !error.isError()) {
					UserResponse userResponse = res.getGsonParsedText(UserResponse.class);
					Service.userprofile.storeUserEntry(context, userResponse.getUser());
				} else {
					res = null;
				}
			} else {
				res = null;
			}
		} catch (Exception e) {
			Log.e("TokenService", e.toString(), e);
			res = null;
		}

		return res;
	}

}
