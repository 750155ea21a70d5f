package com.talmetro.jujiayou.ui.main.landlordorder;

import android.content.Intent;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.order.LandlordOrderManager;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.order.BookRequester;
import com.talmetro.jujiayou.core.http.requester.order.OrderRequester;
import com.talmetro.jujiayou.core.http.requester.tenant.AddCheckInRequester;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the landlord tests (orders, money, reviews): the seeded landlord, uid 2, and orders that a
 * tenant of these tests books on the landlord's houses through the app's requesters, as
 * CommitOrderActivity does (book, then order).
 */
public abstract class LandlordServerTest extends ServerTest {
    protected static final String LANDLORD = "13900000002";
    protected static final String TENANT = "13713000001";
    private static int booked;

    protected static void loginLandlord() throws Exception {
        login(2, LANDLORD, "王房东");
    }

    protected static void logout() throws Exception {
        final boolean[] done = new boolean[1];
        MyApplication.getInstance().getManager(UserManager.class).logout((r, m, v) -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** The tenant books two nights with one check-in person; the landlord is logged in after. */
    protected static String bookOrder() throws Exception {
        logout();
        login(1, TENANT, "米房客");
        int n = ++booked;
        final Object[] got = new Object[1];
        AddCheckInRequester person = new AddCheckInRequester((OnResultListener<String>) (r, m, id) -> got[0] = id);
        person.name = "米小客";
        person.cardId = String.format("51010119900101%04d", n);
        person.doPost();
        waitFor(() -> got[0] != null);
        String checkIn = (String) got[0];
        got[0] = null;
        BookRequester book = new BookRequester((OnResultListener<String>) (r, m, id) -> got[0] = id);
        book.houseId = String.valueOf(landlordHouse());
        book.doPost();
        waitFor(() -> got[0] != null);
        String orderId = (String) got[0];
        got[0] = null;
        OrderRequester order = new OrderRequester((OnResultListener<JSONObject>) (r, m, data) -> got[0] = r);
        order.orderId = orderId;
        order.count = 1;
        order.peoples = 1;
        order.checkIn = checkIn;
        order.startDate = LocalDate.now().plusDays(400 + 3 * n).toString();
        order.endDate = LocalDate.now().plusDays(402 + 3 * n).toString();
        order.doPost();
        waitFor(() -> got[0] != null);
        org.junit.Assert.assertEquals(1, got[0]);
        logout();
        loginLandlord();
        return orderId;
    }

    /** One of the landlord's houses that is online now. */
    private static int landlordHouse() throws Exception {
        JSONArray houses = server.table("houses");
        for (int i = 0; i < houses.length(); i++) {
            JSONObject h = houses.getJSONObject(i);
            if (h.optInt("uid") == 2 && h.optInt("status") == 1 && h.optInt("is_on") == 1 && h.optInt("over") == 1
                    && h.optInt("is_delete") == 0) {
                return h.getInt("id");
            }
        }
        throw new AssertionError("no house online");
    }

    /** A paid order: booked, confirmed through the landlord's manager, then paid at the provider. */
    protected static String paidOrder() throws Exception {
        String id = bookOrder();
        final int[] done = new int[1];
        MyApplication.getInstance().getManager(LandlordOrderManager.class).sureOrder(id, (r, m, v) -> done[0] = r);
        waitFor(() -> done[0] != 0);
        server.payOrder(Integer.parseInt(id));
        return id;
    }

    /** Clicks the view on the landlord's Me tab (MainActivity tab 4); returns the intent it starts. */
    protected static Intent fromMeTab(int id) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        main.findViewById(R.id.main_tab_item_4).performClick();
        idle(100);
        main.getFragmentManager().findFragmentByTag("" + R.id.main_tab_item_4).getView().findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Calls a server function straight over HTTP, as another user's phone would (no signature). */
    protected static JSONObject call(String function, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/api/app/index.html").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("method=" + function + "&" + params).getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The stand-in's row of the order. */
    protected static JSONObject order(String id) throws Exception {
        JSONArray orders = server.table("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).optString("id").equals(id)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }
}
