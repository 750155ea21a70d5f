/*
 * Drives the landlord's price calendar end to end. It logs in as a landlord, publishes an approved
 * house through the LandlordTest helpers, and opens the calendar from that house's row. It then
 * selects days by touch, sets a price and a rented mark, and checks both the getHousePrice answer
 * and the tenant's calendar on the detail page. The helpers cell, shown and tap find a day by
 * walking the month view for the date text that matches it, and tap idles after the gesture so
 * each read sees the handled click.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** Job 60: the landlord's price and availability calendar, and what tenants then see. */
public class HousePriseCalendarTest extends LandlordTest {

    /** The cell of this day in a month view (only the month's own days have cells). */
    static View cell(View month, int day) {
        // A match needs both the R.id.date id and the whole text, so day 1 never matches "10" or
        // "11"; the date view sits two levels inside the cell, hence the grandparent.
        if (month instanceof TextView && month.getId() == R.id.date
                && ((TextView) month).getText().toString().equals(String.valueOf(day))) {
            return (View) month.getParent().getParent();
        }
        // Depth-first and stops at the first hit; the ViewGroup test in the loop condition gives
        // leaves zero iterations.
        for (int i = 0; month instanceof ViewGroup && i < ((ViewGroup) month).getChildCount(); i++) {
            View found = cell(((ViewGroup) month).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the cell of this day shows under the date: a price, 已租 or 已选. */
    static String shown(View month, int day) {
        View cell = cell(month, day);
        // Returning "" for a missing day lets waitFor predicates simply stay false instead of
        // throwing.
        return cell == null ? "" : text(cell, R.id.prise);
    }

    /** A finger tapping the cell of this day. */
    static void tap(View month, int day) {
        // The day must exist in the month: the cell is used without a null check.
        View cell = cell(month, day);
        // Down at 0 ms and up at 50 ms on the same point makes a short tap, not a move or long
        // press.
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(50);
    }

    @Test
    public void job60_priceAndAvailabilityCalendar() throws Exception {
        login(2, "13970000060", "褚房东");
        int id = publishedHouse("湖畔小屋", true);
        MainActivity main = mainScreen();
        houseRow((ListView) main.findViewById(R.id.listView), id).findViewById(R.id.house_res_date_btn).performClick();
        HousePriseCalendarActivity calendar = next(main, HousePriseCalendarActivity.class);
        waitLoaded();
        final View month = calendar.findViewById(R.id.activity_house_prise_calendar_date_view_2);
        // 320 is the nightly price publishedHouse sends in sendStep5; waiting for it means prices
        // are loaded before any tap.
        waitFor(() -> shown(month, 10).equals("￥320"));

        // Two days of next month get a new nightly price.
        tap(month, 10);
        tap(month, 11);
        assertEquals("已选", shown(month, 10));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.activity_house_detail_calendar_op_ll).getVisibility());
        calendar.findViewById(R.id.activity_house_detail_calendar_update_price).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The price dialog's input is the first EditText found depth-first in its window.
        findEdit(dialog.getWindow().getDecorView()).setText("399");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        waitFor(() -> shown(month, 10).equals("￥399") && shown(month, 11).equals("￥399"));

        // A third day is marked rented.
        tap(month, 12);
        calendar.findViewById(R.id.activity_house_detail_calendar_set_rent).performClick();
        waitFor(() -> shown(month, 12).equals("已租"));

        // Same day the month view shows as the 10th: the 10th of the month after today, and the
        // query spans the 10th to the 12th inclusive.
        LocalDate day10 = LocalDate.now().plusMonths(1).withDayOfMonth(10);
        JSONObject days = answer("getHousePrice", "house_id", id, "s_date", day10, "e_date", day10.plusDays(2))
                .getJSONObject("data");
        assertEquals(399, days.getJSONObject(day10.toString()).getDouble("price"), 0);
        // special is 1 for a day given its own price; stock 0 below marks the rented 12th.
        assertEquals(1, days.getJSONObject(day10.toString()).getInt("special"));
        assertEquals(0, days.getJSONObject(day10.plusDays(2).toString()).getInt("stock"));

        // The tenant's calendar on the house page, one month on.
        Intent detail = new Intent(main, HouseDetailActivity.class).putExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, id);
        HouseDetailActivity page = Robolectric.buildActivity(HouseDetailActivity.class, detail).setup().get();
        waitLoaded();
        // Moves the tenant's calendar one month on, to the month the landlord edited.
        page.findViewById(R.id.activity_house_detail_date_right).performClick();
        final View tenantMonth = page.findViewById(R.id.activity_house_detail_date_view);
        waitFor(() -> shown(tenantMonth, 10).equals("￥399"));
        assertEquals("已租", shown(tenantMonth, 12));
        // The 13th was never touched, so it keeps the base 320.
        assertEquals("￥320", shown(tenantMonth, 13));
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
