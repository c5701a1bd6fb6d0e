/*
 * Steps through a feed list like the playlist service, but can resume from state saved in the
 * profile's seesoNow public field. That field holds JSON with the index, a resume point in seconds
 * and an MD5 checksum of the comma-joined media ids. After a reset, the saved index is used only
 * if its checksum matches the current list; otherwise play starts at the first item.
 * saveSeesoNowState writes this JSON through updateUserProfile on a background thread, reading the
 * same index and list that getNextMedia updates.
 */
package tv.accedo.nbcu.service.implementation.autoplay;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.service.implementation.ServiceBase;
import tv.accedo.nbcu.util.MediaWithModule;

public class AutoplaySeesoNowService extends ServiceBase implements Service.ISeesoNowAutoplayService {

    private List<Media> mMediaList = new ArrayList<>();
    /**
     * Null after construction or resetCurrentMedia, which makes the next getNextMedia try to
     * resume from saved state.
     */
    private Media currentMedia;

    /**
     * Position of currentMedia in the list; this is the value saved to the profile.
     */
    private int index = 0;

    @Override
    public void setMediaList(Context context, List<Media> mediaList) {
        // Copies the given list; a null argument throws here.
        mMediaList.clear();
        for (Media m : mediaList) {
            mMediaList.add(m);
        }

        if (mMediaList != null && mMediaList.size() > 0) {
        }
    }

    @Override
    public void resetCurrentMedia(Context context) {
        currentMedia = null;
    }

    @Override
    public void getNextMedia(Context context) {
        if (currentMedia == null && mMediaList != null && mMediaList.size() > 0) {
            // resume from the index saved in the user's profile if its checksum matches the current list
            try {
                // checksum for medialist
                String[] mediaIds = new String[mMediaList.size()];
                for (int i = 0; i < mediaIds.length; i++) {
                    // Example: ids 10 and 20 join to "10,20", which is then hashed.
                    // saveSeesoNowState builds the same string, so the checksums match only when
                    // the list and its order are unchanged.
                    mediaIds[i] = String.valueOf(mMediaList.get(i).getId());
                }
                String localCheckString = TextUtils.join(",", mediaIds);
                String localCheckSum = getMd5String(localCheckString);


                // A missing profile or map, a null field or invalid JSON throws here; the
                // exception is caught and play starts at the first item.
                JSONObject jo = new JSONObject(Service.userprofile.getUserProfile(context).getPublicDataMap().getSeesoNow());

                L.e("seeso now json: " + jo.toString());

                String serverCheckSum = jo.getString("checksum");

                if (localCheckSum.equals(serverCheckSum)) {
                    // A saved index outside the list throws before anything is posted, so it also
                    // falls back to the first item.
                    EventBus.getDefault().post(new MediaWithModule(mMediaList.get(jo.getInt("index")), new Module("", "my_playlist", "all-media", "", "")));
                    currentMedia = mMediaList.get(jo.getInt("index"));
                    index = jo.getInt("index");
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                L.e("SeesoNow - error while checking checksum");
            }

            // in case of error or if server state is not available, we just use the first item
            if (mMediaList != null && mMediaList.size() > 0) {
                EventBus.getDefault().post(new MediaWithModule(mMediaList.get(0), new Module("", "my_playlist", "all-media", "", "")));
                currentMedia = mMediaList.get(0);
                index = 0;
                return;
            }

        }
        // Moves to the item after the current one, matched by id. The last item, or an id not
        // found, falls through to the first item below.
        if (mMediaList != null && currentMedia != null) {
            for (int i = 0; i < mMediaList.size(); i++) {
                if (i < mMediaList.size() - 1 && mMediaList.get(i).getId().equals(currentMedia.getId())) {
                    EventBus.getDefault().post(new MediaWithModule(mMediaList.get(i + 1), new Module("", "my_playlist", "all-media", "", "")));
                    currentMedia = mMediaList.get(i + 1);
                    index = i + 1;
                    // we found the next media, so we return
                    return;
                }
            }
        }

        if (mMediaList != null && mMediaList.size() > 0) {
            EventBus.getDefault().post(new MediaWithModule(mMediaList.get(0), new Module("", "my_playlist", "all-media", "", "")));
            currentMedia = mMediaList.get(0);
            index = 0;
        }


    }

    @Override
    public void saveSeesoNowState(final Context context, final int durationInMillis) {

        // Runs off the caller's thread because updateUserProfile makes its network request
        // synchronously.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                L.e("seeso now - profile updating");
                try {
                    JSONObject userJsonObj = new JSONObject();
                    userJsonObj.put("index", index);
                    L.e("duration: " + durationInMillis + " " + TimeUnit.MILLISECONDS.toSeconds(durationInMillis));
                    // Truncates to whole seconds, for example 90500 ms is saved as 90.
                    userJsonObj.put("resumePoint", TimeUnit.MILLISECONDS.toSeconds(durationInMillis));
                    String[] returnList = new String[mMediaList.size()];
                    for (int i = 0; i < returnList.length; i++) {
                        returnList[i] = String.valueOf(mMediaList.get(i).getId());
                    }
                    String medIds = TextUtils.join(",", returnList);
                    userJsonObj.put("checksum", getMd5String(medIds));

                    // Only seesoNow is passed; updateUserProfile fills the other public fields
                    // from the cached profile.
                    Service.userprofile.updateUserProfile(context, null, null, true, null, null, null, userJsonObj.toString(), null);
                } catch (Exception e) {
                    L.e("seesonow save error");
                    e.printStackTrace();
                }
            }
        });
    }

    //////////////////////// HELPER FUNCTIONS
    private String getMd5String(String md5) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        // Hashes the UTF-8 bytes of the joined ids.
        byte[] bytesOfMessage = md5.getBytes("UTF-8");
        MessageDigest md = MessageDigest.getInstance("MD5");

        byte[] thedigest = md.digest(bytesOfMessage);

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < thedigest.length; i++) {
            // Each byte is masked to 0–255 and padded to two hex digits. For example, 0x0a becomes
            // "0a" and -1 becomes "ff", so 16 digest bytes give 32 characters.
            if ((0xFF & thedigest[i]) < 0x10) {
                hexString.append("0"
                        + Integer.toHexString((0xFF & thedigest[i])));
            } else {
                hexString.append(Integer.toHexString(0xFF & thedigest[i]));
            }
        }

        L.e("hex: " + hexString);
        return hexString.toString();
    }

}
