/*
 * Robolectric tests that log a subscriber in during setUp and then use the main screen as a user
 * would: finding views by their shown text, tapping them through Browsing, and waiting for the
 * replacement server's responses. Assertions check what the screens show, the Intents and extras
 * the taps start, and the feed requests the app made, which last() reads as the newest request for
 * a path. The tall portrait configuration lets more rails and rows lay out at once, so views
 * further down the page can be found without scrolling.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.nbcu.Browsing.currentPage;
import static tv.accedo.nbcu.Browsing.extras;
import static tv.accedo.nbcu.Browsing.find;
import static tv.accedo.nbcu.Browsing.grid;
import static tv.accedo.nbcu.Driver.started;
import static tv.accedo.nbcu.Browsing.tap;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.NewDetailPageActivity;
import tv.accedo.nbcu.activities.NewShowPageActivity;
import tv.accedo.nbcu.activities.SearchResultsActivity;
import tv.accedo.nbcu.activities.SeeAllPageActivity;
import tv.accedo.nbcu.activities.SeeAllRailActivity;
import tv.accedo.nbcu.domain.Config.Pages;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.CategoryLandingPageFragment;

/** Browsing as a subscriber: the watch page, landing pages, see-all grids, search, show and detail pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1800dp-normal-port")
public class BrowseTest {

    private static final String SUBSCRIBER = "pat.morgan@example.com";
    private static final String PASSWORD = "Harbor-2016";

    private ReplacementServer server;
    /**
     * A fresh main screen for each test, reached once the watch page shows its marquee; the
     * helpers below all act on it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        main = Browsing.main(SUBSCRIBER, PASSWORD);
    }

    @Test
    public void watchPageHasOneRailPerTemplateAndATileOpensItsEpisode() throws Exception {
        ListView rails = main.findViewById(R.id.listView);
        List<String> presenters = new ArrayList<>();
        // Stops at getCount() - 1, leaving the adapter's last item out; each name is the presenter
        // class's simple name without "Presenter".
        for (int i = 0; i < rails.getAdapter().getCount() - 1; i++) {
            presenters.add(rails.getAdapter().getItem(i).getClass().getSimpleName().replace("Presenter", ""));
        }
        assertEquals(Arrays.asList("ViewPagerMarquee", "MyPlaylistModule", "CarouselModule", "CarouselModule", "RampModule",
                "GridModule", "ViewPagerModule", "ContinueWatchingModule", "CategoryModule", "VideoViewModule",
                "HeroModule", "FrontPorchModule"), presenters);
        // Carousel titles arrive after the feeds answer, hence the wait; the marquee title is
        // already there from setUp.
        assertTrue(Driver.waitUntil(() -> find(main, "Counterweight") != null && find(main, "Fog Warning") != null, 5000));
        assertNotNull(find(main, "New: Apogee"));

        tap(main, "Apogee");
        Activity detail = Driver.next(5000);
        assertTrue(detail instanceof NewDetailPageActivity);
        // Checked as a suffix, so the test does not depend on the prefix the id carries before
        // "/Media/1205".
        assertTrue(extras(detail).getString(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_ID).endsWith("/Media/1205"));
        assertEquals(NewDetailPageActivity.MediaType.EPISODE, extras(detail).get(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_TYPE));
        // the description row and the season's carousel
        assertTrue(Driver.waitUntil(() -> find(detail, "The crew votes on whether to come home.") != null
                && find(detail, "Perigee") != null, 5000));
    }

    @Test
    public void marqueeOpensByTheKindOfItsUrl() throws Exception {
        tapMarquee("Harbor Lights");
        // Each tap is checked through the Intent it started, and the following tapMarquee still
        // acts on main.
        Intent series = started(5000);
        assertEquals(NewShowPageActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("harbor-lights", ((Media) extras(series).getSerializable(NewShowPageActivity.BUNDLE_EXTRA_SERIE)).getGuid());
        tapMarquee("New: Apogee");
        assertTrue(extras(started(5000)).getString(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_ID).endsWith("/Media/1205"));
        tapMarquee("The Lantern Keeper");
        assertEquals(NewDetailPageActivity.MediaType.MOVIE, extras(started(5000)).get(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_TYPE));
        tapMarquee("Everything");
        Intent seeAll = started(5000);
        assertEquals(SeeAllRailActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("all-media", extras(seeAll).getString("collection_id"));
        // anything else names a landing page
        tapMarquee("Film night");
        // A landing page opens as a fragment of main, tagged "page_" plus the page id, not as a
        // new activity.
        assertTrue(Driver.waitUntil(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("page_films") instanceof CategoryLandingPageFragment, 5000));
        // its grid rail shows the first six of all the videos
        assertTrue(Driver.waitUntil(() -> {
            // The fragment's view and its grid may not exist yet; the nulls keep the condition
            // false until they are laid out.
            View films = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("page_films").getView();
            RecyclerView grid = films == null ? null : films.findViewById(R.id.module_grid_recycler_view);
            return grid != null && grid.getAdapter().getItemCount() == 6;
        }, 5000));
    }

    @Test
    public void landingPageFromTheDrawerShowsItsMastheadAndRails() throws Exception {
        openFromTheDrawer("Series");
        assertTrue(Driver.waitUntil(() -> find(main, "See all Series") != null && find(main, "Best of the Night Shift") != null, 5000));

        // the first masthead opens the show page of its action
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("page_series").getView();
        ViewPager mastheads = page.findViewById(R.id.module_viewpager_viewpager);
        // The masthead shown now is the first page, because nothing has moved the pager yet.
        currentPage(mastheads).findViewById(R.id.masthead_asset).performClick();
        Intent show = started(5000);
        assertEquals(NewShowPageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("harbor-lights", ((Media) extras(show).getSerializable(NewShowPageActivity.BUNDLE_EXTRA_SERIE)).getGuid());
    }

    @Test
    public void seeAllOfARailFiltersAndSortsItsGrid() throws Exception {
        tap(main, "See more");
        Activity all = Driver.next(5000);
        // The first "See more" found on the watch page belongs to the rail whose collection is
        // new-episodes.
        assertEquals("new-episodes", extras(all).getString("collection_id"));
        assertTrue(Driver.waitUntil(() -> grid(all).size() == 10, 5000));
        assertEquals("Apogee", grid(all).get(0));
        ((Spinner) all.findViewById(R.id.filters_spinner)).setSelection(1);
        assertTrue(Driver.waitUntil(() -> grid(all).size() == 5, 5000));
        assertEquals(Arrays.asList("Fog Warning", "Frequencies", "Low Tide", "Static", "Pilot"), grid(all));
        // The filter asks for range=1-11, eleven items, sorted by newest first, even though only
        // five comedy titles come back.
        assertTrue(last("/feed/f/").contains("byCustomValue={advertisingGenre}{Comedy}&sort=pubDate|desc&range=1-11"));

        ((Spinner) all.findViewById(R.id.sorts_spinner)).setSelection(2);
        assertTrue(Driver.waitUntil(() -> grid(all).indexOf("Static") == 0, 5000));
        assertTrue(last("/feed/f/").contains("{advertisingGenre}{Comedy}&sort=title|desc"));
    }

    @Test
    public void seeAllGetsTheNextRangeWhenScrolledToItsEnd() throws Exception {
        tapMarquee("Everything");
        Activity all = Driver.next(5000);
        // The first range, 1-11, gives 11 items; reaching the end asks for 12-22, making 22 in
        // all.
        assertTrue(Driver.waitUntil(() -> grid(all).size() == 11, 5000));
        // A drag and its fling may stop just short of the end; a user then drags again.
        for (int drags = 0; drags < 5 && grid(all).size() < 22; drags++) {
            Browsing.drag(all.findViewById(R.id.grid_view_see_all));
            // The wait's result is ignored; the loop condition decides whether to drag again, at
            // most five times.
            Driver.waitUntil(() -> grid(all).size() == 22, 2000);
        }
        assertEquals(22, grid(all).size());
        assertTrue(last("/feed/f/").endsWith("&range=12-22"));
    }

    @Test
    public void allSeriesPageOfTheDrawerShowsItsRail() throws Exception {
        openFromTheDrawer("All Series");
        assertTrue(Driver.waitUntil(() -> {
            Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("page_all_series");
            // Two series in the all-series rail means two carousel children.
            return page != null && ((RecyclerView) page.getView().findViewById(R.id.module_carousel_recyclerView)).getChildCount() == 2;
        }, 5000));
    }

    @Test
    public void seeAllOfAPageFiltersItsGrid() throws Exception {
        openFromTheDrawer("Series");
        tap(main, "See all Series");
        Activity all = Driver.next(5000);
        assertTrue(all instanceof SeeAllPageActivity);
        // The extras carry the page as a serialized Pages object whose id names the all-series
        // page.
        assertEquals("page_all_series", ((Pages) extras(all).getSerializable("all_page")).getId());
        assertTrue(Driver.waitUntil(() -> grid(all).size() == 2, 5000));

        ((Spinner) all.findViewById(R.id.filters_spinner)).setSelection(2);
        assertTrue(Driver.waitUntil(() -> grid(all).equals(Arrays.asList("Orbit Station")), 5000));
        assertTrue(last("/feed.entertainment.tv/").contains("{advertisingGenre}{Drama}"));
    }

    @Test
    public void searchShowsMatchesOrNoResults() throws Exception {
        Activity found = Browsing.search(main, "Lantern");
        assertTrue(found instanceof SearchResultsActivity);
        assertEquals("Lantern", found.getIntent().getStringExtra(SearchManager.QUERY));
        assertTrue(Driver.waitUntil(() -> grid(found).equals(Arrays.asList("The Lantern Keeper")), 5000));
        // The query reaches the feed as q=Lantern.
        assertTrue(last("/feed.entertainment.tv/").contains("q=Lantern"));

        // Searches again from main, so the second results screen comes from the same toolbar, not
        // from the first results screen.
        Activity none = Browsing.search(main, "Zeppelin");
        // With no matches, the no-results text shows and the grid stays empty.
        assertTrue(Driver.waitUntil(() -> none.findViewById(R.id.no_results_text_view).getVisibility() == View.VISIBLE, 5000));
        assertTrue(grid(none).isEmpty());
    }

    @Test
    public void showPageHasItsRowsPicksASeasonAndOpensATrailer() throws Exception {
        tapMarquee("Harbor Lights");
        Activity show = Driver.next(5000);
        assertTrue(show instanceof NewShowPageActivity);
        // the subscriber watched the pilot last
        assertTrue(Driver.waitUntil(() -> find(show, "RESUME WATCHING") != null && find(show, "Harbor Lights:S1 E2") != null
                && find(show, "Radio Bloopers") != null && find(show, "Harbor Lights: Season 2 Trailer") != null, 5000));
        // The resume row names the episode watched last as season and episode numbers.
        assertNotNull(find(show, "SEASON 1,  EPISODE 1"));

        tap(show, "SEASON:  1");
        // The season picker is a popup window, not part of the activity's views, so it is read
        // from the shadow application's latest popup.
        View seasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wait's result is ignored; if SEASON 2 never shows, find returns null and tap throws
        // "nothing to tap at null".
        Driver.waitUntil(() -> find(seasons, "SEASON 2") != null, 2000);
        tap(find(seasons, "SEASON 2"));
        assertTrue(Driver.waitUntil(() -> find(show, "Harbor Lights:S2 E1") != null, 5000));

        tap(show, "Harbor Lights: Season 2 Trailer");
        Activity trailer = Driver.next(5000);
        // The trailer opens its own detail page, whose media id ends in its feed number.
        assertTrue(extras(trailer).getString(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_ID).endsWith("/Media/1401"));
        assertTrue(Driver.waitUntil(() -> find(trailer, "New season, new rivals.") != null, 5000));
    }

    @Test
    public void movieDetailPageShowsItsRowsAndOpensAClipInPlace() throws Exception {
        tapMarquee("The Lantern Keeper");
        Activity movie = Driver.next(5000);
        assertEquals(NewDetailPageActivity.MediaType.MOVIE, extras(movie).get(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_TYPE));
        assertTrue(Driver.waitUntil(() -> find(movie, "One winter on a rock in the North Sea.") != null
                && find(movie, "The Storm Scene") != null, 5000));

        // a rail's clip opens in place
        tap(movie, "The Storm Scene");
        // The clip's description replaces the movie's on the same page, without a new activity.
        assertTrue(Driver.waitUntil(() -> find(movie, "How the storm was shot.") != null, 5000));
    }

    /** Opens the drawer as a user does, by its toolbar button, and taps the item. */
    private void openFromTheDrawer(String item) throws Exception {
        // The home item opens the drawer; the drawer gets 300 ms of frames before its
        // navigation_container is searched for the item.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Driver.frames(main, 300);
        tap(find(main.findViewById(R.id.navigation_container), item));
    }

    private void tapMarquee(String title) throws Exception {
        ViewPager marquee = main.findViewById(R.id.module_viewpager_viewpager);
        // Looks at the current page first, then jumps without animation to pages 0 to 9, idling 20
        // ms after each; if no page shows the title, find returns null and tap throws.
        for (int page = 0; page < 10 && find(currentPage(marquee), title) == null; page++) {
            marquee.setCurrentItem(page, false);
            Driver.idle(20);
        }
        tap(find(currentPage(marquee), title));
    }

    private String last(String path) {
        List<String> requests = server.requests(path);
        // Newest request for the path; with none, get(-1) throws IndexOutOfBoundsException.
        return requests.get(requests.size() - 1);
    }
}
