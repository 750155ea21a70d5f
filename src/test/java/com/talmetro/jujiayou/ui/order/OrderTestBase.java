package com.talmetro.jujiayou.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.http.HttpRequester;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.talmetro.jujiayou.view.date.YearMonthDay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tenant order tests: own tenants (139 8xxx xxxx), the screens' clicks, and orders
 * set up on the stand-in server the way earlier steps would leave them.
 */
public abstract class OrderTestBase extends ServerTest {
    /** The seed landlord, owner of the seed houses. */
    protected static final int LANDLORD = 2;

    /** A mobile no user has yet. */
    protected static String newMobile() throws Exception {
        String users = server.table("users").toString();
        for (int i = (int) Math.floorMod(System.nanoTime(), 9000000L); ; i++) {
            String mobile = String.format("1398%07d", i % 10000000);
            if (!users.contains(mobile)) {
                return mobile;
            }
        }
    }

    /** Logs a new tenant in; returns the uid. */
    protected static int newTenant(String name) throws Exception {
        return login(1, newMobile(), name).getUserWithoutClone().getUid();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last. */
    protected static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        return intent;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown views whose text is the given one. */
    protected static List<View> byText(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
                found.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(byText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** Taps the shown text: the first such view that is clickable or has a clickable parent. */
    protected static void click(Activity activity, String text) {
        for (View view : byText(activity.getWindow().getDecorView(), text)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
    }

    /** The app's request pool, counting the requests in flight (a thread's start is not seen otherwise). */
    private static final class CountingPool extends ThreadPoolExecutor {
        final AtomicInteger pending = new AtomicInteger();

        CountingPool() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(Runnable command) {
            pending.incrementAndGet();
            super.execute(command);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            pending.decrementAndGet();
        }
    }

    @Before
    public void countRequests() {
        if (!(HttpRequester.asyncHttpClient.getThreadPool() instanceof CountingPool)) {
            HttpRequester.asyncHttpClient.setThreadPool(new CountingPool());
        }
    }

    /** Lets the requests in flight come back and the main looper handle their answers (no clock change). */
    protected static void settle() throws Exception {
        CountingPool pool = (CountingPool) HttpRequester.asyncHttpClient.getThreadPool();
        waitFor(() -> pool.pending.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- server side

    /** Calls a server function directly as the given user (what another device would send). */
    protected static JSONObject call(String function, int uid, String... params) throws Exception {
        StringBuilder body = new StringBuilder("method=" + function + "&uid=" + uid + "&time=" + System.currentTimeMillis() / 1000);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/api/app/index.html").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    protected static JSONObject order(int id) throws Exception {
        JSONArray orders = server.table("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getInt("id") == id) {
                return orders.getJSONObject(i);
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** The first day from which the house is free for the given nights, the given days on or later. */
    protected static LocalDate freeFrom(int uid, int houseId, int nights, int after) throws Exception {
        LocalDate day = LocalDate.now().plusDays(after);
        JSONObject days = call("getHousePrice", uid, "house_id", "" + houseId, "s_date", day.toString(),
                "e_date", day.plusDays(300).toString()).getJSONObject("data");
        for (int free = 0; ; day = day.plusDays(1)) {
            free = days.getJSONObject(day.toString()).getInt("stock") > 0 ? free + 1 : 0;
            if (free == nights) {
                return day.minusDays(nights - 1);
            }
        }
    }

    /** A tenant's order submitted as the booking screen submits it: one night, one co-traveller. */
    protected static int placeOrder(int uid, int houseId) throws Exception {
        String orderId = call("book", uid, "house_id", "" + houseId).getJSONObject("data").getString("order_id");
        String person = call("addCheckin", uid, "true_name", "同行人" + orderId, "card_type", "1",
                "card", "11010119900101" + String.format("%04d", Integer.parseInt(orderId))).getJSONObject("data").getString("checkin_id");
        LocalDate from = freeFrom(uid, houseId, 1, 60);
        JSONObject r = call("order", uid, "order_id", orderId, "num", "1", "rooms", "1", "peaples", "1", "checkin", person,
                "s_date", from.toString(), "e_date", from.plusDays(1).toString());
        assertEquals(r.toString(), 1, r.getInt("state"));
        return Integer.parseInt(orderId);
    }

    /**
     * Books from the booking screen as the house page opens it: the first free night from tomorrow,
     * a co-traveller as the picker hands back, then "提交订单". Returns the order id.
     */
    protected static int bookOnScreen(int uid, int houseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class).putExtra("fid", houseId);
        ActivityController<CommitOrderActivity> screen = Robolectric.buildActivity(CommitOrderActivity.class, intent).setup();
        CommitOrderActivity commit = screen.get();
        waitFor(() -> commit.findViewById(R.id.commit_commit_container).getVisibility() == View.VISIBLE);
        LocalDate from = freeFrom(uid, houseId, 1, 1);
        click(commit, "入住");
        shadowOf(commit).receiveResult(started(commit), Activity.RESULT_OK, new Intent()
                .putExtra("from", new YearMonthDay(from.getYear(), from.getMonthValue(), from.getDayOfMonth()))
                .putExtra("to", new YearMonthDay(from.getYear(), from.getMonthValue(), from.getDayOfMonth() + 1)));
        TenantInfo person = new TenantInfo();
        person.setUserName("屏幕同行人");
        person.setIdentity("11010119800101" + String.format("%04d", uid % 10000));
        person.setId(call("addCheckin", uid, "true_name", person.getUserName(), "card_type", "1", "card", person.getIdentity())
                .getJSONObject("data").getString("checkin_id"));
        ArrayList<TenantInfo> chosen = new ArrayList<>();
        chosen.add(person);
        click(commit, "+ 添加入住人");
        shadowOf(commit).receiveResult(started(commit), Activity.RESULT_OK, new Intent().putExtra("select_list", chosen));
        click(commit, "提交订单");
        waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        assertTrue(commit.isFinishing());
        screen.pause().stop().destroy();
        return Integer.parseInt(((OrderCommitResultActivity.OrderCommitResultInfo) started(commit)
                .getSerializableExtra("data")).orderId);
    }

    /** The landlord's answer from the landlord's side: checkOrder accepts, fdChannelOrder rejects. */
    protected static void landlord(String function, int orderId) throws Exception {
        JSONObject r = call(function, LANDLORD, "order_id", "" + orderId);
        assertEquals(r.toString(), 1, r.getInt("state"));
    }

    /** The order detail screen as an order row opens it, loaded. */
    protected static OrderDetailActivity openDetail(int orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.rootView).getVisibility() == View.VISIBLE);
        return detail;
    }
}
