/*
 * Robolectric tests that run the app against a replacement server and check which requests its
 * analytics and logging send: the recommendation rail's feed and click calls, the tracker's
 * page-view request when a detail page opens, START and QUIT events as the app starts and stops,
 * log posts filtered by level, and a Mixpanel campaign super property. Most tests count a path's
 * requests before acting and then wait for that count to grow. That way, requests left by earlier
 * steps or other tests cannot satisfy a check. setUp fetches the server and sets a Wi-Fi
 * connection type before each test.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.sydator.commons.appgrid.model.LogLevel;
import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.FrontPorchActivity;
import tv.accedo.nbcu.activities.NewDetailPageActivity;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.presenters.RampModulePresenter;
import tv.accedo.nbcu.customviews.MediaFrameLayout;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.service.Service;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Read through requests(path), whose entries the assertions compare as whole strings such as
     * "POST /event/log {...}" or as a method and path with its query.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        Driver.network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void watchPageRailShowsTheRecommendedItemsAndTheirClicksAreCounted() throws Exception {
        Activity main = Browsing.main("pat.morgan@example.com", "Harbor-2016");
        ListView list = main.findViewById(R.id.listView);
        int position = 0;
        // position ends at the first rail presenter in the adapter; the loop has no upper bound,
        // so the watch page must contain such a rail.
        while (!(adapterItem(list, position) instanceof RampModulePresenter)) {
            position++;
        }
        // Brings the rail's row into the laid-out part of the list; the later child lookup
        // subtracts getFirstVisiblePosition from position to reach that row.
        list.setSelection(position);
        Driver.idle(300);
        RampModulePresenter rail = (RampModulePresenter) adapterItem(list, position);
        // A null item list means the rail's feed has not answered yet.
        assertTrue(Driver.waitUntil(() -> rail.getModule().getItems() != null, 5000));

        String asked = "";
        // Keeps the last all-media request that filters by GUID, so the rail's most recent query
        // wins over any earlier one.
        for (String feed : server.requests("/feed/f/Qb7nTa/all-media")) {
            asked = feed.contains("byGuid=") ? feed : asked;
        }
        // Takes the text after "byGuid=" (7 characters) up to the next '&'; for example
        // "...byGuid=a|b|c&range=1-3" gives "a|b|c", which is then split on '|'.
        String guids = asked.substring(asked.indexOf("byGuid=") + 7).replaceAll("&.*", "");
        List<String> shown = new ArrayList<>();
        for (Object media : rail.getModule().getItems()) {
            shown.add(((Media) media).getGuid());
        }
        // Comparing sets ignores order and duplicates, so the check is that the rail shows exactly
        // the GUIDs it asked for.
        assertEquals(new HashSet<>(Arrays.asList(guids.split("\\|"))), new HashSet<>(shown));
        Media first = (Media) rail.getModule().getItems().get(0);
        assertTrue(Driver.waitUntil(() -> Driver.texts(main).contains(first.getTitle()), 2000));

        String click = "/public/widget/click/image/YOUR_ALTETRA_WIDGET_ID/" + first.getGuid();
        // Counted before trackClick, so the wait below passes only on exactly one new click
        // request for this GUID.
        int clicks = server.requests(click).size();
        Service.rampContent.trackClick(Driver.context(), first.getGuid());
        assertTrue(Driver.waitUntil(() -> server.requests(click).size() == clicks + 1, 3000));

        // "See more" lists the rail's items
        List<String> titles = new ArrayList<>();
        for (Object media : rail.getModule().getItems()) {
            titles.add(((Media) media).getTitle());
        }
        // ListView children index only the laid-out rows, hence position minus the first visible
        // position.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.seeMoreTextView).performClick();
        Activity all = Driver.next(5000);
        // The see-all screen must list the same titles as the rail, in the same order.
        assertTrue(Driver.waitUntil(() -> Browsing.grid(all).equals(titles), 5000));
    }

    @Test
    @Config(qualifiers = "w320dp-h1800dp-normal-port")
    public void aDetailPageOpenedFromTheWatchPageReachesTheTracker() throws Exception {
        ListView list = (ListView) Browsing.main("pat.morgan@example.com", "Harbor-2016").findViewById(R.id.listView);
        // Needs at least three laid-out rows and tiles in the third one's carousel; the tall
        // screen qualifier above lets three rows fit at once.
        assertTrue(Driver.waitUntil(() -> list.getChildCount() > 2 && thirdRail(list).getChildCount() > 0, 5000));
        // Adapter item 2 is taken to be the same row as list child 2, which holds while the list
        // has not scrolled.
        Media first = (Media) adapterItem(list, 2).getModule().getItems().get(0);
        int before = server.requests("/Repo/rep.gif").size();
        ((MediaFrameLayout) thirdRail(list).getChildAt(0).findViewById(R.id.mediaThumbnail)).getThumbnail().performClick();
        Activity detail = Driver.next(3000);
        assertTrue(detail instanceof NewDetailPageActivity);

        // The first tracker request after the tap is the page view; its loc wraps the media GUID
        // in braces and typ is pgv.
        assertTrue(Driver.waitUntil(() -> server.requests("/Repo/rep.gif").size() > before, 5000));
        String event = server.requests("/Repo/rep.gif").get(before);
        assertTrue(event.contains("&loc=http://{" + first.getGuid() + "}&") && event.contains("&typ=pgv"));
        assertTrue(event.contains("&sid=YOUR_ALTETRA_SITE_ID") && event.contains("&usi=9774d56d682e549c"));
        // no external user id is made up for the user
        assertFalse(event.contains("&eid="));
        // Reporting the page view must not make the detail page close.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void appGridHearsStartWhenTheFirstActivityStartsAndQuitWhenTheLastStops() throws Exception {
        int before = server.requests("/event/log").size();
        Driver.launch();
        Activity porch = Driver.next(10000);
        // START must arrive once the first activity runs, and QUIT only after that activity
        // finishes: exactly one request each, in that order.
        assertTrue(Driver.waitUntil(() -> server.requests("/event/log").size() == before + 1, 3000));
        porch.finish();
        assertTrue(Driver.waitUntil(() -> server.requests("/event/log").size() == before + 2, 3000));
        List<String> events = server.requests("/event/log").subList(before, before + 2);
        assertEquals(Arrays.asList("POST /event/log {\"eventType\" : \"START\"}", "POST /event/log {\"eventType\" : \"QUIT\"}"), events);
    }

    @Test
    public void appGridLogSendsOnlyTheMessagesWithinItsActiveLevel() throws Exception {
        // The error entry is expected to post, with its last argument sent as dim1; the info entry
        // is expected not to post.
        Service.appGrid(Driver.context()).log(Driver.context(), LogLevel.error, 4101, "lock refused", "1501");
        Service.appGrid(Driver.context()).log(Driver.context(), LogLevel.info, 4102, "resumed");
        // Read without waiting, so this passes only if the error post has reached the server by
        // the time log returns.
        List<String> calls = server.requests("/application/log/");
        assertTrue(calls.contains("POST /application/log/error {\"code\":4101,\"message\":\"lock refused\",\"dim1\":\"1501\"}"));
        // Searches the whole list's text for the code, so an info post to any level path would
        // fail the test.
        assertFalse(calls.toString().contains("4102"));
    }

    @Test
    public void kochavaAttributionReachesMixpanelWhileTheScreensRun() throws Exception {
        Driver.launch();
        Activity porch = Driver.next(10000);
        Driver.idle(500);
        assertTrue(porch instanceof FrontPorchActivity && !porch.isFinishing());
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(Driver.context(), BuildConfig.MIXPANEL_TOKEN);
        // The campaign super property is expected to read "unknown" once the front porch has
        // settled for half a second.
        assertEquals("unknown", mixpanel.getSuperProperties().getString("campaign"));
    }

    private static RecyclerView thirdRail(ListView list) {
        // Child 2 is the third laid-out row, not adapter position 2; callers must first make sure
        // the list has at least three children.
        return list.getChildAt(2).findViewById(R.id.module_carousel_recyclerView);
    }

    private static IModulePresenter adapterItem(ListView list, int position) {
        // The cast holds only while every adapter item asked for is a module presenter.
        return (IModulePresenter) list.getAdapter().getItem(position);
    }
}
