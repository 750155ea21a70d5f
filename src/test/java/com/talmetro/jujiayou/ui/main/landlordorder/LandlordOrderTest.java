/*
 * Robolectric tests of the landlord's order tab and order detail, built on LandlordServerTest,
 * which books orders as the tenant and logs the landlord back in. orderTab starts MainActivity and
 * switches to tab 2, row finds an order's row by id in that tab's list adapter, and detail clicks
 * the row and builds LandlordOrderDetailActivity from the started intent, waiting until its root
 * view is shown. Tests act through the detail buttons or the LandlordOrderManager, then check the
 * label on screen and the order's row in the server's orders table.
 */
package com.talmetro.jujiayou.ui.main.landlordorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.http.requester.order.ListenFdCheckRequester;
import com.talmetro.jujiayou.core.manager.order.LandlordOrderManager;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.main.message.MessageDetailActivity;
import com.talmetro.jujiayou.view.OrderInfoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 61–65: the landlord's incoming orders, their detail, accepting, rejecting and deleting. */
public class LandlordOrderTest extends LandlordServerTest {

    /** MainActivity tab 2 as landlord: the order list fragment. */
    private static View orderTab() throws Exception {
        // The fixed idles give the start-up and the tab switch time to settle before the fragment
        // is looked up by its string tag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        main.findViewById(R.id.main_tab_item_2).performClick();
        idle(100);
        return main.getFragmentManager().findFragmentByTag("" + R.id.main_tab_item_2).getView();
    }

    /** The row of the order in the list, or null. */
    private static View row(View tab, String orderId) {
        // Items that are not OrderInfo, such as a footer, are skipped; ids compare as strings, and
        // null means the order is not on the current list.
        ListAdapter adapter = ((android.widget.ListView) tab.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof OrderInfo && ((OrderInfo) item).getId().equals(orderId)) {
                return adapter.getView(i, null, (android.view.ViewGroup) tab.findViewById(R.id.listView));
            }
        }
        return null;
    }

    @Test
    public void job61_listIncomingOrders() throws Exception {
        // A fresh booking shows on the default ongoing list as awaiting confirmation; the size
        // label follows bookOrder's one room and one person.
        String id = bookOrder();
        View tab = orderTab();
        waitFor(() -> row(tab, id) != null);
        View row = row(tab, id);
        assertEquals("待确认", ((TextView) row.findViewById(R.id.landlord_order_state)).getText().toString());
        assertEquals("共1套/1人入住", ((TextView) row.findViewById(R.id.landlord_order_size)).getText().toString());

        tab.findViewById(R.id.landlord_order_over).performClick();
        // Order 1, finished before the others, may stand on a later page: the footer loads more.
        android.widget.ListView list = tab.findViewById(R.id.listView);
        // Each poll clicks the last position, the load-more footer, while order 1 is missing and
        // more than the footer is shown, so pages keep loading until the seeded finished order
        // appears.
        waitFor(() -> {
            ListAdapter adapter = list.getAdapter();
            if (row(tab, "1") == null && adapter.getCount() > 1) {
                adapter.getView(adapter.getCount() - 1, null, list).performClick();
            }
            return row(tab, "1") != null;
        });
        // The pending order must not show among the finished ones.
        assertNull(row(tab, id));
        assertEquals("已完成", ((TextView) row(tab, "1").findViewById(R.id.landlord_order_state)).getText().toString());
    }

    /** The order's detail, opened with the intent the list row starts. */
    private static LandlordOrderDetailActivity detail(String orderId, int tabId) throws Exception {
        View tab = orderTab();
        // tabId picks the ongoing or the finished list before the row is searched for.
        tab.findViewById(tabId).performClick();
        waitFor(() -> row(tab, orderId) != null);
        row(tab, orderId).performClick();
        Intent intent = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        LandlordOrderDetailActivity activity = Robolectric.buildActivity(LandlordOrderDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.rootView).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String state(Activity detail) {
        // Reads the state label straight from OrderInfoView's stateView field.
        return ((OrderInfoView) detail.findViewById(R.id.order_info)).stateView.getText().toString();
    }

    private static void click(Activity detail, int id, String text) {
        TextView button = (TextView) detail.findViewById(id);
        // Checking the button text first makes the test fail on the wrong button instead of on a
        // later state.
        assertEquals(text, button.getText().toString());
        button.performClick();
    }

    @Test
    public void job62_viewOrderAndContactGuest() throws Exception {
        String id = paidOrder();
        LandlordOrderDetailActivity activity = detail(id, R.id.landlord_order_ongoing);
        // A booked, confirmed and paid order shows as awaiting check-in, with the one person
        // bookOrder added.
        assertEquals("待入住", state(activity));
        LinearLayout tenants = (LinearLayout) activity.findViewById(R.id.tenant_container);
        assertEquals(1, tenants.getChildCount());
        assertEquals("米小客", ((TextView) tenants.getChildAt(0).findViewById(R.id.name)).getText().toString());

        activity.findViewById(R.id.order_complete_option_left).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), message.getComponent().getClassName());
        // The left button opens a message to the order's tenant uid; the right one dials the
        // tenant's phone.
        assertEquals(order(id).getInt("uid"), message.getIntExtra("target_id", 0));
        activity.findViewById(R.id.order_complete_option_right).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + TENANT, dial.getDataString());
    }

    @Test
    public void job63_acceptBooking() throws Exception {
        String id = bookOrder();
        LandlordOrderDetailActivity activity = detail(id, R.id.landlord_order_ongoing);
        assertEquals("待确认", state(activity));
        click(activity, R.id.order_option_right, "确认订单");
        waitFor(() -> state(activity).equals("已确认"));
        // Confirming sets the order's fd_check to 1 on the server.
        assertEquals(1, order(id).getInt("fd_check"));

        // The tenant's poll (listenFdCheck) now reports the landlord's confirmation.
        logout();
        login(1, TENANT, "米房客");
        final Integer[] status = new Integer[1];
        // A one-element array holds the status because the lambda cannot assign a local; the third
        // callback argument is the reported status.
        ListenFdCheckRequester listen = new ListenFdCheckRequester((r, m, s) -> status[0] = s);
        listen.orderId = Integer.parseInt(id);
        listen.doPost();
        waitFor(() -> status[0] != null);
        assertEquals(1, (int) status[0]);
    }

    @Test
    public void job64_rejectBooking() throws Exception {
        String id = bookOrder();
        LandlordOrderDetailActivity activity = detail(id, R.id.landlord_order_ongoing);
        click(activity, R.id.order_option_left, "取消订单");
        waitFor(() -> state(activity).equals("已取消"));
        assertEquals("您已取消了订单", ((OrderInfoView) activity.findViewById(R.id.order_info)).stateHintView.getText().toString());
        // Cancelling from the detail shows the cancelled hint and sets is_channel to 2.
        assertEquals(2, order(id).getInt("is_channel"));
    }

    @Test
    public void job65_deleteClosedOrder() throws Exception {
        String id = bookOrder();
        final int[] done = new int[1];
        // The order is cancelled first through the manager so it moves to the finished list, where
        // the delete button appears.
        MyApplication.getInstance().getManager(LandlordOrderManager.class).cancelOrder(id, (r, m, v) -> done[0] = r);
        waitFor(() -> done[0] != 0);
        LandlordOrderDetailActivity activity = detail(id, R.id.landlord_order_over);
        click(activity, R.id.order_option_right, "删除订单");
        waitFor(activity::isFinishing);
        // Deleting finishes the page and hides the order for the landlord only: hidden_fd becomes
        // 1 while hidden_fk stays 0.
        assertEquals(1, order(id).getInt("hidden_fd"));
        assertEquals(0, order(id).optInt("hidden_fk"));
    }

    /** The landlord confirms an order the tenant has cancelled meanwhile: refused, the page stays. */
    @Test
    public void acceptingAnOrderTheTenantCancelledIsRefused() throws Exception {
        String id = bookOrder();
        LandlordOrderDetailActivity activity = detail(id, R.id.landlord_order_ongoing);
        // Cancels as the tenant straight over HTTP while the detail page is open, so the page
        // still shows the old state when confirm is clicked.
        call("fkChannelOrder", "uid=" + order(id).getInt("uid") + "&order_id=" + id);
        click(activity, R.id.order_option_right, "确认订单");
        waitFor(() -> "该订单不能确认".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待确认", state(activity));
        // The refusal leaves the label unchanged, and the server's fd_check stays at 3 from the
        // tenant's cancellation.
        assertEquals(3, order(id).getInt("fd_check"));
    }

    /** The list's state label: confirmed and unpaid waits for payment, paid waits for check-in. */
    @Test
    public void listLabelsFollowTheOrderState() throws Exception {
        String unpaid = bookOrder(), paid = bookOrder();
        LandlordOrderManager manager = MyApplication.getInstance().getManager(LandlordOrderManager.class);
        final int[] done = new int[1];
        // Both confirmations count into one array, so the wait ends only after both callbacks ran.
        manager.sureOrder(unpaid, (r, m, v) -> done[0]++);
        manager.sureOrder(paid, (r, m, v) -> done[0]++);
        waitFor(() -> done[0] == 2);
        server.payOrder(Integer.parseInt(paid));
        View tab = orderTab();
        // Only the paid order is waited for; both rows come from the same load, so the unpaid one
        // is there too.
        waitFor(() -> row(tab, paid) != null);
        assertEquals("待付款", ((TextView) row(tab, unpaid).findViewById(R.id.landlord_order_state)).getText().toString());
        assertEquals("待入住", ((TextView) row(tab, paid).findViewById(R.id.landlord_order_state)).getText().toString());
    }
}
