/*
 * Robolectric test that sends one widget request through the content library to the replacement
 * server and checks two things: the JSON body carries the widget id, the user's ids and only the
 * context fields that have content, and the returned items carry click URLs built on the server's
 * address.
 */
package com.altetra.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;
import tv.accedo.nbcu.Driver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetTest {

    @Test
    public void theRequestCarriesTheWidgetTheUserWithTheDeviceIdAndOnlyTheContextsGivenFields() throws Exception {
        ReplacementServer server = Driver.server();
        AltetraContent.init(Driver.context());
        Widget widget = AltetraContent.newWidget("detail-rail");
        widget.setUser(User.withId("eid", "pat.morgan@example.com"));
        WidgetContext context = new WidgetContext();
        context.url = "http://{harbor-lights-101}";
        context.pageclass = "episode";
        context.categories = Collections.singletonMap("genre", "Comedy");
        context.keywords = Arrays.asList("harbor", "radio");
        // An empty neighbor list is set but absent from the expected body, so the request must
        // leave it out.
        context.neighbors = Collections.emptyList();

        List<Item> items = widget.getItems(context);

        List<String> posts = server.requests("/public/widget/data");
        // Takes the last recorded POST and strips the method and path, leaving only the body.
        String body = posts.get(posts.size() - 1).substring("POST /public/widget/data ".length());
        // Compared as parsed JSON so key order and spacing don't matter; the user's ids hold a
        // device id that the library adds next to the given one.
        assertEquals(new JsonParser().parse("{\"widgetId\":\"detail-rail\","
                + "\"user\":{\"ids\":{\"eid\":\"pat.morgan@example.com\",\"usi\":\"9774d56d682e549c\"}},"
                + "\"context\":{\"url\":\"http://{harbor-lights-101}\",\"pageclass\":\"episode\","
                + "\"categories\":{\"genre\":\"Comedy\"},\"keywords\":[\"harbor\",\"radio\"]}}"), new JsonParser().parse(body));
        assertTrue(items.get(0).get("click_url").startsWith(server.url() + "/public/widget/click/detail-rail/"));
    }
}
