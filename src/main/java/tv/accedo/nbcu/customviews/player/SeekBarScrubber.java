/*
 * A seek bar that follows a media player and reports how far playback has got. A single-thread
 * executor runs an update task that resubmits itself. Each tick samples the player on that thread
 * and posts a runnable to the UI thread, which either disables the bar or sets its progress and
 * posts the current position on EventBus. Attach and detach recreate or shut down the executor,
 * and the first draw starts polling. A change listener posts one event for each percentage
 * milestone. During a touch scrub it stops posting them and seeks the player when the touch ends.
 */
package tv.accedo.nbcu.customviews.player;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.SeekBar;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.model.PlayerTimerChanged;
import tv.accedo.nbcu.model.SeekBarSeekingChanged;
import tv.accedo.nbcu.util.VideoOmnitureTrackObj;

public class SeekBarScrubber extends SeekBar {
	/**
	 * Taken off a seek target that lands on or past the end, in the same units as getDuration and
	 * seekTo.
	 */
	private static float DELAY_TIME = 500;

	/**
	 * One thread runs the update ticks one at a time. It is shut down on detach and replaced when
	 * the view is attached again.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private boolean running = true;
	/**
	 * True while an update chain is queued or running, so that repeated draws do not start a
	 * second chain.
	 */
	private boolean polling = false;

	private final SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener();
	private final UpdateRunnable updateRunnable = new UpdateRunnable();
	private final DisableRunnable disableRunnable = new DisableRunnable();
	private final ProgressRunnable progressRunnable = new ProgressRunnable();

	private MediaController.MediaPlayerControl mediaPlayerControl;
	/**
	 * Written on the executor thread and read by ProgressRunnable on the UI thread. It is in
	 * ten-thousandths of the duration.
	 */
	private float progress = 0f;

	/**
	 * One flag per milestone. Each event fires once per upward crossing and re-arms only when
	 * progress falls below 2.5% of the maximum.
	 */
	private boolean isOver25 = false;
	private boolean isOver50 = false;
	private boolean isOver75 = false;
	private boolean isOver90 = false;
	private boolean isOver95 = false;
	private boolean isOver98 = false;


	/**
	 * False from touch start to touch end, so milestones are not posted while the user drags.
	 */
	private boolean changeable = true;

	public SeekBarScrubber(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarScrubber(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public SeekBarScrubber(final Context context) {
		super(context);
	}

	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// The listener is attached and polling starts only once the view is drawn. Only one
		// update task chain runs at a time.
		setOnSeekBarChangeListener(seekBarChangeListener);
		if (!polling && !executor.isShutdown() && !executor.isTerminated()) {
			polling = true;
			executor.submit(updateRunnable);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		synchronized (this) {
			// A detached view had its executor shut down, so re-attaching needs a new one. Polling
			// then resumes at the next draw once the old chain has cleared polling.
			if (executor.isShutdown()) executor = Executors.newFixedThreadPool(1);
			running = true;
		}
	}

	public boolean isChangeable() {
		return changeable;
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		// Setting running under the lock means a tick that checks the flag later sees false and
		// does not resubmit. The thread ends after the tick in progress without blocking here.
		synchronized (this) {
			running = false;
			executor.shutdown();
		}

	}

	public void setMediaPlayerControl(final MediaController.MediaPlayerControl mpc) {
		mediaPlayerControl = mpc;
	}

	private class DisableRunnable implements Runnable {
		@Override
		public void run() {
			setEnabled(false);
		}
	}

	private class ProgressRunnable implements Runnable {
		@Override
		public void run() {
			setEnabled(true);
			// The runnable that posts this work also posts the events that start and stop
			// scrubbing, so they happen on the UI thread in posting order.
			setProgress(Math.round(progress));
			try {
				EventBus.getDefault().post(new PlayerTimerChanged(mediaPlayerControl.getCurrentPosition()));
			} catch (Exception e) {
			}
		}
	}

	private class UpdateRunnable implements Runnable {
		@Override
		public void run() {
			if (mediaPlayerControl != null) {
				if (mediaPlayerControl.getDuration() > 0) {
					final float duration = mediaPlayerControl.getDuration();
					final float runTime = mediaPlayerControl.getCurrentPosition();
					// For example, 30000 into 120000 gives 10000 × 0.25 = 2500.
					progress = 10000 * (runTime / duration);
					// View calls must run on the UI thread, so the result is posted rather than
					// applied here.
					post(progressRunnable);
				} else post(disableRunnable);

				try {
					// Sets the tick rate of about ten updates a second. With no player control the
					// sleep is skipped and the task resubmits at once.
					Thread.sleep(100);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Holding the view's lock here matches onDetachedFromWindow. Either the task resubmits
			// before shutdown, or it sees running as false and clears polling.
			synchronized (SeekBarScrubber.this) {
				if (running && !executor.isShutdown() && !executor.isTerminated()) executor.submit(updateRunnable);
				else polling = false;
			}
		}
	}

	private class SeekBarChangeListener implements OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progres, final boolean fromUser) {
			if (changeable) {
				// With a maximum of 10000, a progress of 2500 gives 0.25, which posts the 25%
				// event once.
				if (!isOver25 && ((float) Math.round(progres) / (float) getMax()) >= 0.25f) {
					EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoAction25"));
					isOver25 = true;
				} else if (((float) Math.round(progres) / (float) getMax()) < 0.025f)
					isOver25 = false;

				if (!isOver50 && ((float) Math.round(progres) / (float) getMax()) >= 0.5f) {
					EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoAction50"));
					isOver50 = true;
				} else if (((float) Math.round(progres) / (float) getMax()) < 0.025f)
					isOver50 = false;

				if (!isOver75 && ((float) Math.round(progres) / (float) getMax()) >= 0.75f) {
					EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoAction75"));
					isOver75 = true;
				} else if (((float) Math.round(progres) / (float) getMax()) < 0.025f)
					isOver75 = false;

				if (!isOver90 && ((float) Math.round(progres) / (float) getMax()) >= 0.9f) {
					EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoAction90"));
					isOver90 = true;
				} else if (((float) Math.round(progres) / (float) getMax()) < 0.025f)
					isOver90 = false;

				if (!isOver95 && ((float) Math.round(progres) / (float) getMax()) >= 0.95f) {
					EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoAction95"));
					isOver95 = true;
				} else if (((float) Math.round(progres) / (float) getMax()) < 0.025f)
					isOver95 = false;

				// The end milestone triggers at 99%. It also counts one watched video in Mixpanel.
				if (!isOver98 && ((float) Math.round(progres) / (float) getMax()) >= 0.99f) {
					EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoActionEnd"));
					MixpanelMan.getInstance().videosWatchedIncrement();
					isOver98 = true;
				} else if (((float) Math.round(progres) / (float) getMax()) < 0.025f)
					isOver98 = false;

			}
		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {
			L.e("scrub started");
			changeable = false;
			EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoActionScrub"));
			// The position is sent as a fraction of the maximum. For example, 5000 of 10000 is
			// 0.5.
			EventBus.getDefault().post(new SeekBarSeekingChanged(false,(double)seekBar.getProgress()/(double)seekBar.getMax()));
		}

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			L.e("scrub ended");
			if (mediaPlayerControl == null) {
				EventBus.getDefault().post(new SeekBarSeekingChanged(true,(double)seekBar.getProgress()/(double)seekBar.getMax()));
				changeable = true;
			} else {
				final int duration = mediaPlayerControl.getDuration();
				if (duration > 0) {
					// This assumes progress is in ten-thousandths, as UpdateRunnable produces. For
					// example, 7500 with a duration of 120000 seeks to 90000.
					final float progressValue = (float) seekBar.getProgress() / 10000;
					float seekPosition = duration * progressValue;

					// A drag to 10000 gives a target equal to the duration. It is moved back by
					// DELAY_TIME, so 120000 becomes 119500.
					if ((seekPosition >= duration) && (seekPosition > (duration - DELAY_TIME))) seekPosition -= DELAY_TIME;

					mediaPlayerControl.seekTo(Math.round(seekPosition));
				}
				EventBus.getDefault().post(new SeekBarSeekingChanged(true,(double)seekBar.getProgress()/(double)seekBar.getMax()));
				changeable = true;
			}
		}
	}
}
