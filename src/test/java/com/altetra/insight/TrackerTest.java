/*
 * Robolectric tests of the insight tracker's event queue under the Wi-Fi restriction the app uses.
 * Each test switches the simulated network through Driver, tracks page views, and watches both the
 * rows left in the tracker's events table and the requests the replacement server records.
 */
package com.altetra.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;

import com.altetra.insight.policy.NetworkRestriction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;
import tv.accedo.nbcu.Driver;
import tv.accedo.nbcu.service.Service;

/** The tracker's queue as the app sets it up: sent at once, on Wi-Fi only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerTest {

    private ReplacementServer server;
    /**
     * Shared by both tests and set up afresh before each one.
     */
    private Tracker tracker;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        AltetraInsight.init(Driver.context());
        AltetraInsight.setNetworkRestriction(NetworkRestriction.WIFI);
        tracker = AltetraInsight.newTracker("site-7");
        stored(); // the table is made here, not by two helpers on two threads at once
    }

    @Test
    public void eventsTrackedOffWifiAreKeptAndSentOnceOnWifi() throws Exception {
        Driver.network(ConnectivityManager.TYPE_MOBILE);
        tracker.trackEvent(new PageViewEventBuilder().setLocation("http://{kept-off-wifi}").build());
        // Waits for the event to be stored, then idles to show it stays queued while on mobile
        // data.
        assertTrue(Driver.waitUntil(() -> stored() == 1, 10000));
        Driver.idle(300);
        assertEquals(1, stored());

        Driver.network(ConnectivityManager.TYPE_WIFI);
        tracker.trackEvent(new PageViewEventBuilder().setLocation("http://{sent-on-wifi}").build());
        // The first event tracked on Wi-Fi sends the queue too, so both events leave the table.
        assertTrue(Driver.waitUntil(() -> stored() == 0, 5000));
        String sent = server.requests("/Repo/rep.gif").toString();
        assertTrue(sent.contains("loc=http://{kept-off-wifi}") && sent.contains("loc=http://{sent-on-wifi}"));
    }

    @Test
    public void anEventIsDeletedOnlyWhenTheTrackerAnswers2xx() throws Exception {
        Driver.network(ConnectivityManager.TYPE_WIFI);
        // The backend is pointed at a path under "/gone", so the tracker's request gets no 2xx
        // answer and the event must stay.
        System.setProperty(Service.BACKEND_PROPERTY, server.url() + "/gone");
        tracker.trackEvent(new PageViewEventBuilder().setLocation("http://{refused}").build());
        assertTrue(Driver.waitUntil(() -> server.requests("/gone/Repo/rep.gif").size() == 1, 5000));

        System.setProperty(Service.BACKEND_PROPERTY, server.url());
        tracker.trackEvent(new PageViewEventBuilder().setLocation("http://{taken}").build());
        // The refused event is retried at the address it was first sent to and refused again, so
        // it remains the one stored row, while the new event reaches the restored backend and is
        // deleted.
        assertTrue(Driver.waitUntil(() -> server.requests("/gone/Repo/rep.gif").size() == 2 && stored() == 1, 5000));
        assertTrue(server.requests("/Repo/rep.gif").toString().contains("loc=http://{taken}"));
    }

    private static long stored() {
        // Counts the rows of the events table through a fresh helper, without going through the
        // tracker.
        return DatabaseUtils.queryNumEntries(new TrackingDatabase(Driver.context()).getReadableDatabase(), "events");
    }
}
