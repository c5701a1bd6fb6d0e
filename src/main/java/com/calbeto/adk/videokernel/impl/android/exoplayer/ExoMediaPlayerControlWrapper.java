/*
 * Wraps a player's MediaPlayerControl, which is set and replaced after construction, so that
 * callers always have a control object even before a player exists. Most calls go to the wrapped
 * control when it is set; otherwise they log a warning and return -1 or false. Start, pause, seek
 * and load are also reported to an ExoPauseNormalizer, which answers getCurrentPosition by reading
 * positions through a SeekProxyMonitor that performs the seeks. Start and pause fire PlaybackInfo
 * events on the shared status handler. Live detection relies on the player state and HLS chunk
 * source pushed in from outside through setState and setChunkSource.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer;

import android.annotation.TargetApi;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.ExoPauseNormalizer;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.SeekProxyMonitor;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

public class ExoMediaPlayerControlWrapper implements MediaController.MediaPlayerControl, LiveMediaPlayerControl, Lifecycle {

	/**
	 * Told about every start, pause, seek and load, and getCurrentPosition answers through it
	 * rather than straight from the control.
	 */
	private final ExoPauseNormalizer exoPauseNormalizer;
	/**
	 * Pushed in through setEnded; while true, isPlaying reports false whatever the control says.
	 */
	private boolean ended = false;

	private HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler;
	private MediaController.MediaPlayerControl control;
	private HlsChunkSource chunkSource;
	private SeekProxyMonitor seekProxyMonitor;
	/**
	 * Last ExoPlayer state pushed in through setState; it stays 0 until set, so isLive and
	 * isPlaying treat the player as neither ready nor buffering until then.
	 */
	private int state;

	public ExoMediaPlayerControlWrapper(HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler) {
		exoPauseNormalizer = new ExoPauseNormalizer();
		this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
		seekProxyMonitor = new SeekProxyMonitor(this.hasPlaybackStatusHandler);
	}

	/**
	 * Null is accepted and puts most methods back on their -1/false defaults. The monitor is reset
	 * so seek state from the previous control does not carry over, and the normalizer is pointed
	 * at the monitor for positions.
	 */
	public void setMediaPlayerControl(MediaController.MediaPlayerControl control) {
		this.control = control;
		seekProxyMonitor.setControl(control);
		seekProxyMonitor.reset();
		exoPauseNormalizer.setHasCurrentPosition(new ExoPauseNormalizer.HasCurrentPosition() {
			@Override
			public int getCurrentPosition() {
				return seekProxyMonitor.getCurrentPosition();
			}
		});
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	@Override
	public void start() {
		logCalled("start");
		exoPauseNormalizer.start();

		if (control != null) {
			control.start();
			// The PLAYING event carries the duration at this moment, which is -1 if the control
			// reports none.
			hasPlaybackStatusHandler.getOnInfoHandler().fireEvent(new ValueChangeEvent<PlaybackInfo>(new PlaybackInfo(getDuration(), PlaybackInfo.PlaybackState.PLAYING)));

		} else {
			logIgnoring("start");
		}
	}

	@Override
	public void pause() {
		logCalled("pause");
		// The normalizer is told about the pause even when no control is set.
		exoPauseNormalizer.pause();

		if (control != null) {
			control.pause();
			hasPlaybackStatusHandler.getOnInfoHandler().fireEvent(new ValueChangeEvent<PlaybackInfo>(new PlaybackInfo(getDuration(), PlaybackInfo.PlaybackState.PAUSING)));

		} else {
			logIgnoring("pause");
		}
	}

	@Override
	public int getDuration() {
		int retVal = -1;
		if (control != null) {
			retVal = control.getDuration();
		} else {
			logIgnoring("getDuration");
		}
		logCalled("getDuration", retVal, LogLevel.DEBUG);
		return retVal;
	}

	@Override
	public int getCurrentPosition() {
		int retVal = -1;
		if (control != null) {
			// Position comes through the normalizer and monitor, not control.getCurrentPosition,
			// so it can differ from the raw player value.
			retVal = exoPauseNormalizer.getCurrentPosition();
		} else {
			logIgnoring("getCurrentPosition");
		}
		logCalled("getCurrentPosition", retVal, LogLevel.DEBUG);
		return retVal;
	}

	@Override
	public void seekTo(int position) {
		logCalled("seekTo " + position);
		// On a live stream only a seek to 0 is allowed; for example, seekTo(5000) returns here
		// without notifying the normalizer.
		if (isLive() && position != 0) {
			logIgnoring("seekTo is called on live with non zero position. Ignoring.");
			return;
		}
		logCalled("seekTo " + position);
		// Runs before the null check, so the normalizer records the seek even when there is no
		// control to carry it out.
		exoPauseNormalizer.seek();

		if (control != null) {
			// The monitor holds the same control given in setMediaPlayerControl and performs the
			// actual seek.
			seekProxyMonitor.seekTo(position);
		} else {
			logIgnoring("seekTo");
		}
	}

	@Override
	public boolean isPlaying() {
		boolean retval = false;
		if (control != null) {
			if (!ended) {
				if (isLive()) {
					// For live streams the control's own playing flag is not enough: the state
					// must also be READY, so a live stream that is BUFFERING reports false.
					if (control.isPlaying() && state == ExoPlayer.STATE_READY)
						retval = true;
					else retval = false;
				} else retval = control.isPlaying();
			}
		} else {
			logIgnoring("isPlaying");
		}
		logCalled("isPlaying", retval, LogLevel.DEBUG);
		return retval;
	}

	@Override
	public int getBufferPercentage() {
		int retVal = -1;
		if (control != null) {
			retVal = control.getBufferPercentage();
		} else {
			logIgnoring("getBufferPercentage");
		}
		logCalled("getBufferPercentage", retVal, LogLevel.INFO);
		return retVal;
	}

	@TargetApi(5)
	@Override
	public boolean canPause() {
		boolean retval = false;
		if (control != null) {
			retval = control.canPause();
		} else {
			logIgnoring("canPause");
		}
		logCalled("canPause", retval, LogLevel.INFO);
		return retval;
	}

	@TargetApi(5)
	@Override
	public boolean canSeekBackward() {
		boolean retval = false;
		if (control != null) {
			retval = control.canSeekBackward();
		} else {
			logIgnoring("canSeekBackward");
		}
		logCalled("canSeekBackward", retval, LogLevel.INFO);
		return retval;
	}

	@TargetApi(5)
	@Override
	public boolean canSeekForward() {
		boolean retval = false;
		if (control != null) {
			retval = control.canSeekForward();
		} else {
			logIgnoring("canSeekForward");
		}
		logCalled("canSeekForward", retval, LogLevel.INFO);
		return retval;
	}

	@TargetApi(18)
	@Override
	public int getAudioSessionId() {
		int retVal = -1;
		if (control != null) {
			retVal = control.getAudioSessionId();
		} else {
			logIgnoring("getAudioSessionId");
		}
		logCalled("getAudioSessionId", retVal, LogLevel.INFO);
		return retVal;
	}

	/**
	 * Passes the start offset straight to the monitor, with no control check.
	 */
	public void initSeek(int offset){
		seekProxyMonitor.initSeek(offset);
	}

	public void load(){
		// Called by loadUrl before each new player is built, so the normalizer starts fresh for
		// the new media.
		exoPauseNormalizer.load();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void destroy() {
		// Only the seek monitor is torn down; the wrapped control is left untouched.
		seekProxyMonitor.destroy();
	}

	public void setState(int state){this.state = state;}

	public void setChunkSource(HlsChunkSource chunkSource){this.chunkSource = chunkSource;}

	@Override
	public boolean isLive() {
		// When a chunk source is known and the state is READY or BUFFERING, its live flag decides.
		// Otherwise a heuristic applies: a control that is playing with duration 0 and raw
		// position 0 counts as live. For example, no chunk source, isPlaying true, duration 0 and
		// position 0 gives true. With no control the result is false.
		boolean live = false;
		if (control != null)
			if (chunkSource != null && (state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_BUFFERING)){
				live =  chunkSource.isLive();
			}
			else if(control.isPlaying() && control.getDuration() == 0 && control.getCurrentPosition() == 0 && (chunkSource == null || state != ExoPlayer.STATE_READY)){
				live = true;
			}
		return live;
	}

	private enum LogLevel{INFO, DEBUG};

	private void logCalled(String method){
		logCalled(method,null,LogLevel.INFO);
	}

	/**
	 * Boxed int or boolean results are never null, so the "returning" form appears for every
	 * caller except the one-argument overload.
	 */
	private void logCalled(String method, Object retVal, LogLevel level){
		String logStr;
		if(retVal != null){
			logStr = method +" called and returning " + retVal.toString();
		}
		else{
			logStr = method +" called";
		}
		switch(level){
			case INFO:
				Debug.get().info(logStr,getClass().getSimpleName());
				break;
			case DEBUG:
				Debug.get().debug(logStr,getClass().getSimpleName());
				break;
			default: //swallow
		}
	}

	private void logIgnoring(String method){
		Debug.get().warn(method + " called but ignoring",getClass().getSimpleName());
	}
}
