/*
 * Tests the house detail screen and the screens reached from it against the server's tables. Each
 * test opens a house through open, which builds the activity from the app's extra and waits until
 * the nearby list has rows. Expected values come from raw rows via row, latestComment and
 * favourite, or from post, which calls a server function as another user over plain HTTP. View
 * helpers search the tree by id or text. The tests compare screen text, started intents, share log
 * lines and server rows with those values.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.LoginActivity;
import com.talmetro.jujiayou.ui.image.ImageBrowserActivity;
import com.talmetro.jujiayou.ui.main.message.MessageDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House detail, jobs 14 to 21, from the detail screen opened with the intent the app builds. */
public class HouseDetailTest extends ServerTest {

    /** Opens the detail of a house, as the home page's hot houses and the result lists do. */
    public static HouseDetailActivity open(int houseId) throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), HouseDetailActivity.class);
        intent.putExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", houseId);
        final HouseDetailActivity a = Robolectric.buildActivity(HouseDetailActivity.class, intent).setup().get();
        // Waits on the nearby list as the sign that loading is done. A house with no nearby houses
        // would never meet this condition.
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.activity_house_detail_near_house_list)).getChildCount() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects every view with the id, root included, in depth-first order. List rows reuse ids,
     * so findViewById alone would give only the first.
     */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /**
     * Unlike the login test's helper, this matches any TextView, Buttons included. It compares
     * with contentEquals, so text held as a spanned CharSequence also matches.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The instanceof check sits in the loop condition, so leaf views end the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The price line of a day cell in the shown month ("今天" for today). */
    static String dayPrice(Activity a, String day) {
        // Each day cell holds a date text and a price text under one parent, so the matching
        // date's sibling gives the price. Returns null if no cell shows that day.
        for (View date : all(a.findViewById(R.id.activity_house_detail_date_view), R.id.date)) {
            if (day.contentEquals(((TextView) date).getText())) {
                return ((TextView) ((View) date.getParent()).findViewById(R.id.prise)).getText().toString();
            }
        }
        return null;
    }

    /** The house's newest comment on the server (other tests may add some). */
    static JSONObject latestComment(int houseId) throws Exception {
        JSONObject latest = null;
        JSONArray comments = server.table("comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.getJSONObject(i);
            // Replaces latest with c when c belongs to the house and is not older. On equal times
            // the later row wins, so times 5, 9, 9 for the house end on the third row.
            latest = c.getInt("house_id") != houseId || latest != null && c.getLong("create_time") < latest.getLong("create_time") ? latest : c;
        }
        return latest;
    }

    static JSONObject row(String table, String key, int value) {
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            // optInt gives 0 for a missing key, so searching for 0 can also match rows without the
            // key. The first match is returned.
            if (rows.optJSONObject(i).optInt(key) == value) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /** What another user (given by uid) does on the server through one of the app's functions. */
    public static JSONObject post(String fn, Object... kv) throws Exception {
        // Builds a form body of method=fn and then key=value pairs taken from kv in order. For
        // example, post("f", "a", 1) sends method=f&a=1. Only values are URL-encoded, and an
        // odd-length kv throws on kv[i + 1].
        StringBuilder body = new StringBuilder("method=" + fn);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        // Goes straight to the server's API path with HttpURLConnection, so none of the app's
        // request classes or its logged-in user are involved.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/api/app/index.html").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(c));
    }

    static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Stops when read returns -1 at end of stream. A read into a non-empty buffer does not
            // return 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            // Decoded as UTF-8 only after all bytes are in, so a multi-byte character split across
            // reads stays whole.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void job14_viewAHouse() throws Exception {
        // login returns the UserManager, whose uid is matched against history rows below.
        UserManager user = login(1, "13970000001", "七号看房");
        HouseDetailActivity a = open(1);
        JSONObject house = row("houses", "id", 1);
        assertEquals(house.getString("title"), text(a, R.id.activity_house_detail_house_name_tv));
        // The price line wraps the row's integer price in fixed text.
        assertEquals("￥" + house.getInt("price") + "/每晚", text(a, R.id.activity_house_detail_price_tv));
        assertEquals("9折", text(a, R.id.activity_house_detail_week_discount));
        assertEquals("8折", text(a, R.id.activity_house_detail_month_discount));
        assertEquals(row("users", "uid", house.getInt("uid")).getString("username"), text(a, R.id.activity_house_detail_user_name_tv));
        assertEquals(house.getString("address"), text(a, R.id.activity_house_detail_location));
        assertEquals(latestComment(1).getString("comment"), text(a, R.id.item_house_comment_content));
        // Asks the server for today's price over a one-day range. The reply's data is keyed by the
        // ISO date string that LocalDate.toString gives.
        JSONObject today = post("getHousePrice", "house_id", 1, "s_date", LocalDate.now(), "e_date", LocalDate.now())
                .getJSONObject("data").getJSONObject(LocalDate.now().toString());
        // A day with stock shows its price, and a day without stock shows the rented label.
        assertEquals(today.getInt("stock") > 0 ? "￥" + today.getInt("price") : "已租", dayPrice(a, "今天"));
        // Nearby: the other houses on line, this one left out.
        int online = 0;
        JSONArray houses = server.table("houses");
        for (int i = 0; i < houses.length(); i++) {
            JSONObject h = houses.getJSONObject(i);
            // Counts houses other than house 1 that pass all five flags. The screen lists at most
            // 10, so 14 such houses expect 10 rows and 3 expect 3.
            online += h.getInt("id") != 1 && h.getInt("is_on") == 1 && h.getInt("status") == 1 && h.getInt("over") == 1
                    && h.getInt("is_delete") == 0 ? 1 : 0;
        }
        LinearLayout near = a.findViewById(R.id.activity_house_detail_near_house_list);
        assertEquals(Math.min(online, 10), near.getChildCount());
        near.getChildAt(0).findViewById(R.id.item_house_convertview).performClick();
        // The clicked row's house id comes from the started intent, and that house's title must be
        // the row's title.
        int nearId = shadowOf(a).getNextStartedActivity().getIntExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, 0);
        assertEquals(row("houses", "id", nearId).getString("title"),
                ((TextView) near.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The stand-in records the view in the user's browsing history.
        JSONArray history = server.table("history");
        boolean seen = false;
        for (int i = 0; i < history.length(); i++) {
            // Any history row for this user and house passes, since repeated views may add
            // several.
            seen |= history.getJSONObject(i).getInt("uid") == user.getUid() && history.getJSONObject(i).getInt("house_id") == 1;
        }
        assertTrue(seen);
    }

    @Test
    public void job15_pricesMonthByMonth() throws Exception {
        // The landlord sets a special price and a rented day ten months ahead.
        LocalDate special = LocalDate.now().plusMonths(10).withDayOfMonth(13);
        // The server function is called as uid 2 for house 2, and a state of 1 is expected back.
        assertEquals(1, post("editHousingPrice", "uid", 2, "house_id", 2, "date", special, "price", 499).getInt("state"));
        assertEquals(1, post("setHousingRent", "uid", 2, "house_id", 2, "date", special.plusDays(1)).getInt("state"));

        final HouseDetailActivity a = open(2);
        // Ten clicks of the right arrow move from this month to the special one.
        for (int i = 0; i < 10; i++) {
            a.findViewById(R.id.activity_house_detail_date_right).performClick();
        }
        assertEquals(String.format("%d年%02d月", special.getYear(), special.getMonthValue()),
                ((TextView) a.findViewById(R.id.date_title)).getText().toString());
        // Prices for the new month arrive after paging, so the test waits for the special day to
        // show.
        waitFor(() -> "￥499".equals(dayPrice(a, "13")));
        assertEquals("已租", dayPrice(a, "14"));
        // Day 12 keeps the house's base price.
        assertEquals("￥" + row("houses", "id", 2).getInt("price"), dayPrice(a, "12"));
    }

    @Test
    public void monthNavigationStopsAtThisMonthAndTwelveAhead() throws Exception {
        HouseDetailActivity a = open(3);
        View left = a.findViewById(R.id.activity_house_detail_date_left);
        View right = a.findViewById(R.id.activity_house_detail_date_right);
        // The left arrow is off on the current month.
        assertFalse(left.isEnabled());
        for (int i = 0; i < 12; i++) {
            assertTrue(right.isEnabled());
            right.performClick();
        }
        // After 12 steps the view is twelve months ahead, where right turns off and left is on.
        assertFalse(right.isEnabled());
        assertTrue(left.isEnabled());
        LocalDate last = LocalDate.now().plusMonths(12);
        assertEquals(String.format("%d年%02d月", last.getYear(), last.getMonthValue()),
                ((TextView) a.findViewById(R.id.date_title)).getText().toString());
    }

    @Test
    public void job16_photosFullScreen() throws Exception {
        HouseDetailActivity a = open(1);
        a.findViewById(R.id.item_homepage_banner_aiv).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), intent.getComponent().getClassName());
        final ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        JSONArray pics = row("houses", "id", 1).getJSONArray("pics");
        // The title counts pictures from 1 over the length of the house's pics array.
        assertEquals("图片预览(1/" + pics.length() + ")", text(browser, R.id.action_bar_title));
        waitFor(() -> browser.findViewById(R.id.adapter_imageView) != null && browser.findViewById(R.id.adapter_imageView).isEnabled());
        assertTrue(browser.findViewById(R.id.adapter_imageView) instanceof PhotoView);
        ((android.support.v4.view.ViewPager) browser.findViewById(R.id.image_chooser_viewpager)).setCurrentItem(1);
        assertEquals("图片预览(2/" + pics.length() + ")", text(browser, R.id.action_bar_title));
    }

    @Test
    public void job17_allReviews() throws Exception {
        HouseDetailActivity a = open(2);
        a.findViewById(R.id.activity_house_conment_all).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        final HouseCommentActivity comments = Robolectric.buildActivity(HouseCommentActivity.class, intent).setup().get();
        final View list = comments.findViewById(R.id.activity_house_comment_listView);
        waitFor(() -> text(comments, R.id.view_comment_head_house_name).length() > 0);
        JSONObject c = latestComment(2);
        assertNotNull(withText(list, c.getString("comment")));
        if (!c.optString("reply").isEmpty()) {
            assertNotNull(withText(list, c.getString("reply")));
        }
        // The overall score: the mean of the five star averages of the house's comments, in percent.
        double sum = 0;
        int n = 0;
        JSONArray rows = server.table("comments");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.getInt("house_id") == 2) {
                n++;
                // Adds five star fields for each comment of house 2, so sum / n / 5 is the mean
                // star.
                for (String k : new String[]{"good_house", "good_service", "good_traffic", "good_facility", "good_price"}) {
                    sum += r.getInt(k);
                }
            }
        }
        // Rounds the mean star to one decimal, multiplies by 20 and truncates to an int percent.
        // For example, sum 45 over n = 2 gives 4.5, then 90, shown as 90%.
        assertEquals((int) ((float) (Math.round(sum / n / 5 * 10) / 10.0) * 20) + "%", text(comments, R.id.view_comment_head_all_score));
        // At ten or fewer comments the list must show its end-of-list text.
        assertNotNull(withText(list, n > 10 ? "" : "没有更多评价了"));
    }

    @Test
    public void job18_mapAndTransitDirections() throws Exception {
        HouseDetailActivity a = open(1);
        a.findViewById(R.id.activity_house_detail_static_map).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        HouseLocationMapActivity map = Robolectric.buildActivity(HouseLocationMapActivity.class, intent).setup().get();
        MapView mapView = map.findViewById(R.id.mapView);
        JSONObject house = row("houses", "id", 1);
        // Expects one marker for the house, with the map centred on the house's latitude within
        // 1e-4.
        assertEquals(1, mapView.getMap().getMarkers().size());
        assertEquals(Double.parseDouble(house.getString("lat")), mapView.getMap().getMapStatus().target.latitude, 1e-4);

        // Where the user stands, and the map app installed.
        Location here = new Location("gps");
        // A fixed position whose coordinates must reappear as written in the route's origin.
        here.setLatitude(18.25);
        here.setLongitude(109.5);
        here.setTime(System.currentTimeMillis());
        android.location.LocationManager lm = (android.location.LocationManager) map.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled("gps", true);
        shadowOf(lm).setLastKnownLocation("gps", here);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.baidu.BaiduMap";
        // A package under the Baidu Map name is installed so the directions button finds that app.
        shadowOf(map.getPackageManager()).installPackage(info);

        map.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(() -> "正在打开百度地图".equals(ShadowToast.getTextOfLatestToast()));
        String route = shadowOf(map).getNextStartedActivity().getData().toString();
        // Only the first five characters of the house's latitude are compared, so any extra digits
        // may differ.
        assertTrue(route, route.contains("origin=18.25,109.5") && route.contains("destination=" + house.getString("lat").substring(0, 5)));
    }

    @Test
    public void transitDirectionsWithoutAPositionSayLocatingFailed() throws Exception {
        // No house extra and no last known location are set, so the directions action has no
        // position to use.
        Intent intent = new Intent(MyApplication.getInstance(), HouseLocationMapActivity.class);
        HouseLocationMapActivity map = Robolectric.buildActivity(HouseLocationMapActivity.class, intent).setup().get();
        map.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("定位失败,请稍后再试...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job19_addAndRemoveAFavourite() throws Exception {
        final UserManager user = login(1, "13970000002", "七号收藏");
        HouseDetailActivity a = open(3);
        ImageView star = a.findViewById(R.id.activity_house_detail_collect);
        star.performClick();
        // The star's drawable resource reflects the saved state. The test waits for it to switch
        // after the server replies, then checks the favourites table.
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_collection);
        assertNotNull(favourite(user.getUid(), 3));

        star.performClick();
        // A second click removes the row again.
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_uncollect);
        assertEquals(null, favourite(user.getUid(), 3));
    }

    private static JSONObject favourite(int uid, int houseId) throws Exception {
        // Returns the first row for the uid and house, or null.
        JSONArray rows = server.table("favorites");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("uid") == uid && rows.getJSONObject(i).getInt("house_id") == houseId) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aGuestPressingFavouriteOrMessageIsSentToLogin() throws Exception {
        HouseDetailActivity a = open(1);
        // A guest's favourite click and message click each start LoginActivity, read one after the
        // other from the started-activity queue.
        a.findViewById(R.id.activity_house_detail_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        withText(a.getWindow().getDecorView(), "联系房东").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job20_shareAHouse() throws Exception {
        HouseDetailActivity a = open(2);
        // Share setup logs under the UMShare tag when the page opens, and the test reads those log
        // lines instead of a share dialog.
        assertTrue(ShadowLog.getLogsForTag("UMShare").toString().contains("setWeixin"));
        a.findViewById(R.id.action_bar_right_text).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMShare");
        String shared = logs.get(logs.size() - 1).msg;
        assertTrue(shared, shared.contains("[WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE]"));
        // The shared link is cut from the last log line, between url= and the following media=
        // field.
        String url = shared.substring(shared.indexOf("url=") + 4, shared.indexOf(" media="));
        // The link opens the house's page on the server.
        String page = read((HttpURLConnection) new URL(url).openConnection());
        assertTrue(page, page.contains(row("houses", "id", 2).getString("title")));
    }

    @Test
    public void job21_messageTheLandlord() throws Exception {
        login(1, "13970000003", "七号留言");
        HouseDetailActivity a = open(1);
        withText(a.getWindow().getDecorView(), "联系房东").performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        JSONObject house = row("houses", "id", 1);
        // The chat targets the house's owner uid, and -1 shows the extra was missing.
        assertEquals(house.getInt("uid"), intent.getIntExtra("target_id", -1));
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // The chat title is the owner's username from the users table.
        assertEquals(row("users", "uid", house.getInt("uid")).getString("username"), text(chat, R.id.action_bar_title));
    }
}
