/*
 * Filters Content against a position using either relative or absolute times. The set-returning
 * methods collect hits into a LinkedHashSet in argument order. Their collection overloads append
 * into a caller-supplied collection, so results from several tracks can be merged, as
 * ContentSequencerDefaultImpl does one track at a time. The nearest-content methods scan every
 * clip of every track and keep a single best match. Each public method relies on one private hit
 * test, and the tests differ in whether end points are inclusive.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.util.log.debug.Debug;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContentQuery {

  public Set<Content> findContentAtPosition(long position, Content ... content) {

    Set<Content> contentSet = new LinkedHashSet<Content>();

    findContentAtPosition(contentSet, position, content);

    return contentSet;
  }

  /**
   * The target collection decides what happens to duplicates; a set drops a clip instance that is
   * already present.
   */
  public void findContentAtPosition(Collection<Content> contentCollection, long position, Content ... content) {

    for(Content nextContent : content) {

      if (contentAtPositionHitTest(position, nextContent) == true) {

        contentCollection.add(nextContent);
      }
    }
  }

  public Set<Content> findContentAtAbsolutePosition(long position, Content ... content) {

    Set<Content> contentSet = new LinkedHashSet<Content>();

    findContentAtAbsolutePosition(contentSet, position, content);

    return contentSet;
  }

  public void findContentAtAbsolutePosition(Collection<Content> contentCollection, long position, Content ... content) {

    for(Content nextContent : content) {

      if (contentAtAbsolutePositionHitTest(position, nextContent) == true) {

        contentCollection.add(nextContent);
      }
    }
  }

  /**
   * Keeps the clip with the smallest absolute start that is strictly after position, and returns
   * null if there is none. For example, at position 1000 with clips starting at 3000 and 1500, the
   * result is the 1500 clip. Because the comparison is strict, the first clip seen wins a tie.
   */
  public Content findNearestContentAfterAbsolutePosition(long position, Track ... tracks) {

    Content matchContent = null;

    for(Track nextTrack : tracks) {

      Content[] trackContentArray = nextTrack.getContents();

      for(Content nextContent : trackContentArray) {

        Debug.get().debug("ContentSequencerDefaultImpl, findNearestContentAfterAbsolutePosition, evaluating: " +
            nextContent.getAbsoluteStartTime() + " - " + nextContent.getAbsoluteEndTime());

        if (contentAfterAbsolutePositionHitTest(position, nextContent) == true &&
            (matchContent == null || nextContent.getAbsoluteStartTime() < matchContent.getAbsoluteStartTime())) {

          matchContent = nextContent;
        }
      }
    }

    return matchContent;
  }

  /**
   * Keeps the clip whose absolute end is largest while still strictly below position, with ties
   * going to the first clip seen, and returns null when no clip has ended.
   */
  public Content findNearestContentBeforeAbsolutePosition(long position, Track ... tracks) {

    Content matchContent = null;

    for(Track nextTrack : tracks) {

      Content[] trackContentArray = nextTrack.getContents();

      for(Content nextContent : trackContentArray) {

        Debug.get().debug("ContentSequencerDefaultImpl, findNearestContentBeforeAbsolutePosition, evaluating: " +
            nextContent.getAbsoluteStartTime() + " - " + nextContent.getAbsoluteEndTime());

        if (contentBeforeAbsolutePositionHitTest(position, nextContent) == true &&
            (matchContent == null || nextContent.getAbsoluteEndTime() > matchContent.getAbsoluteEndTime())) {

          matchContent = nextContent;
        }
      }
    }

    return matchContent;
  }

  /**
   * Does the same search on relative end times, so a clip ending exactly at position qualifies.
   */
  public Content findNearestContentBeforePosition(long position, Track ... tracks) {

    Content matchContent = null;

    for(Track nextTrack : tracks) {

      Content[] trackContentArray = nextTrack.getContents();

      for(Content nextContent : trackContentArray) {

        Debug.get().log("ContentSequencerDefaultImpl, findNearestContentBeforePosition, evaluating: " +
            nextContent.getStartTime() + " - " + nextContent.getEndTime());

        if (contentBeforePositionHitTest(position, nextContent) == true && 
            (matchContent == null || nextContent.getEndTime() > matchContent.getEndTime())) {

          matchContent = nextContent;
        }
      }
    }

    return matchContent;
  }

  // test methods
  private boolean contentBeforePositionHitTest(long position, Content content) {

    // A clip ending exactly at position counts as before it. The absolute version,
    // contentBeforeAbsolutePositionHitTest, requires position to be strictly past the end.
    return position >= content.getEndTime();
  }

  /**
   * Uses the half-open interval [start, end), so a clip spanning 0 to 5000 matches 4999 but not
   * 5000. Two back-to-back relative clips therefore never both match at their shared boundary.
   */
  private boolean contentAtPositionHitTest(long position, Content content) {

    return position >= content.getStartTime() && position < content.getEndTime();
  }

  /**
   * Uses a closed interval, so at a shared boundary both adjacent clips match.
   */
  private boolean contentAtAbsolutePositionHitTest(long position, Content content) {

    return position >= content.getAbsoluteStartTime() && position <= content.getAbsoluteEndTime();
  }

  /**
   * Strict, so a clip starting exactly at position is not counted as after it.
   */
  private boolean contentAfterAbsolutePositionHitTest(long position, Content content) {

    return position < content.getAbsoluteStartTime();
  }

  private boolean contentBeforeAbsolutePositionHitTest(long position, Content content) {

    return position > content.getAbsoluteEndTime();
  }
}
