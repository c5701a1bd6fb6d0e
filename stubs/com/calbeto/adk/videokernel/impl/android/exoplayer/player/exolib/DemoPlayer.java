// Player library (missing part, rewritten over the ExoPlayer v1 stand-in): one ExoPlayer with its
// media source, in the shape of the ExoPlayer demo player: a RendererBuilder supplies the source,
// listeners hear state changes, errors and video sizes, and the tracks are counted by type.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.view.Surface;
import android.widget.MediaController;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.PlayerControl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DemoPlayer implements ExoPlayer.Listener {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface InfoListener {
        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);
    }

    /** The builders here always build their source, so no internal error is ever reported. */
    public interface InternalErrorListener {
    }

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player = ExoPlayer.Factory.newInstance();
    private final PlayerControl playerControl = new PlayerControl(player);
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private SampleSource source;
    private boolean audioEnabled;
    private Format videoFormat;
    private CaptionListener captionListener;
    private InfoListener infoListener;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player.addListener(this);
    }

    public void prepare() {
        rendererBuilder.buildRenderers(this);
    }

    /** Called by the renderer builder with the media source it built. */
    public void onRenderers(SampleSource source, boolean audioEnabled) {
        this.source = source;
        this.audioEnabled = audioEnabled;
        player.prepare(source);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setCaptionListener(CaptionListener captionListener) {
        this.captionListener = captionListener;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setInternalErrorListener(InternalErrorListener internalErrorListener) {
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    /** The stand-in renders no picture, so the surface is not used. */
    public void setSurface(Surface surface) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /** The stand-in plays no sound, so the volume is not used. */
    public void setVolume(float volume) {
    }

    public int getTrackCount(int type) {
        return formatsOf(type).size();
    }

    public MediaFormat getTrackFormat(int type, int index) {
        return formatsOf(type).get(index);
    }

    /** Selects a track of a type (-1: none). The stand-in's tracks carry no cues; turning text off clears them. */
    public void setSelectedTrack(int type, int index) {
        if (type == TYPE_TEXT && index == -1 && captionListener != null) {
            captionListener.onCues(Collections.<Cue>emptyList());
        }
    }

    public Format getFormat() {
        return videoFormat;
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    public void release() {
        rendererBuilder.cancel();
        player.release();
    }

    /** Drops the listeners; a released player reports nothing more. */
    public void destroy() {
        listeners.clear();
        captionListener = null;
        infoListener = null;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_READY && videoFormat == null && getTrackCount(TYPE_VIDEO) > 0) {
            MediaFormat video = getTrackFormat(TYPE_VIDEO, 0);
            videoFormat = new Format(video.width, video.height);
            if (infoListener != null) {
                infoListener.onVideoFormatEnabled(videoFormat, 0, player.getCurrentPosition());
            }
            onVideoSizeChanged(video.width, video.height, 0, 1f);
        }
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    private List<MediaFormat> formatsOf(int type) {
        List<MediaFormat> formats = new ArrayList<MediaFormat>();
        int state = player.getPlaybackState();
        if (source == null || state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING) {
            return formats;
        }
        for (MediaFormat format : source.getFormats()) {
            if (typeOf(format) == type && (type != TYPE_AUDIO || audioEnabled)) {
                formats.add(format);
            }
        }
        return formats;
    }

    private static int typeOf(MediaFormat format) {
        if (format.mimeType.startsWith("video/")) {
            return TYPE_VIDEO;
        }
        return format.mimeType.startsWith("audio/") ? TYPE_AUDIO : TYPE_TEXT;
    }
}
