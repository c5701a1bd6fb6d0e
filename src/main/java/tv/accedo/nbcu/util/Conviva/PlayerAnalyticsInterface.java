/*
 * Translates player events into Conviva state-manager calls. The constructor binds a player and
 * the shared state manager and stamps the player version and type. onPlayerStateChanged maps
 * playback states to BUFFERING, PLAYING, PAUSED or STOPPED and sends the duration once per
 * content, while updateError grades named errors as warnings or fatal. cleanup drops the manager
 * reference and re-arms the duration step; releasing the manager is left to
 * ConvivaSessionManager.releasePlayerStateManager.
 */
package tv.accedo.nbcu.util.Conviva;

import com.conviva.api.Client;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.calbeto.adk.Player;

public class PlayerAnalyticsInterface {

	/**
	 * Error names are matched case-insensitively in updateError; the two audio-track names are the
	 * only ones sent as warnings.
	 */
	public final static String PLAYER_ERROR = "Player Error";
	public final static String DRM_SESSION_MANAGER_ERROR = "Drm Session Manager Error";
	public final static String DECODER_INIT_ERROR = "Decoder Initialization Error";
	public final static String RENDERER_INIT_ERROR = "Render Initialization Error";
	public final static String CRYPTO_ERROR = "Crypto Error";
	public final static String LOAD_ERROR = "Load Error";
	public final static String AUDIO_TRACK_INIT_ERROR = "Audio Track Initialization Error";
	public final static String AUDIO_TRACK_WRITE_ERROR = "Audio Track Write Error";

	private PlayerStateManager mStateManager = null;
	private Player mPlayer = null;

	/**
	 * Makes the duration go out on the first PLAYING report only; cleanup resets it.
	 */
	private boolean isContentSet = false;

	public PlayerAnalyticsInterface(PlayerStateManager playerStateManager, Object player) throws Exception {

		// An early return leaves both fields null; later calls then throw inside their try blocks
		// and only log at DEBUG.
		if (playerStateManager == null) {
			Log("PlayerAnalyticsInterface(): Null playerStateManager argument", SystemSettings.LogLevel.ERROR);
			return;
		}
		if (player == null) {
			Log("PlayerAnalyticsInterface(): Null Player argument", SystemSettings.LogLevel.ERROR);
			return;
		}
		mPlayer = (Player) player;
		mStateManager = playerStateManager;

		// Player version and type are hardcoded
		mStateManager.setPlayerVersion("1.5.10");
		mStateManager.setPlayerType("ExoPlayer");
	}

	public void Log(String message, SystemSettings.LogLevel logLevel) {
		String TAG = "PlayerAnalyticsInterface";
		// Levels without a case are dropped silently.
		switch (logLevel) {
			case DEBUG:
				android.util.Log.d(TAG, message);
				break;

			case INFO:
				android.util.Log.i(TAG, message);
				break;

			case WARNING:
				android.util.Log.w(TAG, message);
				break;

			case ERROR:
				android.util.Log.e(TAG, message);
				break;

			default:
				break;
		}
	}

	public void updateBitrate(int bitrateKbps) {
	}

	public void updateError(String errorMsg) {
		try {
			// For example, "load error" matches LOAD_ERROR, so the state becomes STOPPED and then
			// a FATAL error is sent; an unlisted message goes out as FATAL with no state change.
			if(errorMsg.equalsIgnoreCase(AUDIO_TRACK_INIT_ERROR) || errorMsg.equalsIgnoreCase(AUDIO_TRACK_WRITE_ERROR)) {
				mStateManager.sendError(errorMsg, Client.ErrorSeverity.WARNING);
			}else {
				if(errorMsg.equalsIgnoreCase(PLAYER_ERROR) || errorMsg.equalsIgnoreCase(RENDERER_INIT_ERROR) || errorMsg.equalsIgnoreCase(LOAD_ERROR)) {
					mStateManager.setPlayerState(PlayerStateManager.PlayerState.STOPPED);
				}
				mStateManager.sendError(errorMsg, Client.ErrorSeverity.FATAL);
			}
		} catch (Exception e) {
			Log(e.toString(), SystemSettings.LogLevel.DEBUG);
		}
	}

	public void cleanup() {
		Log("PlayerAnalyticsInterface.Cleanup()", SystemSettings.LogLevel.DEBUG);
		mStateManager = null;
		isContentSet = false;
		if (mPlayer != null) {
			mStateManager = null;
		}
	}

	// playbackState uses ExoPlayer's numeric playback state values
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// Values other than 2 to 5 fall through with no update.
		switch (playbackState) {
			case 2:
				try {
					mStateManager.setPlayerState(PlayerStateManager.PlayerState.BUFFERING);
				} catch (Exception e) {
					Log("Player state exception", SystemSettings.LogLevel.DEBUG);
				}
				break;

			case 3:
				try {
					mStateManager.setPlayerState(PlayerStateManager.PlayerState.BUFFERING);
				} catch (Exception e) {
					Log("Player state exception", SystemSettings.LogLevel.DEBUG);
				}
				break;

			// With playWhenReady the state becomes PLAYING, otherwise PAUSED.
			case 4:
				try {
					if (playWhenReady) {
						mStateManager.setPlayerState(PlayerStateManager.PlayerState.PLAYING);
						if(!isContentSet) {
							// The duration is divided by 1000 before sending, so 125000 becomes
							// 125.
							mStateManager.setDuration(mPlayer.asMediaPlayerControl().getDuration() / 1000);
							isContentSet = true;
						}
					}
					else {
						mStateManager.setPlayerState(PlayerStateManager.PlayerState.PAUSED);
					}
				} catch (Exception e) {
					Log("Player state exception", SystemSettings.LogLevel.DEBUG);
				}
				break;

			case 5:
				try {
					mStateManager.setPlayerState(PlayerStateManager.PlayerState.STOPPED);
				} catch (Exception e) {
					Log("Player state exception", SystemSettings.LogLevel.DEBUG);
				}
				break;
		}
	}
}
