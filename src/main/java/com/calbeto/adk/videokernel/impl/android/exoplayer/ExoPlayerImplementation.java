/*
 * Builds an ExoPlayer-based video backend inside a caller-supplied ViewGroup. It stacks a
 * SurfaceView, a black shutter view and a subtitle layout, then replaces the whole DemoPlayer on
 * every load, always building it on the main looper. Each new player is handed to the surface
 * callback, the caption handler, the layout listener and the show/hide helper. Control and
 * live-control requests are answered by a single ExoMediaPlayerControlWrapper that outlives the
 * players. Construction also installs a process-wide default CookieHandler.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.texttracks.util.TextTracksUtil;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.RawMetrics;
import com.calbeto.adk.videokernel.api.TimerUpdater;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.DemoPlayerBuilder;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.OnLayoutChangeListenerDefaultImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.RendererBuilderFactory;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.TextTracksCuesHandler;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.DemoPlayerListener;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.ShowHideExoImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.SurfaceViewLifecycle;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;
import com.calbeto.util.log.debug.Debug;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.Collections;

public class ExoPlayerImplementation implements VideoImplementation {

	/**
	 * Positions within this distance of the load offset count as "at start" in show(); with offset
	 * 0, a position of 80 is at start and 150 is not.
	 */
	private static final int START_OFFSET_MAX_DIFF = 100;
	/**
	 * Shared by every instance and installed as the JVM-wide default cookie handler, so it affects
	 * all java.net HTTP traffic in the process, not only this player's.
	 */
	private static final CookieManager defaultCookieManager;

	static {
		defaultCookieManager = new CookieManager();
		defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	private final LifecycleDefaultImpl lifecycle;
	HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler = new HasPlaybackStatusHandlerDefaultImpl();
	/**
	 * Set by destroy on whatever thread calls it, and read in newDemoPlayer, which may run later
	 * on the main thread through a posted Runnable.
	 */
	private volatile boolean destroyed = false;
	private final boolean enableAudio;

	private final View playerContainer;
	private final SurfaceViewLifecycle callback;
	private long onPauseCurrentPosition = -1;
	private boolean onPauseIsPlaying;

	private DrmService drmService = new DrmService() {
		@Override
		public byte[] callLicenseServer(byte[] keyRequest) throws Exception {
			return new byte[0];
		}
	};

	/**
	 * Reads drmService on every call, so a service supplied later through setDrmService is
	 * returned from then on, even though the factory got this holder at construction.
	 */
	private final HasDrmService hasDrmService = new HasDrmService() {
		@Override
		public DrmService getDrmService() {
			return drmService;
		}
	};

	ShowHideExoImpl showHide;
	ExoMediaPlayerControlWrapper playerCtrlWrap;

	private DemoPlayer player;

	private final TextTracksCuesHandler captionListener;
	private final SubtitleLayout subtitleLayout;
	private final View shutter;
	/**
	 * While true, each new player raises the black shutter; hide() clears it.
	 */
	private boolean playerShown = true;
	/**
	 * Stays true until show() runs at or near the start offset.
	 */
	private boolean firstShow = true;
	/**
	 * -1 until the first load; show() compares the player position against it.
	 */
	private int offset = -1;
	/**
	 * Kept so that every newly built player gets the last volume set, including one set before any
	 * load.
	 */
	private float volume = 1.0f;
	private String currentUrl;
	private String currentMimeType;
	DemoPlayerBuilder builder;
	private final OnLayoutChangeListenerDefaultImpl onLayoutChangeListener;

	public ExoPlayerImplementation(ViewGroup viewGroup, Context activity) {
		this(viewGroup, activity, false);
	}

	public ExoPlayerImplementation(ViewGroup viewGroup, Context activity, boolean enableAudio) {
		CookieHandler currentHandler = CookieHandler.getDefault();
		// The default is replaced only when it differs, so repeated construction does not reset
		// it.
		if (currentHandler != defaultCookieManager) {
			CookieHandler.setDefault(defaultCookieManager);

		}
		this.enableAudio = enableAudio;
		lifecycle = new LifecycleDefaultImpl();

		playerContainer = new SurfaceView(viewGroup.getContext());
		callback = new SurfaceViewLifecycle(viewGroup, playerContainer);
		((SurfaceView) playerContainer).getHolder().addCallback(callback);

		showHide = new ShowHideExoImpl(activity, playerContainer);
		playerCtrlWrap = new ExoMediaPlayerControlWrapper(hasPlaybackStatusHandler);
		subtitleLayout = new SubtitleLayout(activity);

		shutter = new View(activity);
		shutter.setBackgroundColor(Color.BLACK);

		captionListener = new TextTracksCuesHandler(subtitleLayout, playerContainer);

		// One builder is made here and reused for every load.
		builder = new DemoPlayerBuilder(new RendererBuilderFactory(activity, hasDrmService), ((SurfaceView) playerContainer).getHolder(),
			playerCtrlWrap, hasPlaybackStatusHandler, captionListener);

		attachView(viewGroup, playerContainer, subtitleLayout, shutter);

		// player is still null at this point; the listener gets the real player later in
		// newDemoPlayer through setPlayer.
		onLayoutChangeListener = new OnLayoutChangeListenerDefaultImpl(player);
		viewGroup.addOnLayoutChangeListener(onLayoutChangeListener);
	}

	private void attachView(ViewGroup viewGroup, View playerContainer, SubtitleLayout subtitleLayout, View shutter) {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		playerContainer.invalidate();
		playerContainer.setVisibility(View.VISIBLE);

		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		// Index 0 puts the surface at the bottom, so the shutter and subtitle layout added next
		// are drawn over the video.
		viewGroup.addView(playerContainer, 0, lp);
		viewGroup.addView(shutter);
		viewGroup.addView(subtitleLayout);
	}

	@Override
	public void loadMedia(URL mediaURI, String mimeType) {
		loadMedia(mediaURI, 0, mimeType);
	}

	@Override
	public void loadMedia(URL mediaURI, int offset, String mimeType) {
		loadUrl(mediaURI.toString(), offset, mimeType);
	}

	private void loadUrl(final String url, final int offset, final String mimeType) {
		log("loadUrl: " + url + ", offset: " + offset + ", " + mimeType);
		// These fields are set at once even when player creation is deferred to the main thread
		// below.
		this.offset = offset;
		currentUrl = url;
		currentMimeType = mimeType;

		// The normalizer is reset before the old player is torn down or a new one is built.
		playerCtrlWrap.load();
		// Off the main thread, creation is posted, so loadUrl returns before the new player
		// exists, and the prepared event fires later on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Handler handler = new Handler(showHide.getVideoPlayerContainer().getContext().getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Captions of the previous media are cleared before the new player starts.
					captionListener.hideTextTrack();
					captionListener.onCues(Collections.<Cue>emptyList());
					player = newDemoPlayer(url, mimeType, offset);
					// Fired only after the player field holds the new player, which is null if
					// destroyed was set.
					hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<PlaybackPrepared>(new PlaybackPrepared()));
				}
			});
		} else {
			captionListener.hideTextTrack();
			captionListener.onCues(Collections.<Cue>emptyList());
			player = newDemoPlayer(url, mimeType, offset);
			hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<PlaybackPrepared>(new PlaybackPrepared()));
		}
	}

	private DemoPlayer newDemoPlayer(String url, String mimeType, int offset) {
		return newDemoPlayer(url, mimeType, offset, false);
	}

	private DemoPlayer newDemoPlayer(String url, String mimeType, int offset, boolean playWhenReady) {
		// The old player is released before the destroyed check, so a load that arrives after
		// destroy still tears down, then returns null.
		unload();
		if (destroyed) {
			return null;
		}
		// The shutter covers the surface while new media starts, but only if the video is
		// currently shown; it is posted so it runs on the view's thread.
		if (playerShown) {
			shutter.post(new Runnable() {
				@Override
				public void run() {
					shutter.setVisibility(View.VISIBLE);
				}
			});
		}

		DemoPlayer demoPlayer = builder.makeDemoPlayer(url, mimeType, offset, playWhenReady, enableAudio);
		demoPlayer.setVolume(volume);

		// From here on, every collaborator that held the previous player is pointed at the new
		// one.
		showHide.setPlayer(demoPlayer);

		DemoPlayerListener demoPlayerListener = new DemoPlayerListener(playerContainer, shutter);
		demoPlayer.addListener(demoPlayerListener);

		callback.setPlayer(demoPlayer);
		captionListener.setPlayer(demoPlayer);
		onLayoutChangeListener.setPlayer(demoPlayer);
		onLayoutChangeListener.setDemoPlayerListener(demoPlayerListener);

		return demoPlayer;
	}

	@Override
	public void unload() {
		// The control is cleared first, so wrapper calls during and after release fall back to
		// their defaults instead of reaching the released player.
		playerCtrlWrap.setMediaPlayerControl(null);
		if (player != null) {
			player.release();
			player.destroy();
		}
	}

	@Override
	public CanShowVideo asCanShowVideo() {
		return new CanShowVideo() {

			@Override
			public void show() {
				boolean atStart = false;
				boolean isSsaWithPreroll = false;
				if (player != null && player.getPlayerControl() != null) {
					// Decides whether to raise the shutter. If the player is within the offset
					// tolerance, or this is the first show, the shutter goes up. On a first show
					// far from the offset it does not, and firstShow stays true. For example,
					// offset 0 and position 30000 on first show gives atStart false and
					// isSsaWithPreroll true, so no shutter. With no player, both flags stay false
					// and only a first show raises it.
					atStart = Math.abs(player.getPlayerControl().getCurrentPosition() - offset) < START_OFFSET_MAX_DIFF;
					isSsaWithPreroll = !atStart && firstShow;
				}
				if ((firstShow || atStart) && !isSsaWithPreroll) {
					firstShow = false;
					shutter.post(new Runnable() {
						@Override
						public void run() {
							shutter.setVisibility(View.VISIBLE);
						}
					});
				}
				showHide.show();
				captionListener.updateTextTrackVisibility();
				playerShown = true;
			}

			@Override
			public void hide() {
				// Clearing playerShown also stops later loads from raising the shutter until
				// show() runs again.
				captionListener.hideTextTrack();
				showHide.hide();
				shutter.post(new Runnable() {
					@Override
					public void run() {
						shutter.setVisibility(View.GONE);
					}
				});
				playerShown = false;
			}
		};
	}

	@Override
	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	@Override
	public MediaController.MediaPlayerControl asMediaPlayerControl() {
		return playerCtrlWrap;
	}

	@Override
	public TimerUpdater asTimerUpdater() {
		return new TimerUpdater() {
			@Override
			public void update(long expectedMediaDuration) {
// no-op
			}
		};
	}

	@Override
	public View getView() {
		return showHide.getVideoPlayerContainer();
	}

	@Override
	public HasPlaybackStatusHandler asPlaybackStatusHandler() {
		return hasPlaybackStatusHandler;
	}

	@Override
	public RawMetrics asRawMetrics() {
		return new RawMetrics() {
			@Override
			public int getCurrentPosition() {
				// Reads the player's own control directly, bypassing the wrapper's normalizer; -1
				// when no player has been built.
				return player != null ? player.getPlayerControl().getCurrentPosition() : -1;
			}
		};
	}

	@Override
	public TextTrack[] getTextTracks() {
		TextTrack[] textTracks;
		if (player == null) {
			// Empty when no player exists; otherwise each text track is converted with its index,
			// which is the value setTextTrackByIndex expects.
			textTracks = new TextTrack[0];
		} else {
			textTracks = new TextTrack[player.getTrackCount(DemoPlayer.TYPE_TEXT)];
			for (int i = 0; i < textTracks.length; i++) {
				textTracks[i] = TextTracksUtil.mediaFormatToTextTrack(player.getTrackFormat(DemoPlayer.TYPE_TEXT, i), i);
			}
		}
		return textTracks;
	}

	@Override
	public void setTextTrackByIndex(int index) {
		captionListener.setTextTrackIdx(index);
	}

	@Override
	public void setDrmService(HasDrmService hasDrmService) {
		// Replaces the service behind the hasDrmService holder already given to the renderer
		// factory.
		this.drmService = hasDrmService.getDrmService();
	}

	@Override
	public LiveMediaPlayerControl asLiveMediaPlayerControl() {
		return playerCtrlWrap;
	}

	@Override
	public void setVolume(float volume) {
		this.volume = volume;
		if (player != null) {
			player.setVolume(volume);
		}
	}

	/**
	 * Methods synchronize on this inner instance, so destroy, onPause and onResume never overlap
	 * with each other.
	 */
	private class LifecycleDefaultImpl implements Lifecycle {

		@Override
		public synchronized void destroy() {
			log("destroy");
			// Set before unload, so a creation still posted to the main thread sees it and builds
			// no new player.
			destroyed = true;
			unload();
			playerCtrlWrap.destroy();

			if (player != null) {
				player.destroy();
			}
		}

		@Override
		public synchronized void onPause() {
			log("onPause");
			if (player != null) {
				// The snapshot is taken before the surface is detached.
				onPauseCurrentPosition = playerCtrlWrap.getCurrentPosition();
				onPauseIsPlaying = playerCtrlWrap.isPlaying();
				// Detaching the surface stops rendering while paused; onResume attaches the
				// holder's current surface again.
				player.setSurface(null);
			}
		}

		@Override
		public synchronized void onResume() {
			log("onResume");
			if (player != null) {
				player.setSurface(((SurfaceView) playerContainer).getHolder().getSurface());
			}
		}
	}

	private void log(String message) {
		Debug.get().info(message, getClass().getSimpleName());
	}
}
