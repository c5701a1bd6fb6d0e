/*
 * Tracks a playback position over a Sequence of tracks and reports which clips become active as
 * the position moves. setSequence must come first: it takes the duration from SequenceInspector
 * and resets the position and the active set. adjustDuration can then stretch flagged clips once.
 * seek and update both run process, which checks the position, collects the clips at it with
 * ContentQuery, compares them with the last active set and fires a ContentChange to the registered
 * handlers. adjust moves the position without querying, and process then ignores changes until
 * playback gets back past the position held before the adjust.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.util.log.debug.Debug;

import java.util.LinkedHashSet;
import java.util.Set;

public class ContentSequencerDefaultImpl implements ContentSequencer {

  /**
   * Receives the ContentChange of each detected change; callers register through
   * getContentChangeHandler.
   */
  private final HasValueChangeHandlers<ContentChange> contentHasValueChangeHandlers;
  private final SequenceInspector sequenceInspector;
  private final ContentQuery contentQuery;

  // state
  private long duration;
  private long position;
  private Sequence sequence;
  /**
   * Holds the full set of clips active at the last detected change, not just the newly added ones.
   */
  private Set<Content> lastChangedContent;
  /**
   * -1 means no adjust is pending; otherwise it holds the position from just before the last
   * adjust. seek and setSequence reset it.
   */
  private long lastPositionBeforeAdjustedTime;

  /**
   * Copied from the inspector report and cleared by the first adjustDuration, so a duration
   * adjustment is applied at most once per sequence.
   */
  private boolean endTimeNeedsDurationAdjust;

  public ContentSequencerDefaultImpl() {
    this.contentHasValueChangeHandlers = new HasValueChangeHandlersTrait<ContentChange>();
    this.sequenceInspector = new SequenceInspector();
    this.contentQuery = new ContentQuery();

    sequence = new Sequence();
    lastChangedContent = new LinkedHashSet<Content>();
    lastPositionBeforeAdjustedTime = -1;
    endTimeNeedsDurationAdjust = false;
  }

  /**
   * A null srcSequence fails at getTracks with a NullPointerException before any state is changed.
   */
  @Override
  public void setSequence(Sequence srcSequence) throws NullPointerException, IllegalArgumentException {

    Debug.get().log("ContentSequencerDefaultImpl, setSequence:");
    for(Track nextTrack : srcSequence.getTracks()) {
      for(Content nextContent : nextTrack.getContents()) {

        Debug.get().log("ContentSequencerDefaultImpl, setSequence, content: " +
            nextContent.getMediaURI() + ", " +
            nextContent.getAbsoluteStartTime() + ", " +
            nextContent.getAbsoluteEndTime() + ", " +
            nextContent.getStartTime() + ", " +
            nextContent.getEndTime());
      }
    }

    SequenceInspectorReport sequenceInspectorReport = sequenceInspector.inspect(srcSequence);

    duration = sequenceInspectorReport.getSequenceDuration();
    endTimeNeedsDurationAdjust = sequenceInspectorReport.endTimeNeedsDurationAdjust();

    position = 0;
    sequence = new Sequence(srcSequence);
    lastChangedContent = new LinkedHashSet<Content>();
    lastPositionBeforeAdjustedTime = -1;
  }

  @Override
  public void adjustDuration(long duration) {

    // Runs the adjustment once. The delta is the reported duration minus the inspected one: with
    // 60000 inspected and 62500 reported, delta is 2500, and a flagged clip ending at 60000 is
    // rebuilt to end at 62500 in both relative and absolute time.
    if (ContentSequencerDefaultImpl.this.endTimeNeedsDurationAdjust) {

      ContentSequencerDefaultImpl.this.endTimeNeedsDurationAdjust = false;

      long delta = duration - ContentSequencerDefaultImpl.this.duration;

      Sequence newSequence = new Sequence();

      // need to spin through content and adjust ones flagged with adjust time stamp
      for(Track nextTrack : sequence.getTracks()) {

        Track newTrack = new Track();
        newSequence.addTrack(newTrack);

        for(Content nextContent : nextTrack.getContents()) {

          // Unflagged clips, and all clips when delta is 0, keep their original instance, so
          // identity comparisons with lastChangedContent still match. A rebuilt clip is a new
          // instance and shows up as a change on the next process.
          if (nextContent.isEndTimeNeedsDurationAdjust() && delta != 0) {

             Content newContent = new Content(nextContent.getStartTime(), nextContent.getEndTime() + delta,
                  nextContent.getAbsoluteStartTime(), nextContent.getAbsoluteEndTime() + delta,
                  nextContent.getSmilIndex(), nextContent.getMediaURI(), false, null);

             newTrack.addContent(newContent);

          } else {

            newTrack.addContent(nextContent);
          }
        }
      }

      // The duration is re-derived from the rebuilt sequence rather than taken from the parameter.
      SequenceInspectorReport sequenceInspectorReport = sequenceInspector.inspect(newSequence);
      this.duration = sequenceInspectorReport.getSequenceDuration();
      sequence = newSequence;
    }
  }

  @Override
  public Sequence getSequence() {

    return sequence;
  }

  @Override
  public long getPosition() {

    return position;
  }

  @Override
  public long getDuration() {

    return duration;
  }

  @Override
  public ContentChange seek(long position) throws IllegalArgumentException {

    Debug.get().log("ContentSequencerDefaultImpl, seek: position: " + position);

    // if seeking, reset timing adjust
    lastPositionBeforeAdjustedTime = -1;

    return process(position, true);
  }

  private ContentChange process(long position,  boolean isSeeking) throws IllegalArgumentException {

    // Valid positions run from 0 to duration inclusive; out-of-range input throws before any state
    // changes.
    if (position > duration) {

      Debug.get().warn("ContentSequencerDefaultImpl, process: position " + position + " position past duration " + duration);
      throw new IllegalArgumentException("position past duration");

    } else if (position < 0) {

      Debug.get().warn("ContentSequencerDefaultImpl, process: position " + position + " before zero");
      throw new IllegalArgumentException("position before zero");
    }

    Debug.get().debug("ContentSequencerDefaultImpl, process: position " + ContentSequencerDefaultImpl.this.position + " --> " + position);

    // The position is stored before the query, so it advances even when the resulting change is
    // ignored.
    ContentSequencerDefaultImpl.this.position = position;

    Set<Content> newChangedContent = new LinkedHashSet<Content>();

    for (Track nextTrack : sequence.getTracks()) {

      contentQuery.findContentAtPosition(newChangedContent, position, nextTrack.getContents());
    }

    ContentChange contentChange;

    // has there been change?
    if (newChangedContent.equals(lastChangedContent) == false) {

      if (lastPositionBeforeAdjustedTime != -1) {

        // While recovering from an adjust, changes before the old position are dropped and
        // lastChangedContent is left alone, so the same change is detected again later. For
        // example, adjusting at 10000 by -2000 moves the position to 8000, and changes are ignored
        // until a detected change at 10000 or later clears the mark.
        if (position < lastPositionBeforeAdjustedTime) {

          // ignore changes
          Debug.get().log("ContentSequencerDefaultImpl, process: recovering from time adjust, ignoring new chapter");

          contentChange = new ContentChange(new LinkedHashSet<Content>(), position, false, isSeeking);
          return contentChange;

        } else {

          Debug.get().log("ContentSequencerDefaultImpl, process: recovered from time adjust");
          lastPositionBeforeAdjustedTime = -1;
        }
      }

      // The full set is copied before removeAll turns newChangedContent into only the newly
      // entered clips.
      Set<Content> currentContent = new LinkedHashSet<Content>(newChangedContent);

      // do our own diff
      newChangedContent.removeAll(lastChangedContent);

      // do we want to process this change
      // test for chapter adjacency with time
      boolean isAdjacentChapter;

      // if lastChangedContent is empty, then its adjacency change
      isAdjacentChapter = lastChangedContent.isEmpty();

      // Adjacency holds if any new clip starts less than 250 after any old clip's absolute end.
      // For example, an old clip ending at 30000 and a new one starting at 30100 differ by 100, so
      // they count as adjacent. A new clip starting before the old one ends also counts. The loops
      // stop at the first such pair.
      if (isAdjacentChapter == false) {

        int adjacentCount = 0;
        for(Content newContent : newChangedContent) {
          for(Content oldContent : lastChangedContent) {

            // is new content in adjacent chapter
            if (newContent.getAbsoluteStartTime() - oldContent.getAbsoluteEndTime() < 250)
              ++adjacentCount;
            if (adjacentCount > 0)
              break;
          }
          if (adjacentCount > 0)
            break;
        }
        isAdjacentChapter = adjacentCount > 0;
      }

      // Only newly entered clips are reported; clips that became inactive are not listed.
      contentChange = new ContentChange(newChangedContent, position, isAdjacentChapter, isSeeking);

      Debug.get().log("ContentSequencerDefaultImpl, found new chapters at position: " + position + ", is isAdjacentChapter: " + isAdjacentChapter);

      // notify listeners
      contentHasValueChangeHandlers.fireEvent(new ValueChangeEvent<ContentChange>(contentChange));

      // update lastChangedContent
      lastChangedContent = currentContent;

    } else {

      // With no change, listeners are not notified and an empty, non-adjacent change is returned.
      contentChange = new ContentChange(new LinkedHashSet<Content>(), position, false, isSeeking);
    }

    return contentChange;
  }

  @Override
  public Set<Content> getCurrentContent() {

    // Returns the field itself, not a copy; process replaces the reference on each change rather
    // than modifying the set.
    return lastChangedContent;
  }

  @Override
  public Set<Content> findContentAtPosition(long position, boolean onlyFindNew) {

    // Queries without touching position or lastChangedContent, so it can be used to look ahead.
    Set<Content> newChangedContent = new LinkedHashSet<Content>();

    for (Track nextTrack : sequence.getTracks()) {

      contentQuery.findContentAtPosition(newChangedContent, position, nextTrack.getContents());
    }

    // has there been change?
    if (onlyFindNew == true && newChangedContent.equals(lastChangedContent) == false) {

      // do our own diff
      newChangedContent.removeAll(lastChangedContent);
    }

    return newChangedContent;
  }

  @Override
  public Set<Content> findContentAtAbsolutePosition(long position) {

    // Uses the inclusive absolute test and does not check position against the duration.
    Set<Content> newChangedContent = new LinkedHashSet<Content>();

    for (Track nextTrack : sequence.getTracks()) {

      contentQuery.findContentAtAbsolutePosition(newChangedContent, position, nextTrack.getContents());
    }

    return newChangedContent;
  }

  @Override
  public Content findNearestContentAfterAbsolutePosition(long position) {

    return contentQuery.findNearestContentAfterAbsolutePosition(position, sequence.getTracks());
  }

  @Override
  public Content findNearestContentBeforeAbsolutePosition(long position) {

    return contentQuery.findNearestContentBeforeAbsolutePosition(position, sequence.getTracks());
  }

  @Override
  public Content findNearestContentBeforePosition(int seekLocation) {

    return contentQuery.findNearestContentBeforePosition(seekLocation, sequence.getTracks());
  }

  @Override
  public ContentChange update(long progress) throws IllegalArgumentException {

    Debug.get().debug("ContentSequencerDefaultImpl, update: progress: " + progress + ", position: " + position);

    // Moves relative to the current position, and a negative progress moves backwards; a result
    // outside 0 to duration throws and leaves the position unchanged.
    return process(position + progress, false);
  }

  @Override
  public void adjust(long progress) {

    Debug.get().log("ContentSequencerDefaultImpl, adjust: " + position + " --> " + (position + progress));
    // Records the position before moving, overwriting any pending mark, then shifts the position
    // without a range check, query or event.
    this.lastPositionBeforeAdjustedTime = position;
    this.position += progress;
  }

  @Override
  public HasValueChangeHandlers<ContentChange> getContentChangeHandler() {

    return contentHasValueChangeHandlers;
  }
}
