package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.accedo.nbcu.Browsing.grid;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.accedo.nbcu.service.Service;

/** With parental controls on, feeds ask for the allowed ratings and programs of other ratings are dropped. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {

    @Test
    public void showLimitTvPgAndMovieLimitGKeepOnlyThoseRatings() throws Exception {
        Driver.server();
        String email = "parent." + System.nanoTime() + "@example.com";
        Activity main = Browsing.main(() -> {
            Service.login.signUpWithEmail(Driver.context(), email, "Secret-2016", "Ann", "Lee", false);
            Service.userprofile.updateUserProfile(Driver.context(), null, null, true, null, "true",
                    "{\"show\":\"tv-pg\",\"movie\":\"g\"}", null, "1234");
        });
        // programs are filtered here: Orbit Station is tv-pg, Harbor Lights tv-14
        assertTrue(results(main, "Station").containsAll(Arrays.asList("Orbit Station", "Apogee")));
        assertEquals(Arrays.asList(), results(main, "Harbor"));
        // a pg film is above a g limit
        assertEquals(Arrays.asList(), results(main, "Comets"));
    }

    private static List<String> results(Activity main, String query) throws Exception {
        Activity results = Browsing.search(main, query);
        Driver.waitUntil(() -> !grid(results).isEmpty() || results.findViewById(R.id.no_results_text_view).getVisibility() == View.VISIBLE, 5000);
        return grid(results);
    }
}
