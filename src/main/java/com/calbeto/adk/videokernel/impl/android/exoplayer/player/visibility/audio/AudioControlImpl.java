/*
 * Mutes and unmutes the device music stream through the system AudioManager, and does nothing when
 * the stream already looks to be in the requested state.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioControlImpl implements AudioControl {

    private final AudioManager audioManager;

    public AudioControlImpl(Context context) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void mute() {
        if (!isMuted()) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    @Override
    public void unmute() {
        if (isMuted()) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    private boolean isMuted() {
        // Treats a music-stream volume of zero or less as muted, so mute() skips the call when the
        // volume is already zero.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
    }
}
