/*
 * Turns a list of clips into Content entries for every non-ad clip, with each entry's start and
 * end times measured in that clip's own media. makeMediaDataList first calls prepareClip on each
 * clip, which can refresh its release length, and then calls getContent for non-ad clips.
 * getContent takes times from the clip's chapter metadata if it has any, otherwise from
 * clipBegin/clipEnd, and otherwise from the release length. A GUID map that lives for one
 * makeMediaDataList call counts how often each GUID has appeared, so the nth occurrence of a GUID
 * uses the nth chapter entry.
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.SmilStringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a list of Contents from the non-ad BaseClips of a sequence
 */
public class BaseClipParser {
    private final StringUtil stringUtil = new StringUtil();
    private final SmilStringUtil smilStringUtil = new SmilStringUtil();

    public List<Content> makeMediaDataList(List<BaseClip> baseClips) throws MalformedURLException
    {
        List<Content> mediaDataList = new ArrayList<Content>();
        Map<String, Integer> guids = new HashMap<String, Integer>();

        // smilIndex counts ads as well, so content ids can skip numbers: for [content, ad,
        // content] the ids are 0 and 2.
        for (int smilIndex = 0; smilIndex < baseClips.size(); smilIndex++)
        {
            BaseClip baseClip = baseClips.get(smilIndex);
            // Runs for every clip, ads included, and before getContent reads the release length
            // for its fallbacks.
            prepareClip(baseClip);
            if (!baseClip.isAd())
            {
                mediaDataList.add(getContent(guids, baseClip, smilIndex));
            }
        }
        return mediaDataList;
    }

    Content getContent(Map<String, Integer> guids, BaseClip baseClip, int contentId) throws MalformedURLException
    {
        int startTime = 0;
        int endTime = 0;
        Map<String, String> chapterInfo = null;
        boolean fallingBackToReleaseLengthForEndTime = false;

        List<Map<String, String>> chapters = baseClip.getRawData().chapters;

        // The counter advances even when the clip has no chapters. If a GUID appears more times
        // than its chapters list has entries, get throws IndexOutOfBoundsException.
        int index = findIncrementGuidIndex(guids, baseClip.getGuid());
        if (chapters != null && !chapters.isEmpty())
        {
            chapterInfo = chapters.get(index);
        }
        // Chapter info is specified, use it
        if (chapterInfo != null)
        {
            startTime = stringUtil.timeToMillis(chapterInfo.get("startTime"));
            if (chapterInfo.get("endTime") != null)
            {
                endTime = stringUtil.timeToMillis(chapterInfo.get("endTime"));
            }
            else
            {
            	//no endtime, assume duration.
                endTime = baseClip.getReleaseLength();
            }
            // The flag records that the end time came from the release length and not from an
            // explicit "endTime".
            if ( chapterInfo.get("endTime") == null )
            {
            	fallingBackToReleaseLengthForEndTime = true;
            }
            else 
            {
            	fallingBackToReleaseLengthForEndTime = false;
            }
        }
        else
        {
            //fall back on clipBegin & clipEnd.
            int clipBegin = baseClip.getClipBegin();
            int clipEnd = baseClip.getClipEnd();

            // Use the raw clipBegin/clipEnd strings when the parsed values are unset
            if (clipBegin < 0 && baseClip.getRawData().clipBegin != null && !baseClip.getRawData().clipBegin.isEmpty())
            {
                clipBegin = stringUtil.timeToMillis(baseClip.getRawData().clipBegin);
            }
            if (clipEnd < 0 && baseClip.getRawData().clipEnd != null && !baseClip.getRawData().clipEnd.isEmpty())
            {
                clipEnd = stringUtil.timeToMillis(baseClip.getRawData().clipEnd);
            }

            // Neither bound is positive. startTime and endTime are both still 0 here, so the inner
            // test always passes and the whole release length is used: clipBegin -1 and clipEnd -1
            // give 0..releaseLength.
            if (clipBegin <= 0 && clipEnd <= 0)
            {
                if (endTime <= startTime) // true if startTime == endTime == 0
                {
                    endTime = baseClip.getReleaseLength();
                    fallingBackToReleaseLengthForEndTime = true;
                }
            }
            else
            {
                // Clip times are set, chop off the start and end times
                startTime = clipBegin;
                endTime = clipEnd;
            }
            if (endTime < 0)
            {
                endTime = baseClip.getReleaseLength();
                fallingBackToReleaseLengthForEndTime = true;
            }
        }

        // The Content also receives the clip's own parsed clipBegin/clipEnd, which may still be
        // negative. A bad URL throws MalformedURLException and abandons the whole list.
        return new Content(startTime, endTime, baseClip.getClipBegin(), baseClip.getClipEnd(),
                contentId, new URL(baseClip.getURL()), fallingBackToReleaseLengthForEndTime, baseClip.getType());
    }

    /**
     * Returns how many times bcGuid was seen before and then increments the count. The first call
     * returns 0 and stores 1, and the second returns 1 and stores 2.
     */
    int findIncrementGuidIndex(Map<String, Integer> guids, String bcGuid)
    {
        int index = 0;
        if (!guids.containsKey(bcGuid))
        {
            guids.put(bcGuid, 1);
        }
        else
        {
            index = guids.get(bcGuid);
            guids.put(bcGuid, index + 1);
        }
        return index;
    }

    void prepareClip(BaseClip baseClip)
    {
        baseClip.getRawData();
        Integer duration = smilStringUtil.findDuration(baseClip);
        // Only a non-null duration overwrites both the release length and the true length.
        // Otherwise the clip keeps its existing values.
        if (duration != null)
        {
            baseClip.setReleaseLength(duration);
            baseClip.setTrueLength(baseClip.getReleaseLength());
        }
    }

}
