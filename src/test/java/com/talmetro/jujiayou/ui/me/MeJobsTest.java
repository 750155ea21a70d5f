/*
 * Tests the Me tab screens: favourites, browsing history, coupons, co-travellers, invoices, review
 * management, sharing, customer service, the FAQ and system notices. Each test logs in through
 * MeTest helpers and opens a screen from the Me tab with clickMe or next. It waits for the
 * asynchronous load by row count or by the end of a refresh, then compares rows with server tables
 * read through server.table. The helpers here count server rows, add favourites through
 * FavoritesManager, drive the co-traveller edit screen and return its result to the list, and read
 * the latest log line of a tag. Clicks that start other screens are checked through the intent
 * recorded by the shadow activity.
 */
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
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.user.User;
import com.talmetro.jujiayou.core.manager.user.UserManager;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36-45 of the Me tab, and the rules they rest on. */
public class MeJobsTest extends MeTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows whose key equals value. optInt gives 0 for a missing key, so a value of 0
     * also counts rows without the key.
     */
    static int rowsOf(String table, String key, int value) throws Exception {
        JSONArray rows = server.table(table);
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            n += rows.getJSONObject(i).optInt(key) == value ? 1 : 0;
        }
        return n;
    }

    /**
     * The callback stores the result code in the one-slot array. The wait ends once it is
     * non-zero, and the add must then have answered 1.
     */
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
        // Grants the location permission and sets an enabled GPS provider with a last known fix
        // before the favourites screen opens.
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
        // Newest first: house 3 was added last, so it is row 0, and clicking that row opens house
        // 3.
        assertEquals("后海胡同四合院", text(row(list, 0), R.id.title));
        assertEquals("亚龙湾海景公寓", text(row(list, 1), R.id.title));
        row(list, 0).performClick();
        assertEquals(3, shadowOf(favourites).getNextStartedActivity().getIntExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, 0));

        // Tapping the star removes that favourite. The list drops to one row and the server keeps
        // one favourite for this user.
        row(list, 0).findViewById(R.id.item_house_stars).performClick();
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("亚龙湾海景公寓", text(row(list, 0), R.id.title));
        assertEquals(1, rowsOf("favorites", "uid", userManager.getUid()));
    }

    @Test
    public void job37_browsingHistory() throws Exception {
        int uid = login(User.TYPE_TENANT, "13910003701", "足迹君").getUid();
        // Each visit waits for its own history row before the next, so the server order is fixed:
        // houses 2, 4, 2, 1.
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
        // House 2 was seen twice but is listed once, newest visit first. That gives house 1, then
        // house 2 (its later visit), then house 4.
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals("亚龙湾海景公寓", text(row(list, 0), R.id.title));
        assertEquals("西湖边的小院", text(row(list, 1), R.id.title));
        assertEquals("宽窄巷子青年客栈", text(row(list, 2), R.id.title));
    }

    @Test
    public void job38_myCoupons() throws Exception {
        // getRc gives the inviter's code, which the new user enters below.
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
        // The coupon item on the Me tab shows the reward amount, "10", earned by the code just
        // used.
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
        // Waits for the refresh to end rather than for a row count, since a count of 0 can't tell
        // "loaded" from "not yet loaded".
        waitFor(() -> !((com.normetec.library.view.listview.PullRefreshView) coupons.findViewById(R.id.coupon_listView)).isRefreshing());
        assertEquals(0, rows(coupons.findViewById(R.id.coupon_listView)).getCount());
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.empty_view).getVisibility());
    }

    /** The edit screen the list started, filled in and confirmed. */
    static EditTenantActivity editTenant(Activity list, String name, String card) {
        // getNextStartedActivityForResult consumes the recorded start. That is why saveTenant
        // peeks at it first, keeping the intent for receiveResult.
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
        // The result is routed back by hand, and the list reloads its rows from it.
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

        // Clicking a row edits that same entry, so reusing its own id number is accepted.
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
        // Deletion sets the deleted flag on the saved row, and the row itself stays in the table.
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
        // An empty id number is refused on the device with a toast, and the edit screen stays
        // open.
        assertEquals("请输入证件号码", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.activity_edit_checkinfo_num)).setText("110101199003070150");
        edit.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(edit::isFinishing);
        shadowOf(tenants).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The footer is the adapter's last item, and clicking its view starts a new add screen.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer "+ 添加入住人"
        EditTenantActivity again = editTenant(tenants, "李四四", "110101199003070150");
        // A number already saved is refused only after the server answers, hence the wait. The
        // screen stays open and the list keeps one row.
        waitFor(() -> "该证件号已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void job40_invoices() throws Exception {
        int orderId = paidOrder("13910004001", "发票君", 2);
        SelectInvoiceActivity select = clickMe(meTab(), R.id.mine_invoice, SelectInvoiceActivity.class);
        ListView list = select.findViewById(R.id.listView);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("西湖边的小院", text(row(list, 0), R.id.item_comment_mgr_name));
        row(list, 0).performClick();
        IssueInvoiceActivity issue = next(select, IssueInvoiceActivity.class);
        // The amount is prefilled from the order and must be stored unchanged.
        String money = ((MeEditItem) issue.findViewById(R.id.issue_money_view)).getText();
        ((MeEditItem) issue.findViewById(R.id.issue_receipt_type)).setText("杭州某某科技有限公司");
        // Choosing the company option is what gives receipt_type 2 in the stored invoice.
        issue.findViewById(R.id.activity_issue_invoice_company).performClick();
        ((MeEditItem) issue.findViewById(R.id.issue_post_name)).setText("王发票");
        ((MeEditItem) issue.findViewById(R.id.issue_post_phone)).setText("13910004001");
        ((MeEditItem) issue.findViewById(R.id.issue_post_address)).setText("杭州市西湖区文三路1号");
        issue.findViewById(R.id.action_bar_right).performClick();
        waitFor(issue::isFinishing);
        assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
        JSONArray invoices = server.table("invoices");
        JSONObject invoice = invoices.getJSONObject(invoices.length() - 1);
        assertEquals(orderId, invoice.getInt("order_id"));
        assertEquals("杭州某某科技有限公司", invoice.getString("rise"));
        assertEquals(2, invoice.getInt("receipt_type"));
        assertEquals(Double.parseDouble(money), invoice.getDouble("money"), 0.001);

        // The action bar's right text opens the invoice history, which must list the invoice just
        // sent.
        select.findViewById(R.id.action_bar_right_text).performClick();
        HistoryInvoiceActivity history = next(select, HistoryInvoiceActivity.class);
        ListView past = history.findViewById(R.id.listView);
        waitFor(() -> rows(past).getCount() == 1);
        assertTrue(text(row(past, 0), R.id.postNameView).contains("王发票"));
    }

    @Test
    public void invoiceFormNeedsTitleAndPhone() throws Exception {
        login(User.TYPE_TENANT, "13910004002", "发票二");
        // Order id and money are passed as strings, and no order has to be looked up for these
        // checks.
        IssueInvoiceActivity issue = Robolectric.buildActivity(IssueInvoiceActivity.class,
                new Intent().putExtra("order_id", "1").putExtra("money", "388")).setup().get();
        issue.findViewById(R.id.action_bar_right).performClick();
        // The title is checked before the phone. With only title and name filled, the phone is the
        // next refusal and the form stays open.
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        ((MeEditItem) issue.findViewById(R.id.issue_receipt_type)).setText("个人");
        ((MeEditItem) issue.findViewById(R.id.issue_post_name)).setText("发票二");
        issue.findViewById(R.id.action_bar_right).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        assertFalse(issue.isFinishing());
    }

    @Test
    public void job41_reviewManagement() throws Exception {
        int orderId = paidOrder("13910004101", "评价君", 3);
        CommentManagerActivity comments = clickMe(meTab(), R.id.mine_common_manager, CommentManagerActivity.class);
        ListView list = comments.findViewById(R.id.activity_comment_manager_list);
        waitFor(() -> rows(list).getCount() == 1);
        JSONObject order = record("orders", "id", orderId);
        assertEquals(order.getString("order_no"), text(row(list, 0), R.id.item_comment_mgr_order_num));
        assertEquals("未评论", text(row(list, 0), R.id.item_comment_mgr_content));
        ((CommentMgrListEeAdapter) rows(list)).onCommentOrderInfo(String.valueOf(orderId));
        assertNotEquals("未评论", text(row(list, 0), R.id.item_comment_mgr_content));
        assertTrue(text(row(list, 0), R.id.item_comment_mgr_prise).startsWith("¥"));
        row(list, 0).performClick();
        assertEquals(3, shadowOf(comments).getNextStartedActivity().getIntExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, 0));
    }

    @Test
    public void job42_inviteFriendsAndShareTheApp() throws Exception {
        UserManager userManager = login(User.TYPE_TENANT, "13910004201", "分享君");
        String code = userManager.getUser().getRc();
        ShareActivity share = clickMe(meTab(), R.id.mine_share, ShareActivity.class);
        Spanned tips = (Spanned) ((TextView) share.findViewById(R.id.share_tips_code)).getText();
        // Three red spans cover, in order, the code, the 20 and the 10. Each one is joined with a
        // trailing "|" for the comparison below.
        assertEquals("我的邀请码" + code + "，好友用它注册，您将获得20元优惠券，您的好友注册后也可获得10元出行住宿基金", tips.toString());
        StringBuilder red = new StringBuilder();
        for (ForegroundColorSpan span : tips.getSpans(0, tips.length(), ForegroundColorSpan.class)) {
            red.append(tips.subSequence(tips.getSpanStart(span), tips.getSpanEnd(span))).append('|');
        }
        assertEquals(code + "|20|10|", red.toString());
        share.findViewById(R.id.wx).performClick();
        // Sharing is checked through the log lines under the UMShare tag. A WeChat share must
        // carry the invitation link with the user's own code.
        assertTrue(lastLog("UMShare").contains("share to WEIXIN"));
        assertTrue(lastLog("UMShare").contains("/Home/Index/index.html?invitationCode=" + code));

        userManager.logout(null);
        login(User.TYPE_LANDLORD, "13910004202", "房东分享");
        me(meTab()).findViewById(R.id.main_share_landlord).performClick();
        // A landlord's share item opens the share board instead of sharing at once.
        assertTrue(lastLog("UMShare").startsWith("open share board"));
    }

    /**
     * Returns the message of the newest log entry for the tag. With no entries the index is -1 and
     * get throws.
     */
    static String lastLog(String tag) {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void job43_callCustomerService() throws Exception {
        MainActivity guest = meTab();
        me(guest).findViewById(R.id.mine_about_jjy).performClick();
        // ACTION_DIAL only fills in the dialer. A guest and a landlord are given different
        // numbers.
        Intent dial = shadowOf(guest).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());

        login(User.TYPE_LANDLORD, "13910004301", "房东客服");
        MainActivity landlord = meTab();
        me(landlord).findViewById(R.id.mine_about_jjy).performClick();
        assertEquals("tel:400-000-0000", shadowOf(landlord).getNextStartedActivity().getDataString());
    }

    @Test
    public void job44_faq() throws Exception {
        CommonQuestionActivity faq = clickMe(meTab(), R.id.mine_feedback, CommonQuestionActivity.class);
        ListView list = faq.findViewById(R.id.listView);
        JSONArray questions = server.table("faq");
        // One row per FAQ entry on the server. Titles are numbered from "1、" and answers are
        // prefixed with "答: ".
        waitFor(() -> rows(list).getCount() == questions.length());
        assertEquals("1、" + questions.getJSONObject(0).getString("title"), text(row(list, 0), R.id.common_question_title));
        assertEquals("答: " + questions.getJSONObject(0).getString("content"), text(row(list, 0), R.id.common_question_content));
    }

    static SystemNoticeActivity openNotices() {
        MainActivity main = meTab();
        // The right button of the Me tab's action bar opens the notices.
        me(main).findViewById(R.id.action_bar_right_btn).performClick();
        return next(main, SystemNoticeActivity.class);
    }

    static ListView noticesLoaded(SystemNoticeActivity notices) throws Exception {
        com.normetec.library.view.listview.PullRefreshView list = notices.findViewById(R.id.activity_system_notice_list);
        // Waits until the pull-to-refresh ends, so the rows reflect the server's answer.
        waitFor(() -> !list.isRefreshing());
        return list;
    }

    @Test
    public void job45_systemNotices() throws Exception {
        UserManager userManager = login(User.TYPE_TENANT, "13910004501", "通知君");
        JSONArray all = server.table("notices");
        ListView list = noticesLoaded(openNotices());
        assertEquals(all.length(), rows(list).getCount());
        // A notice not yet read shows its unread mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.notice_is_read).getVisibility());
        String title = text(row(list, 0), R.id.notice_is_title);
        row(list, 0).performClick();
        Intent page = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(title, page.getStringExtra(com.talmetro.jujiayou.ui.WebActivity.EXTRA_DATA_TITLE));
        assertTrue(page.getStringExtra(com.talmetro.jujiayou.ui.WebActivity.EXTRA_DATA_URL).matches("http://127\\.0\\.0\\.1:\\d+/wap\\.php/notice/detail/id/\\d+\\.html"));
        // Waits for the log line of the read request, so the reopen below sees the server's new
        // state.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("setNoticeRead -> ")));

        // read on the server, for this user only
        ListView again = noticesLoaded(openNotices());
        // Read state is kept per user: it is gone for this user but still shown for a second user.
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.notice_is_read).getVisibility());
        userManager.logout(null);
        login(User.TYPE_TENANT, "13910004502", "通知二");
        ListView other = noticesLoaded(openNotices());
        assertEquals(View.VISIBLE, row(other, 0).findViewById(R.id.notice_is_read).getVisibility());

        // edit mode removes one here and in the saved list, not on the server
        SystemNoticeActivity notices = (SystemNoticeActivity) other.getContext();
        // Entering edit mode turns the action bar text into "完成" and shows a delete button on each
        // row.
        notices.findViewById(R.id.action_bar_right_text).performClick();
        assertEquals("完成", ((TextView) notices.findViewById(R.id.action_bar_right_text)).getText().toString());
        row(other, 1).findViewById(R.id.notice_delete).performClick();
        // Deleting removes the row from the screen and from the cached notice list. The server
        // table keeps every notice.
        assertEquals(all.length() - 1, rows(other).getCount());
        // the saved list, which the next open shows until its own load answers
        assertEquals(all.length() - 1, MyApplication.getInstance().getManager(CacheManager.class)
                .getList(CacheManager.KEY_SYSTEM_NOTICE, com.talmetro.jujiayou.core.http.modol.SysNotice.class).size());
        assertEquals(all.length(), server.table("notices").length());
    }
}
