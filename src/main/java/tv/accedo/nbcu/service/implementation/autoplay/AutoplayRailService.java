/*
 * Gathers the media items from the adapter's modules into one flat list on each call. In guest
 * state, it drops items that are not free. It then posts the item at a running position, which
 * advances by one per posted item. The list is rebuilt on every call but the position is kept, so
 * changes in the adapter shift which item comes next. Once the position passes the end, nothing
 * more is posted.
 */
package tv.accedo.nbcu.service.implementation.autoplay;

import android.content.Context;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.service.implementation.ServiceBase;
import tv.accedo.nbcu.util.MediaWithModule;
import tv.accedo.nbcu.util.Util;

public class AutoplayRailService extends ServiceBase implements Service.IRailAutoPlayService {


    /**
     * Rebuilt from scratch on every getNextMedia call.
     */
    private List<Media> mediaList = new ArrayList<>();
    /**
     * Index of the next item to post; it is never reset, so it only grows.
     */
    private int nextPosition = 0;

    @Override
    public void getNextMedia(Context context, ModuleAdapter moduleAdapter) {
        int presenterIndex = 0;
        mediaList.clear();
        try {

            if (moduleAdapter != null && moduleAdapter.getItems() != null && moduleAdapter.getItems().size() > 0) {
                for (IModulePresenter p : moduleAdapter.getItems()) {
                    L.e("presenter " + presenterIndex);
                    presenterIndex++;
                    // A module counts as media only if its first item is a Media; the cast below
                    // assumes the rest of its items match.
                    if (p != null && p.getModule() != null && p.getModule().getItems() != null && p.getModule().getItems().size() > 0 &&
                            p.getModule().getItems().get(0) instanceof Media) {
                        for (Media m : (List<Media>) p.getModule().getItems()) {
                            if (m != null) {
                                mediaList.add(m);
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Items collected before an exception are kept and still used below.
            e.printStackTrace();
        }

        if (mediaList != null && mediaList.size() > 0 && Util.isGuestState(context)) {
            Iterator<Media> iterator = mediaList.iterator();
            while (iterator.hasNext()) {
                Media m = iterator.next();
                if (!m.getFreeContent()) {
                    iterator.remove();
                }
            }
        }

        // Example: with 3 items and nextPosition 3, nothing is posted and the position stays 3.
        if (mediaList != null && mediaList.size() > nextPosition) {
            EventBus.getDefault().post(new MediaWithModule(mediaList.get(nextPosition), new Module("", "my_playlist", "all-media", "", "")));
            nextPosition++;
        }
    }

}
