/*
 * Tracks playback across a chaptered sequence by translating between two timelines. The
 * sequencer's positions and duration use Content getStartTime/getEndTime, and the currentTime
 * values given to update and getPlaybackPosition use getAbsoluteStartTime/getAbsoluteEndTime. play
 * loads a one-track sequence, fixes currentMediaURI from the content at the start position, and
 * seeks. seek converts a sequencer offset into an absolute destination, and update turns
 * successive currentTime ticks into sequencer advances or adjustments. Sequencer content changes
 * whose contents include currentMediaURI are re-fired as ChapterChange events.
 * lastPlaybackCurrentTime and lastSeekDestination use -1 to mean "none".
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ChapterMonitorDefaultImpl implements ContentMonitor {
    /**
     * Fires a ChapterChange when the sequencer reports a content change containing the current
     * media URI.
     */
    private final HasValueChangeHandlers<ChapterChange> chapterSeekHandler = new HasValueChangeHandlersTrait<ChapterChange>();
    private final ContentSequencer contentSequencer;
    /**
     * Baseline for update's time delta. -1 makes the next tick count as zero progress.
     */
    private long lastPlaybackCurrentTime = -1;
    /**
     * Destination of the last seek. It stays set until update sees a different time.
     */
    private long lastSeekDestination = -1;
    /**
     * Only chapters whose media URI equals this one are acted on. It is null until play runs with
     * a non-empty list.
     */
    private URL currentMediaURI;
    private final HasPlaylistInfo hasPlaylistInfo;

    @Inject
    public ChapterMonitorDefaultImpl(ContentSequencer contentSequencer, HasPlaylistInfo hasPlaylistInfo) {
        this.hasPlaylistInfo = hasPlaylistInfo;
        Debug.get().log("ChapterMonitorDefaultImpl, new ChapterMonitorDefaultImpl()");
        this.contentSequencer = contentSequencer;

        // Registered once for the object's lifetime. Until play sets currentMediaURI, equals(null)
        // is false, so no events fire.
        contentSequencer.getContentChangeHandler().addValueChangeHandler(new ValueChangeHandler<ContentChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<ContentChange> contentChangeEvent) {
                //it should be a list but only one Content will have a matching url
                for ( Content content : contentChangeEvent.getValue().getContents() )
                {
                    if ( content.getMediaURI().equals(currentMediaURI))
                    {
                        Debug.get().log("ChapterMonitorDefaultImpl, new chapter at: " +
                                    content.getStartTime() + ", " + content.getAbsoluteStartTime());
                        chapterSeekHandler.fireEvent(new ValueChangeEvent<ChapterChange>(
                                new ChapterChange(content,
                                                contentChangeEvent.getValue().getChangedAtPosition(),
                                                contentChangeEvent.getValue().isAdjacentChapter(),
                                                contentChangeEvent.getValue().isSeeking())));
                        // Stops at the first matching content, so only one event is fired per
                        // change.
                        break;
                    }
                }
            }
        });
    }

    @Override
    public ContentChange play(List<Content> chapters) throws MalformedURLException, NullPointerException, IllegalArgumentException {
        return play(chapters, 0);
    }

    @Override
    public ContentChange play(List<Content> chapters, int startPosition) throws MalformedURLException, NullPointerException, IllegalArgumentException {
        // Clears the delta baseline so that time reported for the previous sequence is not carried
        // over.
        lastPlaybackCurrentTime = -1;
        ContentChange contentChange = null;
        // An empty list returns null and leaves the sequencer and currentMediaURI unchanged.
        if (!chapters.isEmpty()) {
            contentSequencer.setSequence(makeSequence(chapters));
            Set<Content> startPositionChapters = contentSequencer.findContentAtPosition(startPosition, false);
            // If the sequencer finds no content at startPosition, next() throws
            // NoSuchElementException.
            Content startContent = startPositionChapters.iterator().next();
            // The URI comes from whichever element the set iterates first, and every later chapter
            // lookup matches against it.
            currentMediaURI = startContent.getMediaURI();
            contentChange = seek(startPosition);
        }

        return contentChange;
    }

    /**
     * Puts all chapters on a single track, in list order.
     */
    private Sequence makeSequence(List<Content> chapters) {
        Sequence sequence = new Sequence();
        Track track = new Track();
        track.addContent(chapters);
        sequence.addTrack(track);
        return sequence;
    }

    @Override
    public long getPlaybackPosition(long currentTime) {
        // map the absolute time to chapter time, taking in to account 
        // the start time of the chapter
        Set<Content> currentChapterSet = contentSequencer.getCurrentContent();
        // Returns -1 in each invalid case, before any chapter is looked up.
        if (currentTimeIsInvalid(currentTime, currentChapterSet))
        {
            return -1;
        }
        
        Content currentChapter = null;
        for ( Content chapter : currentChapterSet )
        {
            if ( chapter.getMediaURI().equals(currentMediaURI) )
            {
                currentChapter = chapter;
                break;
            }
        }
        if ( currentChapter == null )
        {
            Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no matching url (" + currentMediaURI + ") for content at position: " + currentTime);
            return -1;
        }
        // Example: currentTime 95000, absolute start 90000 and start 30000 give 30000 + 5000 =
        // 35000.
        long currentAbsoluteDelta = currentTime - currentChapter.getAbsoluteStartTime();
        long playbackPosition = currentChapter.getStartTime() + currentAbsoluteDelta;
        // Results below -1 are clamped to -1, the same value returned when there is no position.
        if ( playbackPosition < -1 ) { playbackPosition = -1; }
        Debug.get().log(String.format("ChapterMonitorDefaultImpl, " +
            "getPlaybackPosition, currentTime: %s, currentChapter: %s - %s (%s - %s), Returning: %s",
            currentTime, currentChapter.getStartTime(), currentChapter.getEndTime(),
            currentChapter.getAbsoluteStartTime(), currentChapter.getAbsoluteEndTime(),
            playbackPosition));
        return playbackPosition;
    }

    /**
     * Invalid if the sequencer has no current content, if nothing lies at currentTime on the
     * absolute timeline, or if play has not yet set a URI.
     */
    private boolean currentTimeIsInvalid(long currentTime, Set<Content> currentChapterSet) {
        if ( currentChapterSet.isEmpty() )
        {
            Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content for position: " + currentTime);
            return true;
        }
        if (contentSequencer.findContentAtAbsolutePosition(currentTime).isEmpty()) {
            Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content for position: " + currentTime);
            return true;
        }
        if ( currentMediaURI == null )
        {
            Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content because currentMediaURI is null");
            return true;
        }
        return false;
    }

    @Override
    public ContentChange seek(long offset) throws IllegalArgumentException
    {
        Debug.get().log("ChapterMonitorDefaultImpl, seek to: " +offset);
        // Validation happens first, so an out-of-range offset throws before any state changes.
        validateSeek(offset);
        lastPlaybackCurrentTime = -1;

        long seekDestination;
        // An empty result means the offset does not start a new chapter, so the destination is
        // computed within the current chapter.
        Set<Content> chapters = contentSequencer.findContentAtPosition(offset, true);
        if ( chapters.isEmpty() )
        {
            seekDestination = seekToSameChapter(offset);
        } else {
            seekDestination = seekToNewChapter(offset, chapters);
        }
        // Kept so that update can detect the first reported time after the seek.
        lastSeekDestination = seekDestination;
        ContentChange contentChange = contentSequencer.seek(offset);
        // Keeps the sequencer's contents and flags but replaces the position with the destination
        // on the absolute timeline.
        return new ContentChange(contentChange.getContents(), seekDestination, contentChange.isAdjacentChapter(), contentChange.isSeeking());
    }

    private long seekToNewChapter(long offset, Set<Content> chapters) {
        // Stays -1 if no chapter in the set matches currentMediaURI.
        long seekDestination = -1;
        //it should be a list but only one Content will have a matching url
        for ( Content chapter : chapters )
        {
            if ( chapter.getMediaURI().equals(currentMediaURI))
            {
                seekDestination = findNewPosition(offset, chapter);
                reset();
                Debug.get().log("ChapteredMediaPlayerControl, seek, new chapter at: " +
                        offset + " (" + seekDestination + ")");
                break;
            }
        }
        return seekDestination;
    }

    private long seekToSameChapter(long offset) {
        ChapterChange currentChapterChange = getCurrentChapter();
        if ( currentChapterChange == null )
        {
            // Reached when the offset is in range but the sequencer has no current chapter with
            // the tracked URI.
            throw new IllegalArgumentException("seek(" + offset +") found no chapters");
        }
        long seekDestination = findNewPosition(offset, currentChapterChange.getContent());
        Debug.get().log("ChapteredMediaPlayerControl, seek, within chapter to: " +
                offset + " for absolute position " + seekDestination);
        return seekDestination;
    }

    /**
     * Example: offset 40000, start 30000 and absolute start 90000 give 90000 + 10000 = 100000.
     */
    private long findNewPosition(long offset, Content content) {
        long delta = offset - content.getStartTime();
        return content.getAbsoluteStartTime() + delta;
    }

    private void validateSeek(long offset) {
        if ( offset < 0 )
        {
            throw new IllegalArgumentException("seek(" + offset +") less than zero");
        }
        // An offset equal to the duration is rejected, so the valid range is 0 to duration - 1.
        if ( offset >= contentSequencer.getDuration())
        {
            throw new IllegalArgumentException("seek(" + offset +") greater than " + contentSequencer.getDuration());
        }
    }

    @Override
    public ChapterChange getCurrentChapter() {
        Set<Content> currentChapterSet = contentSequencer.getCurrentContent();
        for ( Content chapter : currentChapterSet ) {
            if (chapter.getMediaURI().equals(currentMediaURI)) {
                // Returns a ChapterChange with position 0 and both flags false.
                return new ChapterChange(chapter, 0L, false, false);
            }
        }
        // Null when no current content has the tracked URI.
        return null;
    }

    @Override
    public void reset() {
        Debug.get().log("ChapterMonitorDefaultImpl, reset lastPlaybackCurrentTime from: " +
                lastPlaybackCurrentTime);
        lastPlaybackCurrentTime = -1;
    }

    @Override
    public void update(long currentTime) throws IllegalArgumentException {
        // Taken only when the playlist is SSA and currentTime falls outside every content. The
        // sequencer is moved to the nearest content after currentTime. Example: content starting
        // at 30000 with the sequencer at 28000 gives update(2000), a negative progress calls
        // adjust, and zero does nothing.
        if (hasPlaylistInfo.getPlaylistInfo().isSSA() && contentSequencer.findContentAtAbsolutePosition(currentTime).isEmpty()) {
            Debug.get().debug("ChapterMonitorDefaultImpl, update, no chapters in range of current time: " + currentTime);
            Content nearestContentAfter = contentSequencer.findNearestContentAfterAbsolutePosition(currentTime);
            if (nearestContentAfter != null) {
                long progress = nearestContentAfter.getStartTime() - contentSequencer.getPosition();
                Debug.get().debug("ChapterMonitorDefaultImpl, update, setting current time to " + nearestContentAfter.getAbsoluteStartTime() + ", progress: " + progress);
                if (progress > 0) {
                    contentSequencer.update(progress);
                }
                if ( progress < 0 )
                {
                    contentSequencer.adjust(progress);
                }
                // The next tick's delta is measured from this content's absolute start, not from
                // the reported time.
                lastPlaybackCurrentTime = nearestContentAfter.getAbsoluteStartTime();
            } else {
                // With no content after currentTime, the sequencer is moved to the end of the
                // nearest content before it.
                Content nearestContentBefore = contentSequencer.findNearestContentBeforeAbsolutePosition(currentTime);
                if (nearestContentBefore != null) {
                    long progress = nearestContentBefore.getEndTime() - contentSequencer.getPosition();
                    Debug.get().debug("ChapterMonitorDefaultImpl, update, setting current time to " + nearestContentBefore.getAbsoluteEndTime() + ", progress: " + progress);
                    if (progress > 0) {
                        contentSequencer.update(progress);
                        // The extra 1 ms moves the sequencer past the end so the next content gets
                        // loaded.
                        contentSequencer.update(1);     // pushes us over the top so the next content gets loaded
                    }
                    if ( progress < 0 )
                    {
                        contentSequencer.adjust(progress);
                    }
                    lastPlaybackCurrentTime = nearestContentBefore.getAbsoluteEndTime();
                } else {
                    // With no content before or after, the reported time simply becomes the
                    // baseline.
                    lastPlaybackCurrentTime = currentTime;
                }
            }
        } else {
            long timeDelta;
            // The first tick after play, seek or reset yields zero delta.
            if (lastPlaybackCurrentTime < 0) {
                timeDelta = 0;
            } else {
                timeDelta = currentTime - lastPlaybackCurrentTime;
            }
            Debug.get().debug("ChapterMonitorDefaultImpl, update: " + currentTime
                    + ", " + lastPlaybackCurrentTime + ", " + timeDelta);

            // After a seek, the first tick that differs from the destination clears it, and a
            // backward delta is then applied once through adjust. Example: seek to 100000, a tick
            // at 100000 gives delta 0 and keeps the seek pending, and a tick at 99500 gives
            // adjust(-500).
            if (lastSeekDestination != -1 && lastSeekDestination != currentTime) {
                lastSeekDestination = -1;
                if (timeDelta < 0) {
                    contentSequencer.adjust(timeDelta);
                }
            }
            lastPlaybackCurrentTime = currentTime;
            // Outside the post-seek case above, a backward delta is dropped, and only forward
            // progress advances the sequencer.
            if ( timeDelta > 0 )
            {
                contentSequencer.update(timeDelta);
            }
        }
    }

    @Override
    public HasValueChangeHandlers<ChapterChange> getSeekHandler() {
        return chapterSeekHandler;
    }

    @Override
    public void updateDuration(long duration) {
        contentSequencer.adjustDuration(duration);
    }

}
