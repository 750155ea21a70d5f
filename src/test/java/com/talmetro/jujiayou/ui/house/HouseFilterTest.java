/*
 * Drives the house results screen, HouseFilterActivity, under Robolectric, with CityGeocoder
 * shadowing geocoding so a test can place the device at chosen coordinates. Screens are chained by
 * hand: a click records the next started intent, next builds the target activity from it, and
 * returnResult hands the finished screen's result back to the results screen. After each change,
 * reload waits for the pull-refresh list to stop refreshing and then reads the shown titles
 * through JourneyTest's helpers. The tests cover the home page's near-me entry, a missing
 * position, sorting, the price and people filter, city and business-district choices, and how
 * filter choices become HouseFilter fields.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.main.home.HomePageTest;
import com.talmetro.jujiayou.view.RangeSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.talmetro.jujiayou.ui.house.HouseSearchTest.findText;
import static com.talmetro.jujiayou.ui.house.HouseSearchTest.returnResult;
import static com.talmetro.jujiayou.ui.journey.JourneyTest.footer;
import static com.talmetro.jujiayou.ui.journey.JourneyTest.rows;
import static com.talmetro.jujiayou.ui.journey.JourneyTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: houses near me and refining the result list. */
@Config(shadows = CityGeocoder.class)
public class HouseFilterTest extends ServerTest {

    /**
     * The same view is cast to PullRefreshView in reload, so the layout's list view must be both a
     * ListView and a PullRefreshView.
     */
    static ListView list(Activity results) {
        return (ListView) results.findViewById(R.id.activity_house_filter_refresh_listView);
    }

    /** Waits for the list to answer (it refreshes on every change) and gives the titles shown. */
    static List<String> reload(Activity results) throws Exception {
        // Idles first so that the refresh set off by the change has started. Otherwise the
        // not-refreshing condition could already hold on the state before the refresh, and the old
        // titles would be read.
        idle(600);
        waitFor(() -> !((com.normetec.library.view.listview.PullRefreshView) list(results)).isRefreshing());
        return titles(list(results));
    }

    /** The results screen as the search screen opens it when neither city nor dates were chosen. */
    static HouseFilterActivity openAllCities() throws Exception {
        // An empty city id rather than a missing extra: the test that builds the screen with no
        // intent at all gets the location-failed path instead.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HouseFilterActivity.class)
                .putExtra(HouseFilterActivity.EXTRA_DATA_CITY_ID, "");
        HouseFilterActivity results = Robolectric.buildActivity(HouseFilterActivity.class, intent).setup().get();
        // Three rows are needed because the sorting and filtering steps compare the positions of
        // three named houses from three cities.
        waitFor(() -> rows(list(results)).getWrappedAdapter().getCount() >= 3);
        return results;
    }

    /** Opens the screen the results screen started for a result, to answer it. */
    static <T extends Activity> T next(Activity from, Class<T> cls, Intent[] started) {
        // started is an out-parameter so the caller can later pass this same request intent to
        // returnResult when the screen finishes.
        started[0] = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Taps the item showing the title (the view around it that takes the tap). */
    static void tapItem(Activity screen, int container, String title) {
        View v = findText(screen.findViewById(container), title);
        // findText returning null fails here with a NullPointerException. If no ancestor has a
        // click listener, the walk ends in an exception on the cast or on a null parent, not in an
        // endless loop.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void job12_findHousesNearMe() throws Exception {
        // The geocoder reports "三亚市". The results screen is then expected to show "三亚", and the
        // home page is expected to pass the city id "3".
        CityGeocoder.placeDevice(18.25, 109.52, "三亚市");
        MainActivity main = HomePageTest.openMain();
        View near = HomePageTest.header(main, R.id.fragment_home_page_near_tv);
        // The home page knows the city once the position is matched with getCity's list.
        Intent[] intent = new Intent[1];
        // The click is repeated inside the condition because early taps can start the screen
        // before the position has been matched to a city. Each retry reads the newest started
        // intent until it carries the expected id.
        waitFor(() -> {
            near.performClick();
            intent[0] = shadowOf(main).getNextStartedActivity();
            return "3".equals(intent[0].getStringExtra(HouseFilterActivity.EXTRA_DATA_CITY_ID));
        });
        HouseFilterActivity results = Robolectric.buildActivity(HouseFilterActivity.class, intent[0]).setup().get();
        waitFor(() -> rows(list(results)).getWrappedAdapter().getCount() > 0);
        // Only the located city's houses are listed: the Sanya house is present and the Hangzhou
        // house is absent.
        assertEquals("三亚", ((TextView) results.findViewById(R.id.activity_house_filter_city_tv)).getText().toString());
        assertTrue(titles(list(results)).contains("亚龙湾海景公寓"));
        assertFalse(titles(list(results)).contains("西湖边的小院"));
    }

    @Test
    public void nearMeWithoutPositionSaysLocationFailedAndCloses() throws Exception {
        // With no intent, and with no device placed by this test, there is no city to search. The
        // screen shows the toast checked below and finishes.
        HouseFilterActivity results = Robolectric.buildActivity(HouseFilterActivity.class).setup().get();
        waitFor(results::isFinishing);
        assertEquals("定位失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job13_refineTheResultList() throws Exception {
        CityGeocoder.placeDevice(30.25, 120.16, "杭州市");
        HouseFilterActivity results = openAllCities();
        // Sort: nearest first (Hangzhou, Beijing, Sanya), then cheapest first.
        results.findViewById(R.id.activity_house_filter_default_item).performClick();
        List<String> byDistance = reload(results);
        // Placing the device in Hangzhou puts the Hangzhou house at index 0. Beijing before Sanya
        // is the distance order given in the comment above.
        assertTrue(byDistance.indexOf("西湖边的小院") == 0 && byDistance.indexOf("后海胡同四合院") < byDistance.indexOf("亚龙湾海景公寓"));
        results.findViewById(R.id.activity_house_filter_price_item).performClick();
        List<String> byPrice = reload(results);
        // Cheapest first puts Hangzhou, then Sanya, then Beijing. The price filter below depends
        // on the Beijing house being the dearest of the three.
        assertTrue(byPrice.indexOf("西湖边的小院") < byPrice.indexOf("亚龙湾海景公寓")
                && byPrice.indexOf("亚龙湾海景公寓") < byPrice.indexOf("后海胡同四合院"));

        // Filter: at most about 500 a night, for one person.
        Intent[] started = new Intent[1];
        results.findViewById(R.id.activity_house_filter_filter_item).performClick();
        HouseConfigActivity config = next(results, HouseConfigActivity.class, started);
        RangeSeekBar price = (RangeSeekBar) config.findViewById(R.id.activity_config_RangeSeekBar);
        // Drags the upper thumb from near the right end to the middle of the bar. With the 1,1000
        // price range seen when the filter is cleared, half the width lands near 500, the limit
        // the comment above names. The touch height of 10 px must fall on the thumb.
        drag(price, price.getWidth() - 2, price.getWidth() / 2f);
        config.findViewById(R.id.activity_config_num_plus_ib).performClick();
        config.findViewById(R.id.activity_config_sure).performClick();
        // returnResult asserts that the filter screen has already finished after its confirm
        // button was clicked.
        returnResult(config, results, started[0]);
        List<String> cheap = reload(results);
        // The Beijing house drops out under the price cap because it is the dearest, as the price
        // order above showed.
        assertTrue(cheap.contains("亚龙湾海景公寓") && cheap.contains("西湖边的小院") && !cheap.contains("后海胡同四合院"));

        // City: Sanya, then its business district 亚龙湾.
        ((View) findText(results.getWindow().getDecorView(), "城市：").getParent()).performClick();
        CityFilterActivity cities = next(results, CityFilterActivity.class, started);
        waitFor(() -> ((ViewGroup) cities.findViewById(R.id.activity_destination_choice_all_list)).getChildCount() > 0);
        ((View) findText(cities.findViewById(R.id.activity_destination_choice_all_list), "三亚").getParent()).performClick();
        returnResult(cities, results, started[0]);
        assertEquals("三亚", ((TextView) results.findViewById(R.id.activity_house_filter_city_tv)).getText().toString());
        // Choosing Sanya narrows the list to its single house.
        assertEquals(1, reload(results).size());

        results.findViewById(R.id.activity_house_filter_cbd_tv).performClick();
        CbdFilterActivity cbds = next(results, CbdFilterActivity.class, started);
        // The district screen loads its lists asynchronously. The search list showing "三亚湾" is
        // taken as the sign that loading is done before the hot-list item is tapped.
        waitFor(() -> findText(cbds.findViewById(R.id.activity_location_filter_search_list), "三亚湾") != null);
        tapItem(cbds, R.id.activity_location_filter_hot_list, "亚龙湾");
        returnResult(cbds, results, started[0]);
        assertEquals("亚龙湾", ((TextView) results.findViewById(R.id.activity_house_filter_cbd_tv)).getText().toString());
        assertEquals("亚龙湾海景公寓", reload(results).get(0));
        // Every house is shown: the footer offers no more.
        assertEquals(View.GONE, ((ViewGroup) footer(list(results))).getChildAt(0).getVisibility());
    }

    /** Drags the bar's slider from x to toX. */
    static void drag(View bar, float x, float toX) {
        // All three events share the down time t, so the bar sees them as one gesture, with event
        // times 50 ms apart and metaState 0.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void filterChoicesMapToTheSearchParams() throws Exception {
        CityGeocoder.placeDevice(39.93, 116.40, "北京市");
        HouseFilterActivity results = openAllCities();
        Intent[] started = new Intent[1];
        results.findViewById(R.id.activity_house_filter_filter_item).performClick();
        HouseConfigActivity config = next(results, HouseConfigActivity.class, started);
        // The style and facility choices come from the server. Both lists must be filled before
        // tapItem can find the labels.
        waitFor(() -> findText(config.findViewById(R.id.activity_config_style_llw), "四合院") != null
                && findText(config.findViewById(R.id.activity_config_configs_llw), "暖气") != null);
        tapItem(config, R.id.activity_config_room_llw, "3居");
        tapItem(config, R.id.activity_config_configs_llw, "暖气");
        tapItem(config, R.id.activity_config_configs_llw, "电视");
        tapItem(config, R.id.activity_config_style_llw, "四合院");
        config.findViewById(R.id.activity_config_sure).performClick();
        HouseFilter chosen = (HouseFilter) shadowOf(config).getResultIntent().getSerializableExtra("housefilter");
        // Each choice maps to one field: "3居" gives room "3", the two facilities give the
        // comma-joined "1,5", and "四合院" gives house type "4". The price is the untouched full
        // range "1,1000", and the people field stays empty because it was never changed.
        assertEquals("3|1,5|4|1,1000|", chosen.getRoom() + "|" + chosen.getFacilityCharge() + "|"
                + chosen.getHouseType() + "|" + chosen.getPrice() + "|" + chosen.getPeaples());
        returnResult(config, results, started[0]);
        // Only the Beijing courtyard house meets all four limits.
        assertEquals("[后海胡同四合院]", reload(results).toString());

        // The filter screen opens with the choices made; clearing them lifts every limit.
        results.findViewById(R.id.activity_house_filter_filter_item).performClick();
        HouseConfigActivity again = next(results, HouseConfigActivity.class, started);
        waitFor(() -> findText(again.findViewById(R.id.activity_config_style_llw), "四合院") != null);
        // 0xffffffff is opaque white, the text colour the room choice is expected to have when it
        // is shown as still selected on reopening.
        assertEquals(0xffffffff, findText(again.findViewById(R.id.activity_config_room_llw), "3居").getCurrentTextColor());
        // The action bar's right-hand text clears every choice on the filter screen.
        again.findViewById(R.id.action_bar_right_text).performClick();
        again.findViewById(R.id.activity_config_sure).performClick();
        HouseFilter cleared = (HouseFilter) shadowOf(again).getResultIntent().getSerializableExtra("housefilter");
        // The field order differs from the earlier check, with people before price. "||||1,1000"
        // therefore means room, facilities, type and people are all empty, and only the price
        // range remains.
        assertEquals("||||1,1000", cleared.getRoom() + "|" + cleared.getFacilityCharge() + "|"
                + cleared.getHouseType() + "|" + cleared.getPeaples() + "|" + cleared.getPrice());
        returnResult(again, results, started[0]);
        // With every limit lifted, all three seeded houses return.
        assertTrue(reload(results).size() >= 3);
    }
}
