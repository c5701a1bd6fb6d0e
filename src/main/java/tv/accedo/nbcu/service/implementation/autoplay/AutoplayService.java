/*
 * Picks one of three autoplay sources for the next item: rail, personal playlist, or the seeso-now
 * feed. It passes the request to the matching sub-service, creating each sub-service on first
 * need. The mode starts as seeso now, and either a failed feed fetch or rail autoplay turns it
 * off. setSeesoNowPlaylistMediaList must run before seeso-now playback, because until it does, the
 * seeso-now service is null and playNextMedia posts nothing in that mode.
 */
package tv.accedo.nbcu.service.implementation.autoplay;

import android.content.Context;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.List;

import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.theplatform.FeedResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.model.SeesoNowExitEvent;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.service.implementation.ServiceBase;
import tv.accedo.nbcu.session.NBCUSessionManager;

public class AutoplayService extends ServiceBase implements Service.IAutoplayService {

    private Service.IRailAutoPlayService railAutoPlayService;
    private Service.IPlaylistAutoPlayService playlistAutoPlayService;
    /**
     * Each of these three sub-services is created lazily and then reused.
     */
    private Service.ISeesoNowAutoplayService seesoNowAutoplayService;

    private static final String SEESO_NOW_COLLECTION_ID = "seeso-now";
    private boolean seesoNowMode;
    /**
     * Set by setMyPlaylistMediaList and never cleared here, so once a playlist is given, rail
     * autoplay is no longer chosen.
     */
    private boolean onUserInteraction = false;
    private boolean seesoNowResumePointRestore = false;


    public AutoplayService() {
        // Starts in seeso-now mode before any feed is loaded.
        seesoNowMode = true;
    }

    @Override
    public boolean isSeesoNowResumePointRestore() {
        return seesoNowResumePointRestore;
    }

    @Override
    public void setSeesoNowResumePointRestored(boolean seesoNowResumePointRestore) {
        this.seesoNowResumePointRestore = seesoNowResumePointRestore;
    }

    @Override
    public void setSeesoNowPlaylistMediaList(Context context) {
        // Fetches the feed synchronously on the calling thread.
        FeedResponse response = Service.feed.fetchFeed(context, Service.config.getCollectionById(context, SEESO_NOW_COLLECTION_ID));
        if (seesoNowAutoplayService == null) {
            seesoNowAutoplayService = new AutoplaySeesoNowService();
        }
        if (response != null) {
            seesoNowAutoplayService.setMediaList(context, response.getEntries());
        } else {
            L.e("could not get seeso now feed");
            // Without a feed, seeso-now mode is switched off, so playNextMedia uses the playlist
            // instead.
            seesoNowMode = false;
        }

    }

    @Override
    public void setMyPlaylistMediaList(Context context, List<Media> mediaList) {
        onUserInteraction = true;
        if (playlistAutoPlayService == null) {
            playlistAutoPlayService = new AutoplayPlaylistService();
        }
        playlistAutoPlayService.setMediaList(context, mediaList);
    }

    @Override
    public void setSelectedMedia(Context context, Media m) {
        // Does nothing until a playlist has been set.
        if (playlistAutoPlayService != null) {
            playlistAutoPlayService.setSelectedMedia(m);
        }
    }

    @Override
    public void enterSeesoNowMode(Context context) {
        setSeesoNowMode(true);
        // Passes a null adapter, so the rail branch cannot be taken.
        playNextMedia(context, null);
    }

    @Override
    public void exitSeesoNowMode(Context context) {
        setSeesoNowMode(false);
        // Clears the resume flag and the current item, so the next entry into seeso now resumes
        // from the saved profile state.
        setSeesoNowResumePointRestored(false);
        MixpanelMan.getInstance().setInitiatedVia("Manual Start");
        if (seesoNowAutoplayService != null) {
            seesoNowAutoplayService.resetCurrentMedia(context);
        }
        EventBus.getDefault().post(new SeesoNowExitEvent());
    }

    @Override
    public void playNextMedia(Context context, ModuleAdapter moduleAdapter) {

        // The rail is used only on a first login, before any playlist is set, and when an adapter
        // is given. Choosing it also turns seeso-now mode off until enterSeesoNowMode.
        if ((NBCUSessionManager.isFirstLogin(Service.userprofile.getUserEntry(context).getUserName()) && !onUserInteraction) && moduleAdapter != null) {
            // autoplay on rail
            seesoNowMode = false;
            if (railAutoPlayService == null) {
                railAutoPlayService = new AutoplayRailService();
            }
            railAutoPlayService.getNextMedia(context, moduleAdapter);
        } else if (this.seesoNowMode) {
            //seeso now
            MixpanelMan.getInstance().setInitiatedVia("SeesoNow");
            if (seesoNowAutoplayService != null) {
                seesoNowAutoplayService.getNextMedia(context);
            }

        } else {
            // play from personal playlist
            MixpanelMan.getInstance().setInitiatedVia("Playlist");
            if (playlistAutoPlayService != null) {
                playlistAutoPlayService.getNextMedia(context);
            }
        }

    }

    private void setSeesoNowMode(boolean mode) {
        this.seesoNowMode = mode;
    }

    @Override
    public boolean isSeesoNowMode() {
        return this.seesoNowMode;
    }

    @Override
    public void saveSeesoNowState(Context context, int durationInMillis) {
        // State is saved only while in seeso-now mode and after the feed service exists.
        if (seesoNowAutoplayService != null && seesoNowMode) {
            seesoNowAutoplayService.saveSeesoNowState(context, durationInMillis);
        }
    }
}
