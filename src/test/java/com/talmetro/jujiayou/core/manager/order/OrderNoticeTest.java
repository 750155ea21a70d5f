/*
 * Checks the order-state notice end to end. A tenant books through the main screen and the
 * landlord's decision is applied on the server. The test then idles by the listener's delays and
 * reads notification id 11 from Robolectric's notification manager shadow. The first test follows
 * the notice's content intent into a new MainActivity and expects the second tab with its
 * OrderFragment. The second test clears the main-screen flag first, so the notice must wait for
 * the longer background delay.
 */
package com.talmetro.jujiayou.core.manager.order;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.main.order.OrderFragment;
import com.talmetro.jujiayou.ui.order.OrderTestBase;
import com.talmetro.jujiayou.view.MainTabItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 31: after booking, the app polls for the landlord's decision and posts a notice that opens the orders tab. */
public class OrderNoticeTest extends OrderTestBase {

    @Test
    public void job31_landlordDecisionNotice() throws Exception {
        int uid = newTenant("等候客");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        int orderId = bookOnScreen(uid, 3);
        settle();
        // Id 11 is the slot both tests read. It is empty before the landlord acts, so a later
        // notice there comes from the decision and not from the booking.
        assertNull(notice().getNotification(11));
        landlord("checkOrder", orderId);
        // The main screen stays on here, so idling exactly the foreground delay must be enough for
        // one poll to see the change.
        idle(OrderStateListener.DELAY);
        settle();
        Notification notification = notice().getNotification(11);
        assertEquals("房东确认了您的订单，快去看看吧", shadowOf(notification).getContentText().toString());

        // The saved intent is the one the notice would fire. Finishing the first activity before
        // building from it means the second MainActivity is the one that handles it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        main.finish();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        idle(100);
        assertTrue(((MainTabItem) again.findViewById(R.id.main_tab_item_2)).isTabSelected());
        assertTrue(again.getFragmentManager().findFragmentByTag("" + R.id.main_tab_item_2) instanceof OrderFragment);
    }

    /** Polls every 15 s while the main screen is on, every 5 min otherwise; a rejection has its own words. */
    @Test
    public void pollingIntervalFollowsMainScreen() throws Exception {
        int uid = newTenant("后台客");
        // The flag is cleared before booking, so the listener uses the background interval from
        // the first poll on.
        MyApplication.getInstance().isMainOn = false;
        int orderId = bookOnScreen(uid, 2);
        settle();
        landlord("fdChannelOrder", orderId);
        idle(OrderStateListener.DELAY);
        settle();
        // After only the foreground delay, nothing is posted yet.
        assertNull(notice().getNotification(11));
        // The extra idle brings the total to DELAY_BACKGROUND. With the 15 s and 5 min of the
        // comment above, that is 285 s more.
        idle(OrderStateListener.DELAY_BACKGROUND - OrderStateListener.DELAY);
        settle();
        assertEquals("你有一条订单，房东拒接了，快去看看吧",
                shadowOf(notice().getNotification(11)).getContentText().toString());
    }

    /**
     * Looked up from the application context on each call. The shadow keeps what was posted, keyed
     * by notification id.
     */
    private static ShadowNotificationManager notice() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
