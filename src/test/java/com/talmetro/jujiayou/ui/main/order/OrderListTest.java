/*
 * Exercises the tenant's orders tab in MainActivity against the server set up by OrderTestBase.
 * Orders are put into known states through server calls (placed, confirmed by the landlord, paid,
 * checked in, cancelled) before the activity is built. Tests then click row buttons and read the
 * recorded intent through started(main) to check which screen and which ids would open. The
 * finished list is reached by clicking its "已结束" label. ordersShown waits until the adapter holds
 * a given number of data rows, and row finds a row by its state text after scrolling.
 */
package com.talmetro.jujiayou.ui.main.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.house.ApplyCommentActivity;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.main.message.MessageDetailActivity;
import com.talmetro.jujiayou.ui.order.OrderDetailActivity;
import com.talmetro.jujiayou.ui.order.OrderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 23 and 30: the orders tab, ongoing and finished, with its row shortcuts; a deleted order leaves it. */
public class OrderListTest extends OrderTestBase {

    @Test
    public void job23_myOrders() throws Exception {
        // Three orders in three states: one left waiting, one confirmed, paid and checked in
        // (shown as "已完成"), and one cancelled by the tenant. A state of 1 in a call's answer means
        // success.
        int uid = newTenant("列表客");
        int waiting = placeOrder(uid, 1);
        int stayed = placeOrder(uid, 2);
        landlord("checkOrder", stayed);
        server.payOrder(stayed);
        assertEquals(1, call("sureCheck", uid, "order_id", "" + stayed).getInt("state"));
        int cancelled = placeOrder(uid, 3);
        assertEquals(1, call("fkChannelOrder", uid, "order_id", "" + cancelled).getInt("state"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.main_tab_item_2).performClick();
        // The ongoing tab holds two orders, the waiting one and the completed one. The cancelled
        // order appears only under "已结束".
        ListView list = ordersShown(main, 2);
        View waitingRow = row(list, "等待房东确认");
        // A waiting order offers no rebuy button.
        assertEquals(View.GONE, waitingRow.findViewById(R.id.order_btn_reBuy).getVisibility());
        waitingRow.findViewById(R.id.order_btn_msg).performClick();
        assertEquals(MessageDetailActivity.class.getName(), started(main).getComponent().getClassName());
        waitingRow.findViewById(R.id.rootView).performClick();
        Intent toDetail = started(main);
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(waiting, toDetail.getIntExtra("order_id", 0));
        // The completed row's review button opens ApplyCommentActivity with that order's id.
        row(list, "已完成").findViewById(R.id.order_btn_comment).performClick();
        Intent toReview = started(main);
        assertEquals(ApplyCommentActivity.class.getName(), toReview.getComponent().getClassName());
        assertEquals(stayed, toReview.getIntExtra("order_id", 0));

        click(main, "已结束");
        list = ordersShown(main, 1);
        View over = row(list, "房客取消订单");
        over.findViewById(R.id.order_btn_reBuy).performClick();
        // Rebuying opens the house detail for house 3, the house the cancelled order was placed
        // on.
        assertEquals(3, started(main).getIntExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, 0));
    }

    @Test
    public void job30_deleteAnOrder() throws Exception {
        int uid = newTenant("删单客");
        int orderId = placeOrder(uid, 1);
        assertEquals(1, call("fkChannelOrder", uid, "order_id", "" + orderId).getInt("state"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.main_tab_item_2).performClick();
        ordersShown(main, 0);
        click(main, "已结束");
        row(ordersShown(main, 1), "房客取消订单").findViewById(R.id.rootView).performClick();
        // start builds the detail activity from the intent the row click recorded.
        OrderDetailActivity detail = start(OrderDetailActivity.class, started(main));
        waitFor(() -> detail.findViewById(R.id.rootView).getVisibility() == View.VISIBLE);
        click(detail, "删除订单");
        waitFor(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        // Deleting hides the order for the tenant by setting hidden_fk, and the server row stays
        // in the table.
        assertEquals(1, order(orderId).getInt("hidden_fk"));
        // The main list must refresh to empty once the detail screen closes.
        waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        ordersShown(main, 0);
    }

    /** The finished tab shows ten orders, and the next page once the user scrolls to the end. */
    @Test
    public void ordersPageAtTheEnd() throws Exception {
        int uid = newTenant("翻页客");
        // Eleven orders cycle over houses 1 to 3 and are each cancelled at once, so all of them
        // land on the finished tab.
        for (int i = 0; i < 11; i++) {
            call("fkChannelOrder", uid, "order_id", "" + placeOrder(uid, 1 + i % 3));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.main_tab_item_2).performClick();
        ordersShown(main, 0);
        click(main, "已结束");
        // The first page holds ten rows. Scrolling ten full heights down reaches the end and must
        // load the eleventh.
        ListView list = ordersShown(main, 10);
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(list.getHeight());
        }
        ordersShown(main, 11);
    }

    /** The orders list once it holds the given number of rows (and shows the first). */
    public static ListView ordersShown(MainActivity main, int rows) throws Exception {
        // Counts only adapter items beyond header and footer views. For a non-zero count it also
        // needs a laid-out child past the headers, so row can find one.
        waitFor(() -> {
            ListView list = (ListView) main.findViewById(R.id.order_listView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                    - list.getFooterViewsCount() == rows && (rows == 0 || list.getChildCount() > list.getHeaderViewsCount());
        });
        return (ListView) main.findViewById(R.id.order_listView);
    }

    /** The row whose state reads so, scrolled into view. */
    public static View row(ListView list, String state) {
        // Scrolls back to the top first, since the list may be left scrolled. It then steps half a
        // height at a time, up to 20 times, checking the laid-out children at each step, and fails
        // with an AssertionError naming the state.
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(-list.getHeight());
        }
        for (int tries = 0; tries < 20; tries++, list.scrollListBy(list.getHeight() / 2)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView stateView = (TextView) list.getChildAt(i).findViewById(R.id.order_state);
                if (stateView != null && state.contentEquals(stateView.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + state);
    }
}
