/*
 * Pairs a selected media item with a module so they can be passed together, along with an
 * auto-play flag.
 */
package tv.accedo.nbcu.util;

import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;

public class MediaWithModule {
    /**
     * Not set by the constructor, so it stays false until setIsAutoPlay is called.
     */
    private boolean isAutoPlay;
    private Media selectedMedia;
    private Module module;

    public MediaWithModule(Media selectedMedia, Module module) {
        this.selectedMedia = selectedMedia;
        this.module = module;
    }

    public Media getSelectedMedia() {
        return selectedMedia;
    }

    public Module getModule() {
        return module;
    }

	public boolean getIsAutoPlay() {
		return isAutoPlay;
	}

	public void setIsAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}
}
