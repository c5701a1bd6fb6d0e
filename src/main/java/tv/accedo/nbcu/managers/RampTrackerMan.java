/*
 * Static helpers that send page-view events, active-time events, and user or custom parameters to
 * one shared analytics tracker taken from MainApplication. The track overloads send events built
 * from a guid or from a caller's builder. The video methods copy a Media's id, public URL and
 * title into custom parameters. Start and resume send a PlaybackStart page-view event carrying
 * those parameters. Pause and end set only the id on the tracker and record active time under
 * PlaybackStop.
 */
package tv.accedo.nbcu.managers;

import com.altetra.insight.AltetraInsight;
import com.altetra.insight.PageViewEventBuilder;
import com.altetra.insight.Tracker;

import java.util.Map;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.domain.theplatform.Media;

/**
 * Static wrapper over one shared Altetra Insight tracker. Parameters set on the tracker itself stay
 * in place for every later event, not just the next one.
 */
public class RampTrackerMan {
    /**
     * The string values, not the field names, are what gets reported; for example PlaybackStart
     * sends "PlaybackStarted".
     */
    public static final String SplashPageOpen = "SplashpageOpen";
    public static final String FrontPorchOpen = "FrontPorchOpen";
    public static final String WatchPageOpen = "WatchPageOpen";
    public static final String PlaybackStart = "PlaybackStarted";
    public static final String PlaybackStop = "PlaybackStopped";

    private static Tracker mTracker;

    /**
     * The first call fetches the tracker from MainApplication. Later calls return the cached
     * instance; an external user id is set only by setExternalUserIdAndType.
     */
    private static Tracker getRampInsightTracker() {
        if (mTracker == null) {
            mTracker = MainApplication.getTracker();
        }
        return mTracker;
    }

    public static void track(String guid) {
        String locationURL = "http://{" + guid + "}";
        getRampInsightTracker().trackEvent(new PageViewEventBuilder().setLocation(locationURL).build());
    }


    /**
     * The caller's builder is built here, so its location and parameters must be set beforehand.
     */
    public static void track(String eventId, PageViewEventBuilder pageViewEventBuilder) {
        getRampInsightTracker().trackEvent(eventId, pageViewEventBuilder.build());
    }


    public static void trackActiveTime(String eventId) {
        getRampInsightTracker().trackActiveTime(eventId);
    }

    public static void trackActiveTime(String eventId, int activeTime) {
        getRampInsightTracker().trackActiveTime(eventId);
    }

    /**
     * Calls the library's static dispatch rather than going through the cached tracker instance.
     */
    public static void dispatch() {
        AltetraInsight.dispatch();
    }

    public static void setExternalUserIdAndType(String userName, String userType) {
        getRampInsightTracker().setExternalUserId(userName);
        getRampInsightTracker().setExternalUserType(userType);
    }

    public static void setUserProfileParameter(String key, String value) {
        getRampInsightTracker().setUserProfileParameter(key,value);
    }

    public static void setCustomParameter(String key, String value) {
        getRampInsightTracker().setCustomParameter(key,value);
    }

    /**
     * Parameters are set on the event builder, so they travel only with this one PlaybackStart
     * event instead of being set on the tracker.
     */
    public static void trackVideoStart(Media media) {

        PageViewEventBuilder rampEventBuilder = new PageViewEventBuilder();
        rampEventBuilder.setLocation("locationURL");


        rampEventBuilder.setCustomParameter("ID", media.getId());
        rampEventBuilder.setCustomParameter("URL", media.getPlmedia$PublicUrl());
        rampEventBuilder.setCustomParameter("TITLE", media.getTitle());


        Map<String, String> mediamap = rampEventBuilder.build();

        getRampInsightTracker().trackEvent(PlaybackStart, mediamap);

    }

    /**
     * Sends the same event id and parameters as trackVideoStart, so start and resume produce
     * identical events.
     */
    public static void trackVideoResume(Media media) {
        PageViewEventBuilder rampEventBuilder = new PageViewEventBuilder();
        rampEventBuilder.setLocation("locationURL");


        rampEventBuilder.setCustomParameter("ID", media.getId());
        rampEventBuilder.setCustomParameter("URL", media.getPlmedia$PublicUrl());
        rampEventBuilder.setCustomParameter("TITLE", media.getTitle());


        Map<String, String> mediamap = rampEventBuilder.build();



        getRampInsightTracker().trackEvent(PlaybackStart, mediamap);
    }

    public static void trackVideoEnded(Media media) {
        PageViewEventBuilder rampEventBuilder = new PageViewEventBuilder();
        rampEventBuilder.setLocation("locationURL");

        rampEventBuilder.setCustomParameter("ID", media.getId());
        rampEventBuilder.setCustomParameter("URL", media.getPlmedia$PublicUrl());
        rampEventBuilder.setCustomParameter("TITLE", media.getTitle());

        rampEventBuilder.build();

        // trackActiveTime takes only an event id, so the media id is set on the tracker first for
        // it to go along.
        getRampInsightTracker().setCustomParameter("ID", media.getId());
        getRampInsightTracker().trackActiveTime(PlaybackStop);
    }

    /**
     * Records the same PlaybackStop active time as trackVideoEnded, so pause and end are not
     * distinguished here.
     */
    public static void trackVideoPause(Media media) {
        PageViewEventBuilder rampEventBuilder = new PageViewEventBuilder();
        rampEventBuilder.setLocation("locationURL");


        rampEventBuilder.setCustomParameter("ID", media.getId());
        rampEventBuilder.setCustomParameter("URL", media.getPlmedia$PublicUrl());
        rampEventBuilder.setCustomParameter("TITLE", media.getTitle());


        rampEventBuilder.build();

        getRampInsightTracker().setCustomParameter("ID", media.getId());

        getRampInsightTracker().trackActiveTime(PlaybackStop);
    }


}
