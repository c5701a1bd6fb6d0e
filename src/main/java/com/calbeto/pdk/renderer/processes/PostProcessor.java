package com.calbeto.pdk.renderer.processes;

import com.calbeto.pdk.renderer.processes.managers.TrackingManager;
import com.calbeto.pdk.renderer.processes.managers.TrackingReorganizer;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class PostProcessor {

	private Provider<ProcessManager> processManagerProvider;
    TrackingManager trackingManager = new TrackingManager();
	
	@Inject
	public void setProcessManagerProvider(Provider<ProcessManager> processManagerProvider) {
		this.processManagerProvider = processManagerProvider;
	}

	public Playlist postProcess(Playlist playlist) {
		Playlist processedPlaylist = processManagerProvider.get().processPlayList(playlist);
		// Base clips and their failover clips go through the clip chain after the playlist chain
		// runs and before rendering. Each list entry is replaced by the processed result.
		processedPlaylist.setBaseClips(processBaseClips(processedPlaylist.getBaseClips(), processManagerProvider.get()));
		List<BaseClip> unscheduledBaseClips = processedPlaylist.getRawData().unscheduledBaseClips;
		// getRawData() must not be null here. Unscheduled clips are processed only when the list
		// holds at least one entry.
		if(unscheduledBaseClips != null && unscheduledBaseClips.size() > 0)
			processedPlaylist.getRawData().unscheduledBaseClips = processBaseClips(unscheduledBaseClips, processManagerProvider.get());

		Playlist renderedPlaylist = processManagerProvider.get().renderPlayList(processedPlaylist);
		
		// If no title is set, the title of the first non-ad clip is used. If that is also null,
		// the empty string below guarantees a non-null title.
		if( renderedPlaylist.getTitle() == null )
		{
			for(int i = 0; i < renderedPlaylist.getClips().size(); i++)
			{
				if( renderedPlaylist.getClips().get(i).isAd() == false )
				{
					renderedPlaylist.setTitle(renderedPlaylist.getClips().get(i).getTitle() );
					break;
				}
			}
		}
		if( renderedPlaylist.getTitle() == null )
		{
			renderedPlaylist.setTitle("");
		}
		boolean processTrackingInfoClip = false;
		for( int i = 0; i < renderedPlaylist.getClips().size(); i++)
		{
			Clip currentClip = renderedPlaylist.getClips().get(i);

			currentClip.getBaseClip().setSmilIndex( currentClip.getClipIndex() );
			currentClip.getBaseClip().setClipBegin(currentClip.getStartTime() );
			// The end time must be resolved before it is copied to the base clip and used for the
			// length. Otherwise -1 would leak into both.
			fixClipEndTime( renderedPlaylist, i, currentClip );

			currentClip.getBaseClip().setClipEnd( currentClip.getEndTime() );

			if( currentClip.isAd() )
			{
				// tracking is processed for every ad clip
				trackingManager.processBaseClip(currentClip);
			}
			else if( processTrackingInfoClip == false )
			{
				// only the first content clip gets its tracking processed
				processTrackingInfoClip = true;
				trackingManager.processBaseClip(currentClip);
			}

			if( "nonstop".equalsIgnoreCase(currentClip.getBaseClip().getExpression() ) )
			{
				// A "nonstop" expression, in any case, gets the largest int as its length, so the
				// clip is treated as unbounded.
				currentClip.setLength( Integer.MAX_VALUE );
			}
			else
			{
				currentClip.setLength( currentClip.getEndTime() - currentClip.getStartTime() );
			}
			
			// This runs after clip begin, clip end and length are stored. Those keep the real
			// times, while a vpaid Clip ends up with start 0 and end -1.
			setVpaidValues(currentClip);
		} 
		// This must run after the loop, because it works on tracking that trackingManager has
		// already attached to each clip.
		TrackingReorganizer trackingReorganizer = new TrackingReorganizer();
		trackingReorganizer.moveSpecialTrackingToClips( renderedPlaylist);
		
		return renderedPlaylist;
	}

	
	// the sequence could have ads in the middle.
	// we are going to set the end time as the length of the clip if there is no next non ad clip
	// if there is a next non ad clip, we are going to use its start time as the end time.
	private void fixClipEndTime(Playlist playlist, int i, Clip currentClip)
	{
		// -1 marks a missing end time. Any other value, including 0, is left unchanged.
		if( currentClip.getEndTime() == -1 )
		{
			Clip clip = null;
			// find the next non ad clip and go from there
			int j = i + 1;
			// An ad that only the last clip follows keeps its own media length.
			int limit = currentClip.isAd() ? playlist.getClips().size() - 1 : playlist.getClips().size();
			while ( j < limit )
			{
				clip = playlist.getClips().get(j);
				if( clip.isAd() == false )
				{
					currentClip.setEndTime( clip.getStartTime() );
					return;
				}
				j++;
			}

			// If no later non-ad clip is found, the clip runs to its full media length.
			currentClip.setEndTime( currentClip.getMediaLength() );
		}
		
	}


	// a "vastVideo" metadata value of STANDARD marks a vpaid ad, which is turned into an empty external clip here
	private void setVpaidValues(Clip currentClip) {
		if( "STANDARD".equals( currentClip.getBaseClip().getMetadata().get("vastVideo"))) {
			currentClip.setStreamType("empty");
			currentClip.setExternal(true);
			currentClip.setStartTime( 0 );
			currentClip.setEndTime( -1 );
		}
	}

	/**
	 * The given list is modified in place and also returned. Failover clips are processed before
	 * their parent clip.
	 */
	private List<BaseClip> processBaseClips(List<BaseClip> baseClips, ProcessManager processManager) {
		for(int clipIndex = 0; clipIndex < baseClips.size(); clipIndex++) {
			BaseClip bc = baseClips.get(clipIndex);
			if(bc.getFailOverClips() != null) {
				for(int failoverIndex = 0; failoverIndex < bc.getFailOverClips().size(); failoverIndex++)
					bc.getFailOverClips().set(failoverIndex, processManager.processClip(bc.getFailOverClips().get(failoverIndex)));
			}
			baseClips.set(clipIndex, processManager.processClip(bc));
		}
		return baseClips;
	}


}
