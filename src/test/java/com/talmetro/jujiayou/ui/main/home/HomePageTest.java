/*
 * Robolectric tests of the guest home screen's list and its header links, run with CityGeocoder as
 * the Geocoder shadow. openMain builds MainActivity and polls until tab 1's HomePageFragment
 * exists and its HomeAdapter holds both a house row (type 0) and a destination row (type 1). The
 * other helpers find the fragment by the tab id's string tag and build list or header views on
 * demand with a null convertView, so a test reads what the adapter binds at that moment. Tests
 * click those views and build the activity from the intent they start, or read what the home page
 * left in CacheManager.
 */
package com.talmetro.jujiayou.ui.main.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.ui.WebActivity;
import com.talmetro.jujiayou.ui.house.CityGeocoder;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import android.view.ViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 10: the tenant's home page (tab 1, open to guests) and its header links. */
@org.robolectric.annotation.Config(shadows = CityGeocoder.class)
public class HomePageTest extends ServerTest {

    /** The main screen as a guest starts it (after the splash), with tab 1's lists loaded. */
    public static MainActivity openMain() throws Exception {
        // setup() runs create through resume; the lists load asynchronously, so the test must poll
        // afterwards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home(main) is checked first because the fragment may not be added yet, and the &&
        // short-circuit keeps rows(main) from running on a null fragment; both item checks must
        // find a row of their type.
        waitFor(() -> home(main) != null && rows(main).getCount() > 0
                && item(main, 1) >= 0 && item(main, 0) >= 0);
        return main;
    }

    public static HomePageFragment home(MainActivity main) {
        // The tag is the tab view id turned into a string, the same "" + id form the other tests
        // use.
        return (HomePageFragment) main.getFragmentManager().findFragmentByTag(R.id.main_tab_item_1 + "");
    }

    public static ListView list(MainActivity main) {
        return (ListView) home(main).getView().findViewById(R.id.fragment_home_page_listview);
    }

    public static HomeAdapter rows(MainActivity main) {
        // Skips the header wrapper to reach the HomeAdapter, whose items carry the type and title
        // the scans below read.
        return (HomeAdapter) ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter();
    }

    /** The position of the first item of the type (0 house, 1 destination), or -1. */
    public static int item(MainActivity main, int type) {
        // A linear scan that returns the lowest matching position, or -1 when no row has that
        // type.
        for (int i = 0; i < rows(main).getCount(); i++) {
            if (rows(main).getItem(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** A row of the home list as the list shows it (position within the adapter). */
    public static View row(MainActivity main, int position) {
        return rows(main).getView(position, null, list(main));
    }

    /** A view of the header (banner, near-me, news, favourites, recruiting). */
    public static View header(MainActivity main, int id) {
        // Position 0 of the full adapter is the list header; findViewById then picks one of its
        // parts by id.
        return list(main).getAdapter().getView(0, null, list(main)).findViewById(id);
    }

    @Test
    public void job7_browseTheHomePage() throws Exception {
        MainActivity main = openMain();
        // The hot houses, then the destinations: the first destination row heads the section.
        int house = -1;
        // Scans every row for the house by title; when it appears more than once the last position
        // wins.
        for (int i = 0; i < rows(main).getCount(); i++) {
            if ("亚龙湾海景公寓".equals(rows(main).getItem(i).getTitle())) {
                house = i;
            }
        }
        View houseRow = row(main, house);
        // The name line joins city and title with a dot: city "三亚" and title "亚龙湾海景公寓" give
        // "三亚.亚龙湾海景公寓".
        assertEquals("三亚.亚龙湾海景公寓", ((TextView) houseRow.findViewById(R.id.name)).getText().toString());
        assertEquals("388", ((TextView) houseRow.findViewById(R.id.price)).getText().toString());
        View cityRow = row(main, item(main, 1));
        // Only the first destination row shows the section title; count minus its position equal
        // to 5 means the destinations fill the last 5 rows, e.g. with 8 rows the first destination
        // sits at 3.
        assertEquals(View.VISIBLE, cityRow.findViewById(R.id.title_layout).getVisibility());
        assertEquals(5, rows(main).getCount() - item(main, 1));

        // A banner (journey.html) opens its page.
        ViewPager pager = (ViewPager) ((ViewGroup) header(main, R.id.frgment_home_page_banner)).getChildAt(0);
        // The pager is the banner view's first child; the wait needs all 3 server banners and at
        // least one page view attached before child 0 can be clicked.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.item_homepage_banner_aiv).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // WebActivity loads Config.baseUrl plus the banner's relative url and shows the app title
        // in its bar.
        assertEquals(Config.baseUrl + "/wap.php/journey/detail/id/1.html",
                shadowOf((WebView) page.findViewById(R.id.activity_web_webview)).getLastLoadedUrl());
        assertEquals("居家游", ((TextView) page.findViewById(R.id.action_bar_title)).getText().toString());

        // A hot house opens its detail page.
        houseRow.findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra key is written out literally, so renaming HouseDetailActivity's key breaks
        // this check; the house's id is 1.
        assertEquals(1, detail.getIntExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", 0));
    }

    @Test
    public void job10_readTheRecruitingLandlordsPage() throws Exception {
        MainActivity main = openMain();
        header(main, R.id.fragment_home_page_recruit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("招聘房东", ((TextView) page.findViewById(R.id.action_bar_title)).getText().toString());
        // The recruit link must load Config.recruitUrl exactly; the test then fetches that URL
        // itself and reads the whole body (delimiter \A) to check the page text.
        String url = shadowOf((WebView) page.findViewById(R.id.activity_web_webview)).getLastLoadedUrl();
        assertEquals(Config.recruitUrl, url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("房东招募"));
        }
    }

    @Test
    public void cachedBannersAreRefreshed() throws Exception {
        // Seeds the cache with one banner before the screen starts, so the page first shows cached
        // data.
        CacheManager cache = MyApplication.getInstance().getManager(CacheManager.class);
        cache.put("key_journey", "[{\"path\":\"/Uploads/journey/cached.jpg\",\"url\":\"/wap.php/journey/detail/id/2.html\"}]");
        MainActivity main = openMain();
        ViewPager pager = (ViewPager) ((ViewGroup) header(main, R.id.frgment_home_page_banner)).getChildAt(0);
        idle(1000);
        // After the load and a 1000 ms idle the pager holds 3 banners, not 4, so the server's list
        // replaces the cached one instead of adding to it.
        assertEquals(3, pager.getAdapter().getCount());
        // The lists the server sent are cached for the next start.
        assertTrue(cache.get("key_hothouse", "").contains("亚龙湾海景公寓"));
        assertTrue(cache.get("key_slide", "").contains("杭州"));
    }

    @Test
    public void homeWithoutPositionSaysLocationFailed() throws Exception {
        openMain();
        // Started with no position, the home page shows the location-failed toast; the test polls
        // the latest toast text.
        waitFor(() -> "定位失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
