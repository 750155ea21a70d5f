/*
 * Exercises booking under Robolectric, from a house page through the order form, the date picker,
 * the co-traveller picker and editor, to the result screen. It then checks the order row the
 * server stored. No screen is really launched: each test reads the intent a screen started with
 * started(), builds that screen with start(), and feeds results back with receiveResult in the
 * order the app would get them. A price test compares the shown total with a sum built from the
 * house's base price, its per-date "special" prices and its 7- and 30-night percentages. A third
 * test checks the missing-field toasts.
 */
package com.talmetro.jujiayou.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.me.tenant.EditTenantActivity;
import com.talmetro.jujiayou.ui.me.tenant.SelectTenantActivity;
import com.talmetro.jujiayou.view.date.YearMonthDay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: booking a house, from the house page to the booking result, and the price rule. */
public class BookingTest extends OrderTestBase {

    @Test
    public void job22_bookAHouse() throws Exception {
        // The uid is kept so the stored order's owner can be checked.
        int uid = newTenant("订房客");
        Intent toHouse = new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity.class)
                .putExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, 2);
        HouseDetailActivity house = start(HouseDetailActivity.class, toHouse);
        // The booking button appears only once the house page has loaded its data.
        waitFor(() -> !byText(house.getWindow().getDecorView(), "立即预订").isEmpty());
        click(house, "立即预订");
        CommitOrderActivity commit = start(CommitOrderActivity.class, started(house));
        // The commit container turning visible marks the order form as loaded.
        waitFor(() -> commit.findViewById(R.id.commit_commit_container).getVisibility() == View.VISIBLE);
        assertEquals("西湖边的小院", text(commit, R.id.order_commit_title));

        // dates: two free nights from tomorrow on
        click(commit, "入住");
        Intent toDates = started(commit);
        OrderDateChoiceActivity dates = start(OrderDateChoiceActivity.class, toDates);
        // chooseDates taps real calendar cells and returns the first night; s_time and e_time are
        // later checked against it.
        LocalDate from = chooseDates(dates, 2);
        click(dates, "确定");
        // The same intent that started the date screen is passed back, so the result is matched to
        // that request.
        shadowOf(commit).receiveResult(toDates, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        assertEquals(from.toString(), text(commit, R.id.order_date_from));
        assertEquals("2", text(commit, R.id.order_night_count));

        // a co-traveller, added from the picker, then corrected
        click(commit, "+ 添加入住人");
        Intent toPicker = started(commit);
        SelectTenantActivity picker = start(SelectTenantActivity.class, toPicker);
        // A new tenant has no saved people, so the picker reports that first.
        waitFor(() -> "暂无入住人，请到添加".equals(ShadowToast.getTextOfLatestToast()));
        click(picker, "添加入住人");
        Intent toEdit = started(picker);
        EditTenantActivity edit = addPerson(toEdit, "李同行", "110101199001011234");
        // The editor's result goes to the picker, and only then does the picker's confirm return
        // the selection to the order form.
        shadowOf(picker).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        picker.findViewById(R.id.action_bar_right_text).performClick();
        shadowOf(commit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        LinearLayout people = (LinearLayout) commit.findViewById(R.id.order_tenant_container);
        assertEquals(1, people.getChildCount());
        // Tapping the added person reopens the editor; a null card keeps the ID number shown, so
        // only the name changes.
        people.getChildAt(0).performClick();
        toEdit = started(commit);
        edit = addPerson(toEdit, "李同游", null);
        shadowOf(commit).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("李同游", ((TextView) people.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Index 1 is taken to be the house booked here; the test depends on the table's order.
        String refundDays = server.table("houses").getJSONObject(1).getString("refund_rules");
        assertEquals("入住前" + refundDays + "天以上取消订单", text(commit, R.id.activity_refund_rules_first_title));
        click(commit, "提交订单");
        // Submitting waits on the server, so the test goes on only once the result screen's intent
        // is recorded.
        waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        Intent toResult = started(commit);
        OrderCommitResultActivity result = start(OrderCommitResultActivity.class, toResult);
        // The order id travels as a string inside the serializable data extra, hence the parse.
        int orderId = Integer.parseInt(((OrderCommitResultActivity.OrderCommitResultInfo) toResult.getSerializableExtra("data")).orderId);
        JSONObject order = order(orderId);
        assertEquals(uid, order.getInt("uid"));
        assertEquals(from.toString(), order.getString("s_time"));
        assertEquals(from.plusDays(2).toString(), order.getString("e_time"));
        assertEquals(3, order.getInt("fd_check"));
        assertEquals("李同游", person(order.getString("checkin")).getString("true_name"));
        // The form's total uses the same pattern on the stored order_money; for example, 596 shows
        // as "￥ 596.00".
        assertEquals(String.format("￥ %.2f", Double.parseDouble(order.getString("order_money"))), text(commit, R.id.order_prise));
        assertEquals("订单号：" + order.getString("order_no"), text(result, R.id.order_num));
        // The summary ends with the night count and the person count: two nights, one person.
        assertTrue(text(result, R.id.order_content).endsWith("共2晚 1人入住"));
        click(result, "查看订单详情");
        assertEquals(orderId, started(result).getIntExtra("order_id", 0));
    }

    /** The total follows the nights' prices: 7 and 30 nights take the house's discounts, times the units. */
    @Test
    public void priceTotalsWithDiscounts() throws Exception {
        newTenant("算价客");
        CommitOrderActivity commit = start(CommitOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class).putExtra("fid", 1));
        waitFor(() -> commit.findViewById(R.id.commit_commit_container).getVisibility() == View.VISIBLE);
        JSONObject house = server.table("houses").getJSONObject(0);
        LocalDate from = LocalDate.now().plusDays(1);
        // The three stays cover each price band: 3 nights pays in full, 7 takes day7_price and 30
        // takes day30_price, both as percentages.
        for (int nights : new int[]{3, 7, 30}) {
            choose(commit, from, nights);
            double total = 0;
            for (int i = 0; i < nights; i++) {
                String date = from.plusDays(i).toString();
                // Each night uses that date's special price when the house lists one, and
                // otherwise the base price.
                total += house.getJSONObject("special").optDouble(date, house.getDouble("price"));
            }
            // For example, 30 nights at 200 each with day30_price 80 gives 6000 × 80 / 100 = 4800,
            // shown as "￥ 4800.00".
            int percent = nights >= 30 ? house.getInt("day30_price") : nights >= 7 ? house.getInt("day7_price") : 100;
            assertEquals(nights + " nights", String.format("￥ %.2f", total * percent / 100), text(commit, R.id.order_prise));
        }
        // The fixed 0.8 below holds only while this percentage is 80.
        assertEquals(80, house.getInt("day30_price"));
        click(commit, "预订套数");
        // Item 1 of the unit-count dialog is two units, as the next check confirms.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("2", text(commit, R.id.order_select_house_count));
        double thirty = 0;
        for (int i = 0; i < 30; i++) {
            thirty += house.getJSONObject("special").optDouble(from.plusDays(i).toString(), house.getDouble("price"));
        }
        // The last choice is still 30 nights, so the total is the 30-night sum × 0.8 × 2 units.
        assertEquals(String.format("￥ %.2f", thirty * 0.8 * 2), text(commit, R.id.order_prise));
    }

    /** Booking asks for dates, then a co-traveller; a co-traveller needs a name. */
    @Test
    public void bookingNeedsDatesAndPeople() throws Exception {
        newTenant("漏填客");
        CommitOrderActivity commit = start(CommitOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class).putExtra("fid", 3));
        waitFor(() -> commit.findViewById(R.id.commit_commit_container).getVisibility() == View.VISIBLE);
        // With nothing chosen, the dates are reported before the people.
        click(commit, "提交订单");
        assertEquals("请选择入住离开时间", ShadowToast.getTextOfLatestToast());
        LocalDate from = LocalDate.now().plusDays(1);
        choose(commit, from, 1);
        click(commit, "提交订单");
        // With dates set, the missing co-traveller is reported next.
        assertEquals("请完善入住人信息", ShadowToast.getTextOfLatestToast());

        click(commit, "+ 添加入住人");
        SelectTenantActivity picker = start(SelectTenantActivity.class, started(commit));
        click(picker, "添加入住人");
        EditTenantActivity edit = start(EditTenantActivity.class, started(picker));
        ((EditText) edit.findViewById(R.id.activity_edit_checkinfo_num)).setText("110101199001011234");
        edit.findViewById(R.id.action_bar_right_text).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // A rejected form leaves the editor open.
        assertTrue(!edit.isFinishing());
    }

    // ----------------------------------------------------------------

    /** What the date screen hands back for the given stay. */
    private static void choose(CommitOrderActivity commit, LocalDate from, int nights) {
        // The tap records an intent for the date screen, but that screen is not built. Instead a
        // result with YearMonthDay from and to extras is faked; to is the leaving day, so 3 nights
        // from the 10th gives the 13th.
        click(commit, "入住");
        Intent chosen = new Intent().putExtra("from", day(from)).putExtra("to", day(from.plusDays(nights)));
        shadowOf(commit).receiveResult(started(commit), Activity.RESULT_OK, chosen);
    }

    private static YearMonthDay day(LocalDate date) {
        // The fields are passed as LocalDate gives them, with getMonthValue running from 1 to 12.
        return new YearMonthDay(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    /** Fills the co-traveller screen (a null card keeps the one shown) and confirms it. */
    private static EditTenantActivity addPerson(Intent intent, String name, String card) throws Exception {
        EditTenantActivity edit = start(EditTenantActivity.class, intent);
        ((EditText) edit.findViewById(R.id.activity_edit_checkinfo_name)).setText(name);
        if (card != null) {
            ((EditText) edit.findViewById(R.id.activity_edit_checkinfo_num)).setText(card);
        }
        edit.findViewById(R.id.action_bar_right_text).performClick();
        // Waiting for the editor to finish shows it accepted the input before its result intent is
        // read.
        waitFor(edit::isFinishing);
        return edit;
    }

    private static JSONObject person(String id) throws Exception {
        // The order's checkin field holds this string id; finding no match fails the test instead
        // of returning null.
        for (int i = 0; i < server.table("checkins").length(); i++) {
            if (server.table("checkins").getJSONObject(i).getString("id").equals(id)) {
                return server.table("checkins").getJSONObject(i);
            }
        }
        throw new AssertionError("no check-in person " + id);
    }

    /** Taps the first day from tomorrow that is free for the nights, then the day of leaving. */
    private static LocalDate chooseDates(OrderDateChoiceActivity screen, int nights) {
        List<TextView> days = new ArrayList<>();
        // Day cells from both month panels are collected into one list, in layout order.
        dayViews(screen.findViewById(R.id.date_choice_first), days);
        dayViews(screen.findViewById(R.id.date_choice_second), days);
        // Index i is used as a day offset from the first of this month, so the first cell must be
        // that day. Starting at today's day of month picks tomorrow: on the 14th, i = 14 gives
        // first.plusDays(14), the 15th.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // The bound keeps i + nights, the leaving day's index, inside the list.
        for (int i = LocalDate.now().getDayOfMonth(); i + nights < days.size(); i++) {
            boolean free = true;
            for (int k = 0; k < nights; k++) {
                // A night is free only when its price label starts with ￥.
                free &= price(days.get(i + k)).startsWith("￥");
            }
            if (free) {
                tap(days.get(i));
                // The leaving day is tapped without a free check, since no night is spent on it.
                tap(days.get(i + nights));
                return first.plusDays(i);
            }
        }
        throw new AssertionError("no free nights");
    }

    private static void dayViews(View view, List<TextView> into) {
        // Depth-first recursion collects every view whose id is date, keeping their order.
        if (view.getId() == R.id.date) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dayViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static String price(TextView day) {
        // The price label is looked up within the day cell that holds the date text.
        return ((TextView) ((View) day.getParent()).findViewById(R.id.prise)).getText().toString();
    }

    private static void tap(View view) {
        // The day text may not take clicks itself, so the tap goes to its nearest clickable
        // ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
