/*
 * Wires the simulated player into the video implementation API for debugging. The constructor
 * attaches a full-size PerfectVideoImplementationView to the player view on its UI thread. It also
 * starts a timer that calls the media control's update() about 24 times a second. Most API methods
 * delegate to that control or return this object. Loading resets the control, fires a prepared
 * event at once and makes a dummy license call, while update(long) feeds the expected duration
 * that lets playback advance. DRM traffic is faked: the default service returns an empty license,
 * and an installed platform service gets an HTTP tool that only records the requested URL.
 */
package com.calbeto.adk.videokernel.impl.debug.perfect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.RawMetrics;
import com.calbeto.adk.videokernel.api.TimerUpdater;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.PlatformDrmServiceDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class PerfectVideoImplementation implements VideoImplementation, CanShowVideo, Lifecycle, TimerUpdater, RawMetrics {
    private final static int FRAMES_PER_SECOND = 24;
    /**
     * One twenty-fourth of a second is about 41.67 ms, which rounds to 42.
     */
    private final static long TIMER_INTERVAL = Math.round(1F / FRAMES_PER_SECOND * 1000);
    private final HasPlaybackStatusHandlerPerfectImpl playbackStatusHandler = new HasPlaybackStatusHandlerPerfectImpl();
    /**
     * A java.util.Timer runs its tasks on its own background thread, so update() runs off the UI
     * thread and races with control calls, which the media control guards by synchronizing.
     */
    private final Timer timer = new Timer();

    private HasDrmService hasDrmService = new HasDrmService() {
        @Override
        public DrmService getDrmService() {
            return new DrmService() {
                @Override
                public byte[] callLicenseServer(byte[] request) {
                    return new byte[0];
                }
            };
        }
    };

    static class HttpToolPerfectImpl implements PlatformDrmServiceDefaultImpl.HttpTool {
        private URL url;

        @Override
        public String get(URL url) throws IOException {
            // Records the last requested URL for getLastEntitlementsUrl() and returns null as the
            // response body.
            this.url = url;
            return null;
        }

        public URL getUrl() {
            return url;
        }
    }

    private final HttpToolPerfectImpl httpToolPerfect = new HttpToolPerfectImpl();
    private final ViewGroup playerView;
    private final PerfectVideoImplementationView view;
    private final MediaPlayerControlPerfectImpl mediaPlayerControl;

    public PerfectVideoImplementation(ViewGroup playerView, long seekTime, long loadTime) {
        this.playerView = playerView;
        view = new PerfectVideoImplementationView(playerView.getContext());
        mediaPlayerControl = new MediaPlayerControlPerfectImpl(view, playbackStatusHandler, seekTime, loadTime);

        // Posted so the view is added on the UI thread that owns playerView.
        playerView.post(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                PerfectVideoImplementation.this.playerView.addView(view);
            }
        });
        // Starts at once with no delay, so update() runs before any media is loaded.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mediaPlayerControl.update();
            }
        }, 0, TIMER_INTERVAL);
    }

    @Override
    public void loadMedia(URL mediaURI, String mimeType) {
        // Passes offset 0 and a null MIME type.
        loadMedia(mediaURI, 0, null);
    }

    @Override
    public void loadMedia(URL mediaURI, int offset, String mimeType) {
        mediaPlayerControl.load(offset);
        // Fired right after the reset and before the next timer tick, with the duration still -1
        // until update(long) sets one.
        playbackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<PlaybackPrepared>(new PlaybackPrepared()));
        try {
            hasDrmService.getDrmService().callLicenseServer(getClass().toString().getBytes());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void unload() {
        mediaPlayerControl.unload();
    }

    @Override
    public CanShowVideo asCanShowVideo() {
        return this;
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return this.mediaPlayerControl;
    }

    @Override
    public RawMetrics asRawMetrics() {
        return this;
    }

    @Override
    public TimerUpdater asTimerUpdater() {
        return this;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public HasPlaybackStatusHandler asPlaybackStatusHandler() {
        return this.playbackStatusHandler;
    }

    @Override
    public void show() {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hide() {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void destroy() {
        // Stops further timer ticks before marking the control destroyed, and then removes the
        // view on the UI thread. After this the control stays destroyed, so the object cannot be
        // reused.
        timer.cancel();
        mediaPlayerControl.destroy();
        playerView.post(new Runnable() {
            @Override
            public void run() {
                playerView.removeView(view);
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void update(long expectedMediaDuration) {
        // Called through asTimerUpdater(), for example by VideoImplementationTimer with the
        // largest content end time, which may be -1.
        mediaPlayerControl.setDuration(expectedMediaDuration);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayerControl.getCurrentPosition();
    }

    @Override
    public TextTrack[] getTextTracks() {
        return new TextTrack[0];
    }

    @Override
    public void setTextTrackByIndex(int index) {
    }

    public URL getLastEntitlementsUrl() {
        return httpToolPerfect.getUrl();
    }

    @Override
    public void setDrmService(HasDrmService service) {
        // Only a platform default service gets the recording HTTP tool; any other service is
        // stored unchanged.
        if (service.getDrmService() instanceof PlatformDrmServiceDefaultImpl) {
            ((PlatformDrmServiceDefaultImpl) service.getDrmService()).setHttpTool(httpToolPerfect);
        }
        this.hasDrmService = service;
    }

    @Override
    public LiveMediaPlayerControl asLiveMediaPlayerControl() {
        return this.mediaPlayerControl;
    }

    @Override
    public void setVolume(float volumeLevel){}

}
