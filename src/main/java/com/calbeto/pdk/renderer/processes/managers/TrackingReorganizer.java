/*
 * Moves tracking URLs that carry a chapter marker to the clip for that chapter. A marked URL ends
 * with "_||_<n>_||_", where n is the zero-based position among non-ad clips. URLs are gathered
 * from every clip first, and marked ones are stripped from their clips. Each marked URL is then
 * cut back to its plain form and appended to its target clip. Unmarked URLs stay where they were.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackingReorganizer {
	
	private static String CHAPTER_INDEX_DELIMITER = "_||_";
	
	/**
	 * Removal runs before extraction because extraction rewrites the URL, after which it would no
	 * longer end with the delimiter. The gathered list holds the same TrackingUrl objects, so the
	 * rewrite affects the URLs that are re-added.
	 */
	public void moveSpecialTrackingToClips(Playlist playlist)
	{
		List<TrackingUrl> allTrackingUrls = new ArrayList<TrackingUrl>();
		for (Clip clip : playlist.getClips())
		{
			if (clip.getTrackingURLs() != null && clip.getTrackingURLs().size() > 0)
			{
				allTrackingUrls.addAll(clip.getTrackingURLs());
				removeAllTrackingItemsWithSpecialDelim(clip);
			}
		}
		for (TrackingUrl trackingUrl : allTrackingUrls)
		{
			Integer chapterIndex = extractCleanupSpecialChapterNumber(trackingUrl);
			// Null means the URL is unmarked; such URLs were never removed, so they are skipped
			// here.
			if(chapterIndex != null)
			{
				Clip chClip = getChapter(chapterIndex, playlist);
				// An index with no matching non-ad clip drops the URL, since it was already
				// removed from its source clip.
				if (chClip != null)
				{
					if (chClip.getTrackingURLs() == null)
					{
						chClip.setTrackingURLs(new ArrayList<TrackingUrl>());
					}
					chClip.getTrackingURLs().add(trackingUrl);
				}					
			}
		}
	}
	
	/**
	 * Ads are skipped without advancing the count, so index 0 is the first non-ad clip.
	 */
	private Clip getChapter(Integer index, Playlist playlist)
	{
		int curIndex = 0;
		
		for(Clip clip: playlist.getClips())
		{
			if(clip.isAd())
			{
				continue;
			}
			else if (curIndex == index)
			{
				return clip;
			}
			curIndex++;
		}
		
		return null;
	}

	private void removeAllTrackingItemsWithSpecialDelim(Clip clip) {
		
		Iterator<TrackingUrl> it = clip.getTrackingURLs().iterator();
		
		while(it.hasNext())
		{
			TrackingUrl trackingUrl = it.next();
			if (trackingUrl.URL.endsWith(CHAPTER_INDEX_DELIMITER))
			{
				it.remove();
			}
		}
		
	}

	private Integer extractCleanupSpecialChapterNumber(TrackingUrl tracking) {

		Integer chapterNumber =null;
		
		String url = tracking.URL;
		if (url.endsWith(CHAPTER_INDEX_DELIMITER))
		{
			String endingSpecialStr = url.substring(url.indexOf(CHAPTER_INDEX_DELIMITER));
			String chapterNumberStr = endingSpecialStr.replace(CHAPTER_INDEX_DELIMITER, "");
			tracking.URL = tracking.URL.substring(0, url.indexOf(CHAPTER_INDEX_DELIMITER));
			chapterNumber = Integer.valueOf(chapterNumberStr);
		}
		
		return chapterNumber;
	}
}
