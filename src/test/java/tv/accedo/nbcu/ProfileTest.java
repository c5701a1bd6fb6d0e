/*
 * Robolectric tests of the Profile page for a newly signed-up user, checking both the page and the
 * UserProfile updates the shared ReplacementServer receives. openProfile signs up, opens the page
 * and marks the server's update count, so updates reads only this page's requests, while kept
 * reads the profile the app stored from the answers. The tests cover the autoplay switch saved on
 * leaving the page, a Facebook connect, creating and resetting the parental PIN, and how chosen
 * ratings, confirmed with the PIN, become the rating filter of the feeds.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.SeekBar;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.customviews.CustomSwitch;
import tv.accedo.nbcu.customviews.CustomSwitch.SwitchType;
import tv.accedo.nbcu.domain.theplatform.UserResponse.ProfileEntity.PublicDataMapEntity;
import tv.accedo.nbcu.service.Service;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Eight boxes: the new PIN, then its confirmation, four digits each; RESET and MODIFY hold the
     * four digits of the PIN checks.
     */
    private static final int[] CREATE = {R.id.pinBox1, R.id.pinBox2, R.id.pinBox3, R.id.pinBox4, R.id.pinBox5, R.id.pinBox6, R.id.pinBox7, R.id.pinBox8};
    private static final int[] RESET = {R.id.resetPinBox1, R.id.resetPinBox2, R.id.resetPinBox3, R.id.resetPinBox4};
    private static final int[] MODIFY = {R.id.modifyPinBox1, R.id.modifyPinBox2, R.id.modifyPinBox3, R.id.modifyPinBox4};

    private ReplacementServer server;
    private MainActivity main;
    private int profileUpdates;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    /** Signs a new user up and opens the Profile page from the drawer's settings. */
    private void openProfile(String email) throws Exception {
        main = Browsing.main(() -> Service.login.signUpWithEmail(Driver.context(), email, "Password-1", "Ann", "Lee", false));
        Browsing.openSettings(main, "Profile");
        // Marked after the page opens, so updates starts from here.
        profileUpdates = server.requests("/userprofile/data/UserProfile").size();
    }

    private void type(String digits, int... boxes) {
        // Box i gets character i of digits, so digits must be at least as long as the list of
        // boxes or substring throws.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) main.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
        }
    }

    private void click(int id) throws InterruptedException {
        main.findViewById(id).performClick();
        Driver.idle(300);
    }

    private CustomSwitch parental() {
        return (CustomSwitch) main.findViewById(R.id.parental_switch);
    }

    /** The profile updates the server got since the page opened (other tests share the server), decoded. */
    private String updates() {
        List<String> updates = server.requests("/userprofile/data/UserProfile");
        // The list's text, such as [a, b], so one contains looks through every update at once.
        return updates.subList(profileUpdates, updates.size()).toString();
    }

    private String feedsSince(int before) {
        List<String> feeds = server.requests("/feed");
        return feeds.subList(before, feeds.size()).toString();
    }

    private int colour(int id) {
        // The view's background must be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    /** The public data of the profile the app keeps (as the server answered an update). */
    private PublicDataMapEntity kept() {
        return Service.userprofile.getUserProfile(main).getPublicDataMap();
    }

    private void createPin(String pin) throws Exception {
        parental().getSwitchOn().performClick();
        Driver.idle(300);
        type(pin + pin, CREATE);
        click(R.id.update);
        // Waits for the app's stored profile, not the screen, to hold the new PIN.
        assertTrue(Driver.waitUntil(() -> pin.equals(kept().getParentalControlsPin()), 10000));
    }

    @Test
    public void autoplaySwitchIsSavedWhenLeavingTheProfileAndFacebookConnects() throws Exception {
        openProfile("ann.autoplay@example.com");
        CustomSwitch autoplay = (CustomSwitch) main.findViewById(R.id.autoplay_switch);
        // A new profile starts with autoplay on.
        assertEquals(SwitchType.ON, autoplay.getType());
        autoplay.getmSwitchOff().performClick();
        assertEquals(SwitchType.OFF, autoplay.getType());

        GSObject user = new GSObject();
        user.put("UID", "gigya-ann");
        // Set before the click, so the login the Facebook badge starts has this user to return.
        GSAPI.setNextLoginUser(user);
        click(R.id.face_badge);
        assertTrue(Driver.texts(main).contains("Connected"));
        assertTrue(Service.login.isFacebookConnected());

        Browsing.openSettings(main, "Subscription");
        // Leaving for Subscription is what sends the switch: the update carries autoPlay=false,
        // and then the stored profile agrees.
        assertTrue(Driver.waitUntil(() -> updates().contains("_publicDataMap.autoPlay=false"), 10000));
        assertTrue(Driver.waitUntil(() -> "false".equals(kept().getAutoPlay()), 10000));
    }

    @Test
    public void pinIsSetOnlyWhenTypedTwiceAlikeAndResetOnlyWithIt() throws Exception {
        openProfile("ann.pin@example.com");
        parental().getSwitchOn().performClick();
        Driver.idle(300);
        type("12341235", CREATE);
        click(R.id.update);
        // 1234 against 1235: the mismatch is shown and the switch stays off.
        assertTrue(Driver.texts(main).contains("PINS do not match"));
        assertEquals(SwitchType.OFF, parental().getType());

        // Only the confirmation boxes are retyped; the first four still hold 1234.
        type("1234", R.id.pinBox5, R.id.pinBox6, R.id.pinBox7, R.id.pinBox8);
        click(R.id.update);
        assertEquals(SwitchType.ON, parental().getType());
        assertTrue(Driver.waitUntil(() -> Driver.texts(main).contains(main.getString(R.string.pin_success)), 1000));
        assertTrue(Driver.waitUntil(() -> updates().contains("isParentalControls=true"), 10000));
        assertTrue(updates().contains("parentalControlsPin=1234"));
        assertTrue(Driver.waitUntil(() -> "1234".equals(kept().getParentalControlsPin()), 10000));

        // Switching off asks for the PIN; a wrong one marks the reset boxes in the error colour
        // and keeps the switch on.
        parental().getmSwitchOff().performClick();
        type("9999", RESET);
        click(R.id.resetpin);
        assertEquals(main.getResources().getColor(R.color.error_color), colour(R.id.resetPinBoxBg));
        assertEquals(SwitchType.ON, parental().getType());
        type("1234", RESET);
        click(R.id.resetpin);
        assertEquals(SwitchType.OFF, parental().getType());
        assertTrue(Driver.waitUntil(() -> updates().contains("isParentalControls=false"), 10000));
    }

    @Test
    public void chosenRatingsBecomeTheFeedsRatingFilter() throws Exception {
        openProfile("ann.ratings@example.com");
        createPin("2580");
        SeekBar shows = main.findViewById(R.id.profile_tv_module).findViewById(R.id.seekbar);
        SeekBar movies = main.findViewById(R.id.profile_movies_module).findViewById(R.id.seekbar);
        // A new profile allows everything: TV-MA and NC-17.
        assertEquals(5, shows.getProgress());
        assertEquals(4, movies.getProgress());
        shows.setProgress(3);
        movies.setProgress(1);
        click(R.id.update);
        // Changing the ratings needs the PIN: 0000 is refused and 2580 saves them.
        type("0000", MODIFY);
        click(R.id.modifypindialogbutton);
        assertEquals(main.getResources().getColor(R.color.error_color), colour(R.id.modifyPinBoxBg));
        type("2580", MODIFY);
        click(R.id.modifypindialogbutton);
        assertTrue(Driver.waitUntil(() -> updates().contains("{\"show\":\"TV-PG\",\"movie\":\"PG\"}"), 10000));
        assertTrue(Driver.waitUntil(() -> "TV-PG".equals(kept().getShowParentalControl()), 10000));

        int before = server.requests("/feed").size();
        main.switchFragmentContent("page_watch");
        // The filter lists every rating up to the chosen ones, tv-y to tv-pg and g to pg, plus nr;
        // tv-14, above the limit, must be absent.
        assertTrue(Driver.waitUntil(() -> feedsSince(before).contains("byRatings=tv-y|tv-y7|tv-g|tv-pg|g|pg|nr"), 10000));
        assertFalse(feedsSince(before).contains("tv-14"));
    }
}
