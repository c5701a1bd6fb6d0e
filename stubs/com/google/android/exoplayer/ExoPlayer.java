// Stand-in for ExoPlayer v1 (r1.x; not served by Maven Central), only what the player library uses.
// It decodes nothing: a prepared player "plays" by moving its position over the media's length on
// the Android clock (SystemClock, so Robolectric's looper drives it), reports its states and errors
// to its listeners on the looper of the thread that created it, like the real player.
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance() {
            return new StandInExoPlayer();
        }
    }

    void addListener(Listener listener);

    void prepare(SampleSource source);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    int getPlaybackState();

    void release();
}
