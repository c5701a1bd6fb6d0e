/*
 * Returns the given media unchanged, so callers get the same instance back, including null.
 */
package tv.accedo.nbcu.managers;

import tv.accedo.nbcu.domain.theplatform.Media;

public class MediaManager {
    public static Media getCorrectMediaItem(Media media) {
        return media;
    }
}
