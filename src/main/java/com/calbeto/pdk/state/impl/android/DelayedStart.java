package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds back the start of playback until player init is signalled. tryStartPlayback starts right
 * away once initReady has been called; before that, it starts a thread that waits up to 10 seconds
 * on a latch and then runs the start on the player thread. The flags hasStarted, isPausedCache and
 * isAdMode decide whether the start resumes playing or stays paused, and non-SSA ad mode cancels a
 * pending start. onReload replaces the latch, so each reload needs a fresh initReady.
 */
public class DelayedStart implements Lifecycle {
	private final List<HandlerRegistration> handlerRegistrations = new ArrayList<>();
	private Thread runningThread = null;
	/**
	 * Set only when playback is unpaused; it is read on the player thread inside the posted start.
	 */
	private volatile boolean hasStarted = false;
	private boolean isPausedCache = false;
	private boolean isAdMode = false;
	private HasPlaylistInfo hasPlaylistInfo;
	/**
	 * Volatile because onReload replaces it while a waiter thread may be reading it.
	 */
	private volatile CountDownLatch initLatch;

	private final HasPlayerThread hasPlayerThread;
	private final PlaybackPlayer playbackPlayer;
	private final PlayerStateStatusDispatch statusDispatch;

	DelayedStart(final HasPlayerThread hasPlayerThread, final PlaybackPlayer playbackPlayer,
				 final PlayerStateStatusDispatch statusDispatch, final HasPlaylistInfo hasPlaylistInfo) {
		this.hasPlaylistInfo = hasPlaylistInfo;
		this.initLatch = new CountDownLatch(1);

		this.hasPlayerThread = hasPlayerThread;
		this.playbackPlayer = playbackPlayer;
		this.statusDispatch = statusDispatch;

		// Also replaces the latch created above, so the object starts with a fresh count of 1 and
		// every flag reset.
		this.onReload();
	}

	public void onReload() {
		log("onReload");
		// Count 1 means not ready; initReady counts it down to 0, and isReadyToPlay checks for 0.
		this.initLatch = new CountDownLatch(1);
		this.hasStarted = false;
		this.isAdMode = false;
	}

	public void tryStartPlayback(int currentSmilIndex) {
		if(!isReadyToPlay()) {
			// wait up to 10 seconds for the player to finish init
			asyncWaitForReadyToPlay(10000L, currentSmilIndex);
		} else {
			tryResumePlayAndDispatch(currentSmilIndex);
		}
	}

	public void pausePlayback(boolean pause) {
		log("pausePlayback", "with value " + pause);

		// Only an unpause marks playback as started; pausing leaves hasStarted unchanged.
		if(!pause) {
			log("pausePlayback", "saving hasStarted 'true'");
			this.hasStarted = true;
		}

		playbackPlayer.pause(pause);
	}

	public void enterAdMode(boolean mainVideoWasPlaying) {
		log("enterAdMode", "wasPlaying value " + mainVideoWasPlaying);

		this.isAdMode = true;
		// Before the first start the cache is forced to unpaused so the later start plays; after
		// it, mainVideoWasPlaying false stores paused, so the resume stays paused.
		if(!hasStarted) {
			log("enterAdMode", "player has not started so forcing cache to unpause");
			this.isPausedCache = false;
		} else {
			this.isPausedCache = !mainVideoWasPlaying;
		}
	}

	public void initReady() {
		log("initReady");
		this.initLatch.countDown();
	}

	private boolean isReadyToPlay() {
		boolean ret = this.initLatch.getCount() == 0;
		log("isReadyToPlay", "returning " + ret);
		return ret;
	}

	private void asyncWaitForReadyToPlay(final long timeout, final Integer currentSmilIndex) {
		log("asyncWaitForReadyToPlay");
		// Clears ad mode at the start of the wait, so only ad mode entered during the wait aborts
		// the delayed start.
		this.isAdMode = false;
		Debug.get().info(String.format("DelayedStart, Starting delayed init thread with timeout of %s ms", timeout));
		// Interrupts an earlier waiter so that only the most recent index gets started; the
		// interrupted thread logs a warning and exits.
		if(runningThread != null) {
			runningThread.interrupt();
		}

		runningThread = new Thread(getTryWaitRunnable(timeout, currentSmilIndex));
		runningThread.start();
	}

	private Runnable getTryWaitRunnable(final long timeout, final Integer currentSmilIndex) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					tryWait(timeout, currentSmilIndex);
				} catch (InterruptedException e) {
					Debug.get().warn("PlayerStateAndroidImpl Thread got interrupted while waiting for player init complete");
				}
			}
		};
	}

	private void tryWait(final long timeout, final Integer currentSmilIndex) throws InterruptedException {
		// await returns false on timeout, and then nothing is started.
		if(this.initLatch.await(timeout, TimeUnit.MILLISECONDS)) {
			// The start is posted to the player thread, so pause and dispatch run there rather
			// than on the waiter thread.
			hasPlayerThread.getPlayerThread().asExecutorService().submit(new Runnable() {
				@Override
				public void run() {
					// isAdMode is read when the task runs, after the wait has ended.
					if(isAdMode && !hasPlaylistInfo.getPlaylistInfo().isSSA()) {
						log("asyncWaitForReadyToPlay", "triggered ready while in non-SSA Ad mode so aborting delayed start.");
					} else {
						log("asyncWaitForReadyToPlay", "Executing delayed start after player loaded.");
						tryResumePlayAndDispatch(currentSmilIndex);
					}
				}
			});
		} else {
			Debug.get().warn(String.format("PlayerStateAndroidImpl Timed out after %s ms, waiting for main video to load", timeout));
		}
	}

	private void tryResumePlayAndDispatch(int currentSmilIndex) {
		this.isAdMode = false;

		// Uses the cached paused state from enterAdMode, but before the first start it always
		// plays; for example, cache true and hasStarted false gives isPaused false.
		boolean isPaused = this.isPausedCache;

		if(!hasStarted) {
			log("tryResumePlayAndDispatch", "has not started yet so playing");
			isPaused = false;
		}

		log("tryResumePlayAndDispatch", "with index " + currentSmilIndex + " and isPaused " + isPaused);
		pausePlayback(isPaused);
		// Dispatched after the pause call, with the same isPaused value sent to the player.
		statusDispatch.startPlayback(currentSmilIndex, isPaused);
	}

	private void log(String method) {
		log(method, null);
	}

	private void log(String method, String message) {
		if (message != null) {
			Debug.get().info(method + " called, " + message.toString(), getClass().getSimpleName());
		} else {
			Debug.get().info(method + " called", getClass().getSimpleName());
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void destroy() {
		// Stops any pending delayed start so it cannot fire after destroy.
		if(runningThread != null) {
			runningThread.interrupt();
			runningThread = null;
		}

		for(HandlerRegistration handlerRegistration : handlerRegistrations) {
			handlerRegistration.removeHandler();
		}
	}
}
