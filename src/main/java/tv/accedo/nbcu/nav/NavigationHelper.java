/*
 * Builds the intents that open the app's screens and puts in the extras each one reads. Most
 * screens get their extras as one Bundle nested under MainActivity.BUNDLE_EXTRA_ACTIVITY, which
 * startActivity adds. The video detail screen takes its bundle under its own key instead. For a
 * Media item, startSerieOrDetailActivity picks the show page or the detail page, and the detail
 * page gets only the id and type that getMediaId and getMediaType work out.
 */
package tv.accedo.nbcu.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.activities.NewDetailPageActivity;
import tv.accedo.nbcu.activities.NewShowPageActivity;
import tv.accedo.nbcu.activities.VideoDetailActivity;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.util.Util;

/**
 * Starts the app's screens with the extras each of them reads.
 */
public class NavigationHelper {

    public static void startActivity(Context context, Bundle bundle, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (bundle != null) {
            // The target reads the whole bundle from this single extra, not from top-level extras;
            // with a null bundle the intent carries no extra.
            intent.putExtra(MainActivity.BUNDLE_EXTRA_ACTIVITY, bundle);
        }
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startMainActivity(Activity activity, Class<?> mainActivityClass) {
        startMainActivity(activity, null, mainActivityClass);
    }

    public static void startMainActivity(Activity activity, Bundle bundle, Class<?> mainActivityClass) {
        startActivity(activity, bundle, mainActivityClass);
    }

    public static void startSerieOrDetailActivity(Context context, Media media) {
        if (Util.isSerie(media)) {
            startShowPageActivity(context, media);
        } else {
            startDetailPageActivity(context, media);
        }
    }

    public static void startShowPageActivity(Context context, Media serie) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(NewShowPageActivity.BUNDLE_EXTRA_SERIE, serie);
        startActivity(context, bundle, NewShowPageActivity.class);
    }

    public static void startDetailPageActivity(Context context, Media media) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_ID, getMediaId(media));
        bundle.putSerializable(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_TYPE, getMediaType(media));
        startActivity(context, bundle, NewDetailPageActivity.class);
    }

    public static void startVideoDetailActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        // Unlike startActivity, the bundle goes under "video_detail_extras", so
        // VideoDetailActivity does not find it under MainActivity.BUNDLE_EXTRA_ACTIVITY.
        intent.putExtra("video_detail_extras", bundle);
        activity.startActivity(intent);
    }

    /**
     * The id of the media item itself: a program-availability entry points at its media.
     */
    public static String getMediaId(Media media) {
        // An empty list is treated like a missing one, and only the first entry is used, so for an
        // item with no program-availability entries the item's own id is returned.
        if (media.getPlprogramavailability$media() != null && !media.getPlprogramavailability$media().isEmpty()) {
            return media.getPlprogramavailability$media().get(0).getPl$id();
        }
        return media.getId();
    }

    /**
     * Told by the media's programming type: a full episode, a movie, a trailer, or else a clip.
     */
    public static NewDetailPageActivity.MediaType getMediaType(Media media) {
        // Lower-casing makes the match case-insensitive, and a null type becomes "", which matches
        // nothing and gives CLIP. The checks run in order, so "Movie Trailer" contains "movie" and
        // gives MOVIE, and "Full Episode Movie" gives EPISODE.
        String type = media.getProgrammingType() == null ? "" : media.getProgrammingType().toLowerCase();
        if (type.contains("episode")) {
            return NewDetailPageActivity.MediaType.EPISODE;
        } else if (type.contains("movie")) {
            return NewDetailPageActivity.MediaType.MOVIE;
        } else if (type.contains("trailer")) {
            return NewDetailPageActivity.MediaType.TRAILER;
        }
        return NewDetailPageActivity.MediaType.CLIP;
    }
}
