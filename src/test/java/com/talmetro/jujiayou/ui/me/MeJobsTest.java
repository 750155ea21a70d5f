package com.talmetro.jujiayou.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.FavoritesManager;
import com.talmetro.jujiayou.core.manager.user.User;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.house.ApplyCommentActivity;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.me.coupon.CouponActivity;
import com.talmetro.jujiayou.ui.me.invoice.HistoryInvoiceActivity;
import com.talmetro.jujiayou.ui.me.invoice.IssueInvoiceActivity;
import com.talmetro.jujiayou.ui.me.invoice.SelectInvoiceActivity;
import com.talmetro.jujiayou.ui.me.tenant.EditTenantActivity;
import com.talmetro.jujiayou.ui.me.tenant.TenantListActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36-45 of the Me tab, and the rules they rest on. */
public class MeJobsTest extends MeTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int rowsOf(String table, String key, int value) throws Exception {
        JSONArray rows = server.table(table);
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            n += rows.getJSONObject(i).optInt(key) == value ? 1 : 0;
        }
        return n;
    }

    static void addFavorite(int houseId) throws Exception {
        int[] state = new int[1];
        MyApplication.getInstance().getManager(FavoritesManager.class)
                .addFavorites(String.valueOf(houseId), (result, msg, data) -> state[0] = result);
        waitFor(() -> state[0] != 0);
        assertEquals(1, state[0]);
    }

    @Test
    public void job36_myFavourites() throws Exception {
        UserManager userManager = login(User.TYPE_TENANT, "13910003601", "收藏君");
        addFavorite(1);
        addFavorite(3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MyCollectionActivity favourites = clickMe(meTab(), R.id.mine_collection, MyCollectionActivity.class);
        ListView list = favourites.findViewById(R.id.activity_my_collection_list);
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals("后海胡同四合院", text(row(list, 0), R.id.title));
        assertEquals("亚龙湾海景公寓", text(row(list, 1), R.id.title));
        row(list, 0).performClick();
        assertEquals(3, shadowOf(favourites).getNextStartedActivity().getIntExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, 0));

        row(list, 0).findViewById(R.id.item_house_stars).performClick();
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("亚龙湾海景公寓", text(row(list, 0), R.id.title));
        assertEquals(1, rowsOf("favorites", "uid", userManager.getUid()));
    }

    @Test
    public void job37_browsingHistory() throws Exception {
        int uid = login(User.TYPE_TENANT, "13910003701", "足迹君").getUid();
        for (int id : new int[]{2, 4, 2, 1}) {
            Robolectric.buildActivity(HouseDetailActivity.class,
                    new Intent().putExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, id)).setup();
            waitFor(() -> {
                JSONArray seen = server.table("history");
                JSONObject last = seen.optJSONObject(seen.length() - 1);
                return last != null && last.getInt("uid") == uid && last.getInt("house_id") == id;
            });
        }
        MyBrowsedActivity history = clickMe(meTab(), R.id.mine_history, MyBrowsedActivity.class);
        ListView list = history.findViewById(R.id.activity_my_browsed_list);
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals("亚龙湾海景公寓", text(row(list, 0), R.id.title));
        assertEquals("西湖边的小院", text(row(list, 1), R.id.title));
        assertEquals("宽窄巷子青年客栈", text(row(list, 2), R.id.title));
    }

    @Test
    public void job38_myCoupons() throws Exception {
        String code = login(User.TYPE_TENANT, "13910003801", "邀请人").getUser().getRc();
        UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);
        userManager.logout(null);
        // a new user completes the profile with the inviter's code and gets a coupon
        loginOnly(User.TYPE_TENANT, "13910003802");
        ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        ((MeEditItem) modify.findViewById(R.id.user_nameView)).setText("新朋友");
        ((MeEditItem) modify.findViewById(R.id.user_invite_code)).setText(code);
        modify.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(modify::isFinishing);

        MainActivity main = meTab();
        assertEquals("10", ((MeItem) me(main).findViewById(R.id.mine_coupon)).getContentText());
        CouponActivity coupons = clickMe(main, R.id.mine_coupon, CouponActivity.class);
        ListView list = coupons.findViewById(R.id.coupon_listView);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("10", text(row(list, 0), R.id.item_coupon_opview_txt));
        assertEquals("填写邀请码奖励", text(row(list, 0), R.id.item_coupon_opview_discribe_txt));
        assertEquals(View.GONE, coupons.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void couponCountOfNoCouponsShowsTheEmptyList() throws Exception {
        login(User.TYPE_TENANT, "13910003803", "没券君");
        CouponActivity coupons = clickMe(meTab(), R.id.mine_coupon, CouponActivity.class);
        waitFor(() -> !((com.normetec.library.view.listview.PullRefreshView) coupons.findViewById(R.id.coupon_listView)).isRefreshing());
        assertEquals(0, rows(coupons.findViewById(R.id.coupon_listView)).getCount());
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.empty_view).getVisibility());
    }

    /** The edit screen the list started, filled in and confirmed. */
    static EditTenantActivity editTenant(Activity list, String name, String card) {
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        EditTenantActivity edit = Robolectric.buildActivity(EditTenantActivity.class, started.intent).setup().get();
        ((EditText) edit.findViewById(R.id.activity_edit_checkinfo_name)).setText(name);
        ((EditText) edit.findViewById(R.id.activity_edit_checkinfo_num)).setText(card);
        edit.findViewById(R.id.action_bar_right_text).performClick();
        return edit;
    }

    /** As editTenant, waiting for the save and handing its result back to the list. */
    static void saveTenant(Activity list, String name, String card) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(list).peekNextStartedActivityForResult();
        EditTenantActivity edit = editTenant(list, name, card);
        waitFor(edit::isFinishing);
        shadowOf(list).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void job39_coTravellers() throws Exception {
        UserManager userManager = login(User.TYPE_TENANT, "13910003901", "同行君");
        TenantListActivity tenants = clickMe(meTab(), R.id.mine_add_tenant, TenantListActivity.class);
        ListView list = tenants.findViewById(R.id.activity_tenantlist_list);
        // no one yet: the add screen opens by itself
        waitFor(() -> "暂无入住人，请添加！！".equals(ShadowToast.getTextOfLatestToast()));
        saveTenant(tenants, "张三", "110101199003070134");
        assertEquals(1, rows(list).getCount());

        row(list, 0).performClick();
        saveTenant(tenants, "张三丰", "110101199003070134");
        assertEquals("张三丰", text(row(list, 0), R.id.item_tenant_list_name));
        assertEquals("身份证: 110101199003070134", text(row(list, 0), R.id.item_tenant_list_identity));
        JSONArray rows = server.table("checkins");
        JSONObject saved = rows.getJSONObject(rows.length() - 1);
        assertEquals(userManager.getUid(), saved.getInt("uid"));
        assertEquals("张三丰", saved.getString("true_name"));

        row(list, 0).findViewById(R.id.item_tenant_list_delete_btn).performClick();
        waitFor(() -> rows(list).getCount() == 0);
        assertEquals(1, server.table("checkins").getJSONObject(rows.length() - 1).getInt("deleted"));
    }

    @Test
    public void coTravellerNeedsAnIdNumberNotYetAdded() throws Exception {
        login(User.TYPE_TENANT, "13910003902", "同行二");
        TenantListActivity tenants = clickMe(meTab(), R.id.mine_add_tenant, TenantListActivity.class);
        ListView list = tenants.findViewById(R.id.activity_tenantlist_list);
        waitFor(() -> "暂无入住人，请添加！！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowActivity.IntentForResult started = shadowOf(tenants).peekNextStartedActivityForResult();
        EditTenantActivity edit = editTenant(tenants, "李四", "");
        assertEquals("请输入证件号码", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.activity_edit_checkinfo_num)).setText("110101199003070150");
        edit.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(edit::isFinishing);
        shadowOf(tenants).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer "+ 添加入住人"
        EditTenantActivity again = editTenant(tenants, "李四四", "110101199003070150");
        waitFor(() -> "该证件号已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, rows(list).getCount());
    }
}
