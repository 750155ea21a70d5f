/*
 * Follows a tenant search from the home page through the city chooser and the date chooser to the
 * results screen, then checks the city index and the date range rules on their own screens. Each
 * chosen screen is built from the intent its caller started, and returnResult feeds its result
 * back with receiveResult, so the caller's result handling runs as it would on a device. The
 * helpers findText, tapDay and returnResult are static because HouseFilterTest imports them.
 * groups and collect flatten the city index into one string so a whole layout can be compared in a
 * single assertion.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.ui.journey.JourneyTest;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.main.home.HomePageTest;
import com.talmetro.jujiayou.view.date.YearMonthDay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: search by destination and dates; the city index and the date range rules beneath it. */
@Config(shadows = CityGeocoder.class)
public class HouseSearchTest extends ServerTest {

    /** The first TextView under root showing the text, or null. */
    static TextView findText(View root, String text) {
        // Pre-order, depth-first search: the root is tested before its children, and the text must
        // equal the target exactly, not just contain it. For example, searching "1" does not match
        // a cell showing "11".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a day of the month view (the cell holding its number). */
    static void tapDay(Activity dates, int monthView, int day) {
        ((View) findText(dates.findViewById(monthView), String.valueOf(day)).getParent()).performClick();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        // Failing here means the screen never finished. Passing the original request intent lets
        // the receiving screen match the result to the request that caused it.
        assertTrue(from.isFinishing());
        // The result code and data are read from the shadow, where the finished screen's setResult
        // left them.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static CityFilterActivity openCities(Intent intent) throws Exception {
        CityFilterActivity cities = Robolectric.buildActivity(CityFilterActivity.class, intent).setup().get();
        // The city index is built from server data after the screen starts. An empty container
        // means it has not arrived yet.
        waitFor(() -> ((ViewGroup) cities.findViewById(R.id.activity_destination_choice_all_list)).getChildCount() > 0);
        return cities;
    }

    @Test
    public void job11_searchHousesByDestinationAndDates() throws Exception {
        // The device has no location fix: the chosen city alone leads the search.
        MainActivity main = HomePageTest.openMain();
        // The id is written as it stands in the layout.
        home(main).findViewById(R.id.frgment_home_page_search_house_tv).performClick();
        HouseSearchActivity search = Robolectric.buildActivity(HouseSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        search.findViewById(R.id.search_location).performClick();
        Intent cityIntent = shadowOf(search).getNextStartedActivity();
        CityFilterActivity cities = openCities(cityIntent);
        ((View) findText(cities.findViewById(R.id.activity_destination_choice_all_list), "北京").getParent()).performClick();
        returnResult(cities, search, cityIntent);
        assertEquals("北京", ((TextView) search.findViewById(R.id.search_location_content)).getText().toString());

        // The dates are picked in the second month view. Days 20 and 22 exist in every month, so
        // the test does not depend on today's date.
        search.findViewById(R.id.search_date).performClick();
        Intent dateIntent = shadowOf(search).getNextStartedActivity();
        DateChoiceActivity dates = Robolectric.buildActivity(DateChoiceActivity.class, dateIntent).setup().get();
        tapDay(dates, R.id.date_choice_second, 20);
        tapDay(dates, R.id.date_choice_second, 22);
        findText(dates.getWindow().getDecorView(), "确定").performClick();
        returnResult(dates, search, dateIntent);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Calendar.MONTH is zero-based, while YearMonthDay takes the month from 1. Run in
        // December, add rolls over to the next year's January, so MONTH is 0 and 1 is passed.
        String from = new YearMonthDay(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 20).toFormatStr();
        String to = new YearMonthDay(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 22).toFormatStr();
        // The search screen joins the two formatted dates with "至".
        assertEquals(from + "至" + to, ((TextView) search.findViewById(R.id.search_date_content)).getText().toString());

        search.findViewById(R.id.search_sure).performClick();
        HouseFilterActivity results = Robolectric.buildActivity(HouseFilterActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView list = (ListView) results.findViewById(R.id.activity_house_filter_refresh_listView);
        // Results arrive asynchronously, so the test waits for at least one row before reading
        // titles.
        waitFor(() -> JourneyTest.rows(list).getWrappedAdapter().getCount() > 0);
        assertTrue(JourneyTest.titles(list).contains("后海胡同四合院"));
        // The Hangzhou house must be absent, which shows the chosen city alone limits the search.
        assertTrue(!JourneyTest.titles(list).contains("西湖边的小院"));
        assertEquals("北京", ((TextView) results.findViewById(R.id.activity_house_filter_city_tv)).getText().toString());
    }

    /**
     * The main screen's home fragment content view, where the search entry lives.
     */
    static View home(MainActivity main) {
        return HomePageTest.home(main).getView();
    }

    @Test
    public void citiesAreIndexedByTheirPinyinLetters() throws Exception {
        // The flag marks the chooser as opened from the search screen. The index checked below is
        // the one built in that mode.
        CityFilterActivity cities = openCities(new Intent().putExtra(CityFilterActivity.EXTRA_DATA_ISFROM_SEARCH, true));
        LinearLayout all = (LinearLayout) cities.findViewById(R.id.activity_destination_choice_all_list);
        // 北京 BJ, 成都 CD | 杭州 HZ | 上海 SH, 三亚 SY: groups of four letters, cities by their letters.
        assertEquals("ABCD:北京,成都 EFGH:杭州 QRST:上海,三亚", groups(all));

        // Typing filters the index; a name found nowhere shows the empty image.
        ((EditText) cities.findViewById(R.id.city_filter_cbd)).setText("海");
        // "海" matches 上海 but not 三亚, so only one group with one city is left.
        assertEquals("QRST:上海", groups(all));
        // The top block of the city screen is hidden while a filter text is in effect.
        assertEquals(View.GONE, cities.findViewById(R.id.activity_city_top_layout).getVisibility());
        ((EditText) cities.findViewById(R.id.city_filter_cbd)).setText("拉萨");
        // A name matching no city shows the empty view.
        assertEquals(View.VISIBLE, cities.findViewById(R.id.activity_city_filter_empty).getVisibility());
    }

    /** The index as "GROUP:city,city GROUP:city" (empty cells left out). */
    static String groups(LinearLayout all) {
        // Each child of the index container is one group row: a title, and a container of name
        // cells.
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < all.getChildCount(); g++) {
            View group = all.getChildAt(g);
            List<String> names = new ArrayList<>();
            collect(group.findViewById(R.id.item_hot_city_item_contener), names);
            groups.add(((TextView) group.findViewById(R.id.item_hot_city_title)).getText() + ":" + String.join(",", names));
        }
        return String.join(" ", groups);
    }

    static void collect(View v, List<String> names) {
        // A name cell ends the descent; any other ViewGroup is searched through all its children.
        if (v.getId() == R.id.item_hot_location_name) {
            String name = ((TextView) v).getText().toString();
            // Group rows pad their grid with blank cells. Skipping empty names keeps the string
            // limited to real cities.
            if (!name.isEmpty()) {
                names.add(name);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    @Test
    public void dateRangeChoiceRules() throws Exception {
        // Built without an intent, so no range is preset.
        DateChoiceActivity dates = Robolectric.buildActivity(DateChoiceActivity.class).setup().get();
        View sure = findText(dates.getWindow().getDecorView(), "确定");
        // With nothing tapped, confirming asks for the check-in day.
        sure.performClick();
        assertEquals("请选择入住时间", ShadowToast.getTextOfLatestToast());
        tapDay(dates, R.id.date_choice_second, 15);
        sure.performClick();
        assertEquals("请选择离开时间", ShadowToast.getTextOfLatestToast());
        // A day before the check-in day moves the check-in day; a later one is the leaving day.
        tapDay(dates, R.id.date_choice_second, 10);
        tapDay(dates, R.id.date_choice_second, 12);
        sure.performClick();
        Intent result = shadowOf(dates).getResultIntent();
        // YearMonthDay parses the formatted string that the chooser put in the result extras.
        assertEquals(10, new YearMonthDay(result.getStringExtra("from")).day);
        assertEquals(12, new YearMonthDay(result.getStringExtra("to")).day);

        // A day already past cannot be chosen (none is past on the 1st of a month).
        YearMonthDay today = YearMonthDay.currentDate();
        DateChoiceActivity again = Robolectric.buildActivity(DateChoiceActivity.class).setup().get();
        // The first month view is the current month. Only when today is past the 1st does it have
        // a past day to tap, and tapping it leaves check-in unset.
        if (today.day > 1) {
            tapDay(again, R.id.date_choice_first, today.day - 1);
            findText(again.getWindow().getDecorView(), "确定").performClick();
            assertEquals("请选择入住时间", ShadowToast.getTextOfLatestToast());
        }
        // No range was ever confirmed on this screen, so it set no result on either branch.
        assertNull(shadowOf(again).getResultIntent());
    }
}
