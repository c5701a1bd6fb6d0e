/*
 * Presents one MediaPlayerControl facade and forwards each playback call to whichever control is
 * current. switchPlayerType chooses that control from the standby control, the chaptered content
 * control, or ad controls keyed by id, and moves a parallel current text-track source along with
 * it. start, pause and seekTo first fire a customer request event and then delegate, so listeners
 * see the request before the underlying control acts on it. setAdMediaControllerId must come
 * before switchPlayerType(AD) for an ad control to be picked, because the id is read only at
 * switch time.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl;

import android.annotation.TargetApi;
import android.widget.MediaController;

import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.HasAdHasTextTracks;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.ads.api.HasAdTextTracks;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.playback.api.metrics.PlaybackMetrics;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaPlayerControlProxyAndroidImpl implements MediaPlayerControlProxy, HasMediaPlayerControl, MediaController.MediaPlayerControl, HasPlaybackMetrics, PlaybackMetrics, HasTextTracks{

    
    /**
     * Ad controls indexed by their own getId and built once in the constructor. A later control
     * with the same id replaces an earlier one.
     */
    private final Map<String, HasAdMediaPlayerControl> adMediaPlayerControls = new HashMap<String, HasAdMediaPlayerControl>();
    /**
     * Ad text-track sources are indexed the same way, so one ad id selects both a control and its
     * tracks.
     */
    private final Map<String, HasAdTextTracks> adTextTracks = new HashMap<String, HasAdTextTracks>();
    private final HasValueChangeHandlers<CustomerMediaControllerRequest> customerMediaControllerRequestHandler = new HasValueChangeHandlersTrait<CustomerMediaControllerRequest>();
    /**
     * Fallback track source with no tracks. It is used in standby and whenever an ad id has no
     * registered track source.
     */
    private final HasTextTracks hasTextTracksStandBy = new HasTextTracksStandbyImpl();
    private final HasMediaPlayerControl standbyMediaPlayerControl;
    private final HasMediaPlayerControl chapteredMediaPlayerControl;
    private final HasTextTracks hasTextTracksVideoImplementation;
    /**
     * Stays null until the first switchPlayerType call, even though the current control starts as
     * standby.
     */
    private PlayerType playerType;
    private String adMediaControllerId;   	
    private HasMediaPlayerControl currentMediaPlayerControl;
    /**
     * Starts on the empty standby tracks to match the standby control set in the constructor.
     */
    private HasTextTracks currentHasTextTracks = hasTextTracksStandBy;

    @Inject
    public MediaPlayerControlProxyAndroidImpl(@Named("standbyMediaPlayerControl")HasMediaPlayerControl standbyMediaPlayerControl,
        	@Named("chapteredMediaPlayerControl")HasMediaPlayerControl chapteredMediaPlayerControl,
        	@Named("hasTextTracksVideoImplementation")HasTextTracks hasTextTracksVideoImplementation,
            HasAdMediaPlayerControls hasAdMediaPlayerControls, HasAdHasTextTracks hasAdHasTextTracks) {
    	this.standbyMediaPlayerControl = standbyMediaPlayerControl;
    	this.chapteredMediaPlayerControl = chapteredMediaPlayerControl;
    	this.hasTextTracksVideoImplementation = hasTextTracksVideoImplementation;
    	for(HasAdMediaPlayerControl hasAdMediaPlayerControl : hasAdMediaPlayerControls.getMediaPlayerControls()) {
    		String id = hasAdMediaPlayerControl.getId();
    		adMediaPlayerControls.put(id, hasAdMediaPlayerControl);
    	}
        for(HasAdTextTracks hasAdTextTracks : hasAdHasTextTracks.getTextTracks()) {
            String id = hasAdTextTracks.getId();
            adTextTracks.put(id, hasAdTextTracks);
        }
    	// Begins in standby, so calls made before any switch reach the standby control.
    	currentMediaPlayerControl = standbyMediaPlayerControl;
    }

    //mediaPlayerControl
    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl(){
        return this;
    }
    @Override
    public void start() {
    	// The request event is fired before delegating, and the delegate call still runs when the
    	// current control is standby.
    	customerMediaControllerRequestHandler.fireEvent(new ValueChangeEvent<CustomerMediaControllerRequest>(
    			new CustomerMediaControllerRequest(CustomerMediaControllerRequest.Type.START)));
        currentMediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause() {
    	customerMediaControllerRequestHandler.fireEvent(new ValueChangeEvent<CustomerMediaControllerRequest>(
    			new CustomerMediaControllerRequest(CustomerMediaControllerRequest.Type.PAUSE)));
        currentMediaPlayerControl.asMediaPlayerControl().pause();
    }

    @Override
    public int getDuration() {
		return currentMediaPlayerControl.asMediaPlayerControl().getDuration();
	}

    @Override
    public int getCurrentPosition() {
		return currentMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
    	// The request carries the requested position in a SeekInfo, rather than a plain type, so
    	// listeners can read where the seek goes.
    	customerMediaControllerRequestHandler.fireEvent(new ValueChangeEvent<CustomerMediaControllerRequest>(
                new CustomerMediaControllerRequest(new CustomerMediaControllerRequest.SeekInfo(pos))));
        currentMediaPlayerControl.asMediaPlayerControl().seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
		return currentMediaPlayerControl.asMediaPlayerControl().isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return currentMediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
    }

    @Override
    public boolean canPause() {
       return currentMediaPlayerControl.asMediaPlayerControl().canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekForward();
    }

    @Override
    public boolean isLive() {
        // Reported as not live whatever the current control is.
        return false;
    }

    @TargetApi(18)
    @Override
    public int getAudioSessionId() {
        // Always reports session 0 instead of asking the current control.
        return 0;
    }

	@Override
	public void switchPlayerType(PlayerType playerType) {
		this.playerType = playerType;
		switch(playerType) {
			case STANDBY:
			    currentMediaPlayerControl = standbyMediaPlayerControl;
			    currentHasTextTracks = hasTextTracksStandBy;
			break;
			case CONTENT:
				currentMediaPlayerControl = chapteredMediaPlayerControl;
			    currentHasTextTracks = hasTextTracksVideoImplementation;
			break;
			case AD:
			    // With no id set, or an unregistered id, the control falls back to standby and the
			    // tracks fall back to the empty source, each decided separately. For example, an
			    // id "x" present in adTextTracks but not in adMediaPlayerControls yields the
			    // standby control with that ad's tracks.
			    if(adMediaControllerId != null &&
			    		adMediaPlayerControls.containsKey(adMediaControllerId)){
			        currentMediaPlayerControl = adMediaPlayerControls.get(adMediaControllerId);
			    }else {
			        currentMediaPlayerControl = standbyMediaPlayerControl;
			    }
                if(adMediaControllerId != null &&
                        adTextTracks.containsKey(adMediaControllerId)) {
                    currentHasTextTracks = adTextTracks.get(adMediaControllerId);
                }else {
                    currentHasTextTracks = hasTextTracksStandBy;
                }
			break;
    		}
	}
	
	@Override
	public void setAdMediaControllerId(String adMediaControllerId) {
	    // The id is only stored here and takes effect on the next switchPlayerType(AD).
	    this.adMediaControllerId = adMediaControllerId;
	}
	
    @Override
    public HasValueChangeHandlers<CustomerMediaControllerRequest> getCustomerMediaControllerRequestHandler() {
        return customerMediaControllerRequestHandler;
    }

	public PlayerType getPlayerType() {
		return playerType;
	}
	

    public HasMediaPlayerControl getCurrentMediaPlayerControl() {
        return currentMediaPlayerControl;
    }
    
	//hasPlaybackMetrics
	@Override
	public PlaybackMetrics getPlaybackMetrics() {
		// This proxy serves as its own PlaybackMetrics.
		return this;
	}

	
	@Override
		public TextTrack[] getTextTracks(){
			// Delegates to whichever track source the last switch selected, or to the empty
			// standby source if no switch has happened yet.
			return currentHasTextTracks.getTextTracks();
		}

	
	@Override
		public void setTextTrackByIndex(int index){
			currentHasTextTracks.setTextTrackByIndex(index);
		}

	private static class HasTextTracksStandbyImpl implements HasTextTracks{

		public TextTrack[] getTextTracks(){
			// Returns a new empty array on each call, never null.
			return new TextTrack[]{};
		}

		/**
		 * Ignores the index, since there are no tracks to select.
		 */
		public void setTextTrackByIndex(int index){
			
		}
	}
}
