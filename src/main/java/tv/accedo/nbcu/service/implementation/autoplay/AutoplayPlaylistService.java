/*
 * Holds a copy of the user's playlist and steps through it one item per call. Each chosen media is
 * posted on the EventBus together with a fixed playlist module. In guest state, only free items
 * are kept. setSelectedMedia marks the item now playing, matched by id, so the next call moves
 * past it; when no next item is found, it goes back to the first.
 */
package tv.accedo.nbcu.service.implementation.autoplay;

import android.content.Context;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.service.implementation.ServiceBase;
import tv.accedo.nbcu.util.MediaWithModule;
import tv.accedo.nbcu.util.Util;

public class AutoplayPlaylistService extends ServiceBase implements Service.IPlaylistAutoPlayService {

    /**
     * Owned copy of the caller's list; the caller's list itself is not kept.
     */
    private List<Media> mMediaList = new ArrayList<>();
    private Media currentMedia;

    @Override
    public void setMediaList(Context context, List<Media> mediaList) {
        // Clears, then copies item by item, so a later change to the caller's list does not affect
        // this one.
        mMediaList.clear();
        for (Media m : mediaList) {
            mMediaList.add(m);
        }

        // In guest state, non-free items are removed through the iterator so the list can shrink
        // while it is walked.
        if (mMediaList != null && mMediaList.size() > 0 && Util.isGuestState(context)) {
            Iterator<Media> iterator = mMediaList.iterator();
            while (iterator.hasNext()) {
                Media m = iterator.next();
                if (!m.getFreeContent()) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void getNextMedia(Context context) {

        // Nothing selected yet: start with the first item.
        if (currentMedia == null && mMediaList != null && mMediaList.size() > 0) {
            // selected media is not present, so we just start with the first item
            if (mMediaList != null && mMediaList.size() > 0) {
                EventBus.getDefault().post(new MediaWithModule(mMediaList.get(0), new Module("", "my_playlist", "all-media", "", "")));
                currentMedia = mMediaList.get(0);
            }
        } else if (currentMedia != null && mMediaList.size() > 0) {
            // selected media is the first item, so we skip it and continue with the second one
            if (currentMedia.getId().equals(mMediaList.get(0).getId())) {
                // With a single-item list that is already selected, nothing is posted and the
                // selection stays.
                if (mMediaList.size() > 1) {
                    EventBus.getDefault().post(new MediaWithModule(mMediaList.get(1), new Module("", "my_playlist", "all-media", "", "")));
                    currentMedia = mMediaList.get(1);
                }
            } else {
                // selected media is not the first item, so we play the item after it, otherwise start with the first item
                for (int i = 1; i < mMediaList.size() - 1; i++) {
                    // The loop stops before the last index, so a selected last item, or an item
                    // not in the list, falls through to the first. Example: list A,B,C with C
                    // selected checks only B, then posts A.
                    if (mMediaList.get(i).getId().equals(currentMedia.getId())) {
                        EventBus.getDefault().post(new MediaWithModule(mMediaList.get(i + 1), new Module("", "my_playlist", "all-media", "", "")));
                        currentMedia = mMediaList.get(i + 1);
                        return;
                    }
                }
                EventBus.getDefault().post(new MediaWithModule(mMediaList.get(0), new Module("", "my_playlist", "all-media", "", "")));
                currentMedia = mMediaList.get(0);
            }
        } else {
            // play the item after the current one, otherwise start at the top of the list
            if (mMediaList != null && currentMedia != null) {
                for (int i = 0; i < mMediaList.size(); i++) {
                    if (i < mMediaList.size() - 1 && mMediaList.get(i).getId().equals(currentMedia.getId())) {
                        EventBus.getDefault().post(new MediaWithModule(mMediaList.get(i + 1), new Module("", "my_playlist", "all-media", "", "")));
                        currentMedia = mMediaList.get(i + 1);
                        // we found the next media, so we return
                        return;
                    }
                }
            }

            if (mMediaList != null && mMediaList.size() > 0) {
                EventBus.getDefault().post(new MediaWithModule(mMediaList.get(0), new Module("", "my_playlist", "all-media", "", "")));
                currentMedia = mMediaList.get(0);
            }
        }

    }

    @Override
    public void setSelectedMedia(Media media) {
        // Only stores the reference; later matching is by id, so the object need not come from the
        // list.
        currentMedia = media;
    }


}
