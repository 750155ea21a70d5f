/*
 * Robolectric tests that drive the destination list, the travel news list and their load-more
 * footers against the server that ServerTest runs. The static helpers unwrap a ListView's
 * HeaderViewListAdapter so a test can count and build only the list's own rows, while footer
 * builds the last position of the whole adapter, the load-more view. Each test builds the next
 * activity from the intent the previous screen started, then polls with waitFor until the
 * asynchronous load has filled the adapter before it asserts. HomePageTest.openMain supplies the
 * loaded home screen that both jobs start from.
 */
package com.talmetro.jujiayou.ui.journey;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.http.modol.NewsInfo;
import com.talmetro.jujiayou.core.http.modol.SlideInfo;
import com.talmetro.jujiayou.ui.WebActivity;
import com.talmetro.jujiayou.ui.house.HouseFilterActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.main.home.HomePageTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: destinations and travel news, reached from the home page. */
public class JourneyTest extends ServerTest {

    /**
     * The cast holds only while the list has a header or footer, since ListView then wraps the
     * adapter it was given in a HeaderViewListAdapter; every helper below goes through this.
     */
    public static HeaderViewListAdapter rows(ListView list) {
        return (HeaderViewListAdapter) list.getAdapter();
    }

    /** Item i of the list's own rows (the pull-refresh header and the load-more footer left out). */
    public static View row(ListView list, int i) {
        // Position i counts from the wrapped adapter's first item, so the pull-refresh header
        // never shifts it; a null convertView makes each call build a new view bound to the
        // adapter's current data.
        return rows(list).getWrappedAdapter().getView(i, null, list);
    }

    /**
     * The last position of the full adapter, headers and footers included, is the load-more
     * footer; clicking it asks for the next page.
     */
    public static View footer(ListView list) {
        return rows(list).getView(rows(list).getCount() - 1, null, list);
    }

    /** The titles of the houses a result list shows. */
    public static List<String> titles(ListView list) {
        // Reads R.id.title from a freshly built view for every wrapped item; with an empty adapter
        // the list is empty.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list).getWrappedAdapter().getCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void job8_browseDestinationsAndOpenACitysHouses() throws Exception {
        // openMain waits until the home list holds a destination row (type 1), so item(main, 1)
        // below is a real position and not -1.
        MainActivity main = HomePageTest.openMain();
        // A destination tile opens its city's houses.
        HomePageTest.row(main, HomePageTest.item(main, 1)).findViewById(R.id.item_layout).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call sees only the
        // activity started by the following click.
        assertEquals("三亚", shadowOf(main).getNextStartedActivity().getStringExtra(HouseFilterActivity.EXTRA_DATA_CITY_NAME));
        // The destinations' section title has "more": the whole list of destinations.
        HomePageTest.row(main, HomePageTest.item(main, 1)).findViewById(R.id.more).performClick();
        // The intent from "more" is passed to buildActivity, so JourneyListActivity starts with
        // the extras the home page set; setup() runs it through create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        JourneyListActivity journeys = Robolectric.buildActivity(JourneyListActivity.class, intent).setup().get();
        ListView list = (ListView) journeys.findViewById(R.id.activity_journe_list_refresh_listView);
        // The first page holds 8 destinations (see pagingStopsAtCount), so at least 8 rows means
        // the first page has arrived and item 1 is the server's second destination.
        waitFor(() -> rows(list).getWrappedAdapter().getCount() >= 8);
        assertEquals("杭州", ((SlideInfo) rows(list).getWrappedAdapter().getItem(1)).getName());

        // Clicking row 1 starts HouseFilterActivity for that city; the found list must hold a
        // Hangzhou house and no Sanya house, so the filter applies the city instead of listing
        // every house.
        row(list, 1).performClick();
        Intent filter = shadowOf(journeys).getNextStartedActivity();
        HouseFilterActivity houses = Robolectric.buildActivity(HouseFilterActivity.class, filter).setup().get();
        ListView found = (ListView) houses.findViewById(R.id.activity_house_filter_refresh_listView);
        waitFor(() -> rows(found).getWrappedAdapter().getCount() > 0);
        assertEquals("杭州", ((TextView) houses.findViewById(R.id.activity_house_filter_city_tv)).getText().toString());
        assertTrue(titles(found).contains("西湖边的小院"));
        assertFalse(titles(found).contains("亚龙湾海景公寓"));
    }

    @Test
    public void job9_readTravelNews() throws Exception {
        MainActivity main = HomePageTest.openMain();
        // header builds the list header anew and finds the news entry inside it.
        HomePageTest.header(main, R.id.fragment_home_page_journey_news).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        JourneyNewsActivity news = Robolectric.buildActivity(JourneyNewsActivity.class, intent).setup().get();
        ListView list = (ListView) news.findViewById(R.id.activity_journey_news_list);
        // Row 0 is read through the simple-mode title id and row 1 through the detail-mode one, so
        // the adapter lays the first row out differently from the second; changing either order or
        // layout breaks these checks.
        waitFor(() -> rows(list).getWrappedAdapter().getCount() > 0);
        // Newest first: the row shows its title.
        assertEquals("北京胡同漫步", ((TextView) row(list, 0).findViewById(R.id.item_journey_news_simple_mode_title)).getText().toString());
        assertEquals("杭州西湖十景", ((TextView) row(list, 1).findViewById(R.id.item_journey_news_detail_mode_title)).getText().toString());

        row(list, 0).performClick();
        // The news row's click starts WebActivity with the news title bar; the loaded URL is
        // Config.baseUrl plus the detail path of that news item, here id 3.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
        assertEquals("旅游资讯", ((TextView) page.findViewById(R.id.action_bar_title)).getText().toString());
        // Compares the full URL, so a change to the base URL or the detail path pattern fails the
        // test.
        assertEquals(Config.baseUrl + "/wap.php/news/detail/id/3.html",
                shadowOf((WebView) page.findViewById(R.id.activity_web_webview)).getLastLoadedUrl());
    }

    /**
     * Traced: 10 destinations in pages of 8 give 8 rows, then the footer loads the second page of
     * 2 for 10; ids must run 1 to 10 in order, so no page repeats or skips an item.
     */
    @Test
    public void pagingStopsAtCount() throws Exception {
        // Destinations: 10 in pages of 8.
        JourneyListActivity journeys = Robolectric.buildActivity(JourneyListActivity.class).setup().get();
        ListView list = (ListView) journeys.findViewById(R.id.activity_journe_list_refresh_listView);
        waitFor(() -> rows(list).getWrappedAdapter().getCount() == 8);
        footer(list).performClick();
        waitFor(() -> rows(list).getWrappedAdapter().getCount() == 10);
        for (int i = 0; i < 10; i++) {
            assertEquals(i + 1, ((SlideInfo) rows(list).getWrappedAdapter().getItem(i)).getId());
        }
        // Once the last page is in, the footer's first child is GONE; a further click is idled for
        // 1500 ms and the count must stay 10, so no extra request appends rows.
        assertEquals(View.GONE, ((android.view.ViewGroup) footer(list)).getChildAt(0).getVisibility());
        footer(list).performClick();
        idle(1500);
        assertEquals(10, rows(list).getWrappedAdapter().getCount());

        // News: 11 in pages of 10; only the last row of all says there is no more.
        JourneyNewsActivity news = Robolectric.buildActivity(JourneyNewsActivity.class).setup().get();
        ListView newsList = (ListView) news.findViewById(R.id.activity_journey_news_list);
        waitFor(() -> rows(newsList).getWrappedAdapter().getCount() == 10);
        // Row 9 ends the first page of 10 and keeps its no-more marker hidden; after the footer
        // loads page 2, row 10 is the eleventh and last item and the only one showing it.
        assertEquals(View.GONE, row(newsList, 9).findViewById(R.id.item_journey_news_no_more).getVisibility());
        footer(newsList).performClick();
        waitFor(() -> rows(newsList).getWrappedAdapter().getCount() == 11);
        assertEquals("亚龙湾亲子游", ((NewsInfo) rows(newsList).getWrappedAdapter().getItem(10)).getTitle());
        assertEquals(View.VISIBLE, row(newsList, 10).findViewById(R.id.item_journey_news_no_more).getVisibility());
    }
}
