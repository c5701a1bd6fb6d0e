/*
 * Pairs a selected media item with a user-list type string; only the constructor sets them, since
 * there are no setters.
 */
package tv.accedo.nbcu.util;

import tv.accedo.nbcu.domain.theplatform.Media;

public class MediaWithUserlistType {

    private Media selectedMedia;
    private String userListType;

    public MediaWithUserlistType(Media selectedMedia, String userListType) {
        this.selectedMedia = selectedMedia;
        this.userListType = userListType;
    }

    public Media getSelectedMedia() {
        return selectedMedia;
    }

    public String getUserListType() {
        return userListType;
    }
}
