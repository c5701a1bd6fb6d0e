/*
 * Content control that maps positions between the chapter timeline and the video kernel. Position
 * reads pass the kernel position through the content monitor, seeks go through the monitor to find
 * the content change, and duration comes from the content sequencer. All other playback calls pass
 * straight to the injected kernel control. For playlists flagged isSSA, a seek can be stored on
 * the playlist info as a delayed seek instead of being sent to the kernel.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl.chapteredMediaControl;

import android.annotation.TargetApi;
import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.state.api.HasPlaylistInfo;

import javax.inject.Inject;
import javax.inject.Named;

public class ChapteredMediaPlayerControl implements HasMediaPlayerControl, MediaController.MediaPlayerControl {

	private final HasMediaPlayerControl mediaPlayerControl;
	private final ContentSequencer contentSequencer;
	private final ContentMonitor chapterMonitor;
	private final HasPlayerExceptionListener hasPlayerExceptionListener;
	private final HasPlaylistInfo hasPlaylistInfo;
	
	@Inject
	public ChapteredMediaPlayerControl(@Named("videoKernelMediaPlayerControl") HasMediaPlayerControl mediaPlayerControl,
    		ContentSequencer contentSequencer,
    		ContentMonitor chapterMonitor, HasPlayerExceptionListener hasPlayerExceptionListener, HasPlaylistInfo hasPlaylistInfo){
        this.mediaPlayerControl = mediaPlayerControl;
        this.contentSequencer = contentSequencer;
        this.chapterMonitor = chapterMonitor;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.hasPlaylistInfo = hasPlaylistInfo;
    }
	@Override
	public void start() {
		mediaPlayerControl.asMediaPlayerControl().start();
	}

	@Override
	public void pause() {
		mediaPlayerControl.asMediaPlayerControl().pause();
	}

	@Override
	public int getDuration() {
		// Duration comes from the content sequencer rather than the kernel. The int cast keeps
		// only the low 32 bits, so values above Integer.MAX_VALUE wrap.
		return (int) contentSequencer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		// -1 is returned when the kernel or the monitor throws IllegalStateException, the same
		// value the standby control gives for an unknown position.
		int position = -1;
		try{
			long currentPosition = chapterMonitor.getPlaybackPosition(mediaPlayerControl.asMediaPlayerControl().getCurrentPosition());
			// The long chapter position is cast to int, keeping only its low 32 bits.
			position = (int) currentPosition;
		}catch(IllegalStateException ise){}

		return position;
	}

	@Override
	public void seekTo(int pos) {
		try{
			// The monitor turns the requested chapter position into a content change that holds
			// the contents involved and the position where the change happens.
			ContentChange contentChange = chapterMonitor.seek(pos);
			boolean isFirstChapter = false;
			// If any content starts at time 0, the seek counts as landing in the first chapter.
			for(Content content : contentChange.getContents()){
				if(content.getStartTime() == 0){
					isFirstChapter = true;
					break;
				}
			}
			// The kernel seeks at once unless all three hold: the playlist is SSA, the change has
			// contents, and none of them starts at 0. For example, on an SSA playlist a change
			// listing one content that starts at 30000 skips the kernel seek and stores the change
			// position as a delayed seek, while the same change with a content at 0 seeks now.
			if(!hasPlaylistInfo.getPlaylistInfo().isSSA()||
					contentChange.getContents().isEmpty() || isFirstChapter){
			    mediaPlayerControl.asMediaPlayerControl().seekTo((int) contentChange.getChangedAtPosition());
			}
			// This condition is the exact negation of the one above, so each seek either goes to
			// the kernel or is stored as delayed, never both.
			if(hasPlaylistInfo.getPlaylistInfo().isSSA() && !contentChange.getContents().isEmpty() && !isFirstChapter){
				hasPlaylistInfo.updateDelayedSeek(contentChange.getChangedAtPosition());
			}else{
				// -1 is sent whenever the kernel seek happened directly.
				hasPlaylistInfo.updateDelayedSeek(-1);
			}

		}catch(IllegalArgumentException iae) {
			// A rejected seek position is reported as a PlayerException wrapping the original
			// exception, with 1000 and 0 as its numeric arguments; the kernel does not seek.
			hasPlayerExceptionListener.fireEvent(
					new ValueChangeEvent<PlayerException>(
							new PlayerException(iae,1000,0)));

		}
		
	}

	@Override
	public boolean isPlaying() {
        boolean playing = false;
        try {
            // An IllegalStateException from the kernel is answered with false instead of being
            // propagated.
            playing = mediaPlayerControl.asMediaPlayerControl().isPlaying();
        }
        catch (IllegalStateException ise) {
            // treated as not playing
        }
		return playing;
	}

	
	@Override
	public int getBufferPercentage() {
		// Buffer and capability queries go to the kernel control unchanged, without the chapter
		// mapping used for positions.
		return mediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
	}

	
	@Override
	public boolean canPause() {
		return mediaPlayerControl.asMediaPlayerControl().canPause();
	}

	
	@Override
	public boolean canSeekBackward() {
		return mediaPlayerControl.asMediaPlayerControl().canSeekBackward();
	}

	
	@Override
	public boolean canSeekForward() {
		return mediaPlayerControl.asMediaPlayerControl().canSeekForward();
	}
	@TargetApi(18)
	@Override
	public int getAudioSessionId() {
		// Fixed session id of 0 instead of the kernel's value.
		return 0;
	}

	@Override
	public MediaController.MediaPlayerControl asMediaPlayerControl() {
		return this;
	}

}
