/*
 * Groups a playlist's ad clips under the content clip that follows them. init walks the base clips
 * in order and turns each ad that has a matching Clip into a Content whose timeline starts at zero
 * for its ad group. When it reaches a non-ad clip, it files the collected list under that clip's
 * index and starts a new group. getForIndex then looks a group up by that index.
 */
package com.calbeto.pdk.state.impl.shared.player.content;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdContentCache
{
    /**
     * Keyed by the index of a non-ad base clip; the value holds the ads directly before it, or an
     * empty list when there are none. Ad indices and ads after the last non-ad clip get no entry.
     */
    Map<Integer, List<Content>> smilIndexToAdContentCache = new HashMap<Integer, List<Content>>();

    public AdContentCache(){}

    public void init(Playlist playlist)
    {
        List<Content> contents = new ArrayList<Content>();
        // A fresh map on each init drops every group from the previous playlist.
        this.smilIndexToAdContentCache = new HashMap<Integer, List<Content>>();
        Integer lastAdEndTime = 0;
        Boolean isFirstAdInGroup = true;
        for(int i = 0; i < playlist.getBaseClips().size(); i++)
        {
            BaseClip baseClip = playlist.getBaseClips().get(i);
            if(baseClip.isAd())
            {
                Clip clip = this.findClipForIndex(playlist, i);
                if(clip == null)
                {
                    // An ad without a Clip is skipped entirely, so it takes no room in its group's
                    // timeline.
                    continue;
                }
                if(isFirstAdInGroup)
                {
                    // Each group's relative timeline restarts at zero.
                    lastAdEndTime = 0;
                    isFirstAdInGroup = false;
                }

                int clipLength = clip.getEndTime() - clip.getStartTime();
                // For example, ads spanning 0–15000 and 5000–35000 become contents 0–15000 and
                // 15000–45000, each keeping its own clip start and end.
                Content content = new Content(lastAdEndTime, lastAdEndTime + clipLength, clip.getStartTime(),clip.getEndTime(),i,makeURI(clip.getURL()),false,null);
                contents.add(content);
                lastAdEndTime += clipLength;
            }
            else
            {
                // the ads collected so far belong to the content clip at this index
                this.smilIndexToAdContentCache.put(i, contents);
                contents = new ArrayList<Content>();
                isFirstAdInGroup = true;
            }
        }
    }

    public List<Content> getForIndex(int smilIndex)
    {
        return this.smilIndexToAdContentCache.get(smilIndex);
    }

    /**
     * On a malformed URL this logs a warning and returns null, so the Content is built with a null
     * media URL rather than failing init.
     */
    private URL makeURI(String url)
    {
        try
        {
            return new URL(url);
        }
        catch (MalformedURLException e)
        {
            Debug.get().warn(this.getClass().getSimpleName() + " unable to parse url " + url);
        }

        return null;
    }

    /**
     * Scans getClips linearly and returns the first clip whose clip index equals the base clip
     * index, or null after a warning.
     */
    private Clip findClipForIndex(Playlist playlist, int smilIndex)
    {
        for(Clip clip : playlist.getClips())
        {
            if(clip.getClipIndex() == smilIndex)
            {
                return clip;
            }
        }
        Debug.get().warn(this.getClass().getSimpleName() + " could not find Clip for baseclip index " + smilIndex);
        return null;
    }
}
