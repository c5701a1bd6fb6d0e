/*
 * Runs the app's startup sequence and reports the outcome in a PrefetchStatus. A location check
 * gates everything. Language, config and login setup follow. Only a logged-in user goes on to the
 * token refresh, contract, user-list and profile fetches and a social user-info request. Each
 * failure after the location check stamps lastInitTime, and isInitValid counts that stamp as valid
 * for one hour.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.restclient.Response;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.domain.PrefetchStatus;
import tv.accedo.nbcu.domain.theplatform.GigyaSignatureResponse;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;

public class AppInitService extends ServiceBase implements Service.IAppInitService{
	private static final long INIT_MAXAGE = 60*60*1000;//60minutes
	
	/**
	 * Stays 0 until a failing run stamps it, so isInitValid returns false until then: 0 plus
	 * 3,600,000 ms is far below any current clock value.
	 */
	private long lastInitTime = 0;

	@Override
	public PrefetchStatus init (Context context) {
		PrefetchStatus status = new PrefetchStatus();
		// A failed location check returns at once and does not stamp lastInitTime.
		if(!Service.geoBlock.fetchLocation(context))
			return status.setSuccess(false);
		
		Service.language.fetchLanguageAndTranslation(context);
		Service.config.fetchConfig(MainApplication.getContext());
		
		boolean isGigyaOk = Service.login.initGigya(context);
		if(!Service.login.silentLogin(context) && isGigyaOk){
		}
		
		//Only a logged in user gets a new token
		if(Service.userprofile.getUserEntry(context) == null || !NBCUSessionManager.isLoggedIn(Service.userprofile.getUserEntry(context).getUserName())){
			lastInitTime = System.currentTimeMillis();
			return status.setSuccess(false);
		}
		
		Response tokenResponse = Service.tokenService.refreshToken(context, null);
		if (tokenResponse == null || !tokenResponse.isSuccess()) {
			lastInitTime = System.currentTimeMillis();
			return status.setSuccess(false);
		}

		// A successful HTTP response can still carry an error body, so it is parsed as an Error
		// and checked before any user data is fetched.
		tv.accedo.nbcu.domain.Error error = tokenResponse.getGsonParsedText(tv.accedo.nbcu.domain.Error.class);
		if(error!=null && error.isError()){
			lastInitTime = System.currentTimeMillis();
			return status.setSuccess(false);
		}
		
		Service.subscription.getContractFromMpx(context);
		
		refreshUserlists (context);
		if(!Service.userprofile.fetchUserProfile(context)){
			lastInitTime = System.currentTimeMillis();
			return status.setSuccess(false);
		}
		
		// The user-info request is sent only when both the signature and the profile exist; its
		// reply is only logged and never changes the returned status.
		GigyaSignatureResponse gsr = Service.login.generateGigyaSignature(context);
		UserResponse.ProfileEntity pe = Service.userprofile.getUserProfile(context);
		if(gsr != null && pe != null){
			GSAPI.getInstance().sendRequest("socialize.getUserInfo", null, new GSResponseListener () {
				
				@Override
				public void onGSResponse(String method, GSResponse response, Object context) {
					if(response.getErrorCode() == 0){
						L.d(response.getLog());
					}else{
						L.d(response.getLog());
					}					
				}
			}, null);
		}
		
		//user in inited and valid
		NBCUSessionManager.setFirstLogin(Service.userprofile.getUserEntry(context).getUserName(), false);
		return status.setSuccess(true);
	}
	
	/**
	 * Fetches the playlist, favorites, search history and watch history lists in that order, each
	 * with its list id from the session manager, a type label and a token read anew for the call;
	 * no result is checked.
	 */
	private void refreshUserlists(Context context){
		Service.userList.fetchUserListItemsFromMpx(context,
				NBCUSessionManager.getPlaylistListId(), "playlist",
				Service.tokenService.getToken(context));
		Service.userList.fetchUserListItemsFromMpx(context,
				NBCUSessionManager.getFavoritesListId(), "favorites",
				Service.tokenService.getToken(context));
		Service.userList.fetchUserListItemsFromMpx(context,
				NBCUSessionManager.getSearchHistoryListId(), "searchHistory",
				Service.tokenService.getToken(context));
		Service.userList.fetchUserListItemsFromMpx(context,
				NBCUSessionManager.getWatchHistoryListId(), "watchHistory",
				Service.tokenService.getToken(context));
	}

	@Override
	public boolean isInitValid () {
		// For example, with lastInitTime at 1,000,000 ms the init counts as valid while the clock
		// reads below 4,600,000 ms.
		return lastInitTime+INIT_MAXAGE>System.currentTimeMillis();
	}

}
