/*
 * Listens to one DemoPlayer and logs each state change with the seconds since startSession. Each
 * playback state is passed to the player-control wrapper, STATE_ENDED fires a completion event,
 * and errors are turned into PlaybackError events. setPlayerControl and setStatusHandler must be
 * called before the player sends any callback, because both fields are used without null checks.
 * startSession sets the time base and re-arms the single crypto retry.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.BehindLiveWindowException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Logs player state changes and errors and reports completion and errors to the status handler.
 */
public class ExoErrorHandler implements DemoPlayer.Listener {
    private static final String TAG = "ExoEventLogger";
    /**
     * The US locale fixes the decimal point and the digit grouping. With exactly two fraction
     * digits, 1234567 ms is logged as "1,234.57".
     */
    private static final NumberFormat TIME_FORMAT;

    static {
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
    }


    private final DemoPlayer player;
    private final SurfaceHolder surfaceHolder;

    /**
     * Stays zero until startSession runs. Before that, times are measured from device boot,
     * because SystemClock.elapsedRealtime counts from boot.
     */
    private long sessionStartTimeMs;
    /**
     * Set by the first crypto-caused error and cleared only by startSession, which limits a
     * session to one automatic re-prepare.
     */
    private boolean cryptoRetried;
    private ExoMediaPlayerControlWrapper playerControl;
    private HasPlaybackStatusHandlerDefaultImpl statusHandler;

    public ExoErrorHandler(DemoPlayer player, SurfaceHolder surfaceHolder) {
        this.player = player;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", "
                + getStateString(playbackState) + "]");
        // Every state is forwarded, and the ended flag is then adjusted for the preparing and
        // ended states only.
        this.playerControl.setState(playbackState);
        if (playbackState == ExoPlayer.STATE_PREPARING) {
            // A new prepare clears the ended flag, so the wrapper stops reporting ended once
            // playback restarts.
            this.playerControl.setEnded(false);
        }
        if (playbackState == ExoPlayer.STATE_ENDED) {
            this.playerControl.setEnded(true);
            statusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<PlaybackCompletion>(new PlaybackCompletion()));
        }
    }

    /**
     * The first crypto failure of a session, detected through the cause, triggers a fresh prepare
     * and resume instead of an error event; a repeated one falls through to the codes below.
     * Other errors map to PlaybackError codes: 2 for UnsupportedDrmException on
     * the exception itself, 4 for an HTTP response-code cause, 8 for a behind-live-window cause,
     * and 0 for anything else. The first matching branch wins.
     */
    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
        // The crypto check looks at the cause, not at e itself. The retry reuses the stored
        // surface holder and sets playWhenReady to true, whatever value the player was first built
        // with.
        if (e.getCause() instanceof MediaCodec.CryptoException && !cryptoRetried) {
            cryptoRetried = true;
            player.prepare();
            player.setSurface(surfaceHolder.getSurface());
            player.setPlayWhenReady(true);
            //TODO add a listener to ping the APP to display message about DRM error
        } else if (e instanceof UnsupportedDrmException) {
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(2, 0)));
        } else if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(4, 0)));
        } else if (e.getCause() instanceof BehindLiveWindowException) {
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(8, 0)));
        } else {
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + pixelWidthHeightRatio + "]");
    }

    private String getSessionTimeString() {
        // For example, a session started 2500 ms ago is logged as "2.50".
        return getTimeString(SystemClock.elapsedRealtime() - sessionStartTimeMs);
    }

    private String getTimeString(long timeMs) {
        // Float division turns milliseconds into seconds, so 61500 ms formats as "61.50".
        return TIME_FORMAT.format((timeMs) / 1000f);
    }

    /**
     * Maps each known ExoPlayer state to one letter for compact logs. Any other value becomes "?".
     */
    private String getStateString(int state) {
        String s;
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                s = "B";
                break;
            case ExoPlayer.STATE_ENDED:
                s = "E";
                break;
            case ExoPlayer.STATE_IDLE:
                s = "I";
                break;
            case ExoPlayer.STATE_PREPARING:
                s = "P";
                break;
            case ExoPlayer.STATE_READY:
                s = "R";
                break;
            default:
                s = "?";
                break;
        }
        return s;
    }

    public void setPlayerControl(ExoMediaPlayerControlWrapper playerControl) {
        this.playerControl = playerControl;
    }

    public void setStatusHandler(HasPlaybackStatusHandlerDefaultImpl statusHandler) {
        this.statusHandler = statusHandler;
    }

    /**
     * Must be called before the player starts sending callbacks, or the logged times and the retry
     * flag are wrong.
     */
    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        cryptoRetried = false;
        Log.d(TAG, "start [0]");
    }
}
