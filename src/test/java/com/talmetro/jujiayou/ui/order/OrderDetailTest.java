/*
 * Tests the tenant's order detail screen against the server. It checks what the screen shows, the
 * intents it starts, and each action it offers: cancel, pay with Alipay, refund, confirm check-in,
 * review and delete. It also checks the server rows each action changes. Orders are placed through
 * the base class and moved along by the landlord's checkOrder, server.payOrder and direct calls.
 * openDetail then builds the screen so its state label, hint and buttons can be read. Payment is
 * steered by the static PayTask.testResult, which the tests set and the @After hook clears.
 */
package com.talmetro.jujiayou.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.talmetro.jujiayou.core.manager.pay.alipay.PayResult;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.house.ApplyCommentActivity;
import com.talmetro.jujiayou.ui.house.HouseCommentActivity;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.house.HouseLocationMapActivity;
import com.talmetro.jujiayou.ui.main.message.MessageDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24–29: an order's detail screen and what the tenant does from it, and its state rules. */
public class OrderDetailTest extends OrderTestBase {
    /**
     * A pay answer with status 9000, which payResultBranches shows is taken as paid.
     */
    private static final String PAID = "resultStatus={9000};memo={};result={partner=\"x\"&success=\"true\"}";

    @After
    public void unpaid() {
        // The static pay answer would otherwise carry into the next test; job26 relies on it being
        // unset, so its payments fail.
        PayTask.testResult = null;
    }

    @Test
    public void job24_orderDetail() throws Exception {
        int uid = newTenant("看单客");
        int orderId = placeOrder(uid, 1);
        // The landlord's confirmation moves the order to the confirmed state shown below.
        landlord("checkOrder", orderId);
        OrderDetailActivity detail = openDetail(orderId);
        JSONObject order = order(orderId);
        assertEquals("已确认", text(detail, R.id.order_state));
        assertEquals("订单号：" + order.getString("order_no"), text(detail, R.id.order_num));
        assertEquals("亚龙湾海景公寓", text(detail, R.id.order_title));
        // The count label reads one unit and one person.
        assertEquals("共1套/1人入住", text(detail, R.id.order_count));
        assertEquals("￥ " + order.getString("order_money"), text(detail, R.id.order_prise));
        // The test expects the co-traveller's name to be that prefix followed by the order id.
        assertEquals(1, byText(detail.findViewById(R.id.tenant_container), "同行人" + orderId).size());
        assertEquals("房东: 王房东", text(detail, R.id.order_landlordNameView));

        detail.findViewById(R.id.order_telBtn).performClick();
        Intent dial = started(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        detail.findViewById(R.id.order_addressContainer).performClick();
        Intent map = started(detail);
        assertEquals(HouseLocationMapActivity.class.getName(), map.getComponent().getClassName());
        JSONObject house = server.table("houses").getJSONObject(0);
        // lat and lng travel as float extras, so they are compared with the stored doubles within
        // 1e-4.
        assertEquals(house.getDouble("lat"), map.getFloatExtra("lat", 0), 1e-4);
        assertEquals(house.getDouble("lon"), map.getFloatExtra("lng", 0), 1e-4);
        detail.findViewById(R.id.order_smsBtn).performClick();
        assertEquals(MessageDetailActivity.class.getName(), started(detail).getComponent().getClassName());
        detail.findViewById(R.id.order_goDetailBtn).performClick();
        // The house button carries id 1, the house this order was placed for.
        assertEquals(1, started(detail).getIntExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, 0));
    }

    @Test
    public void job25_cancelBeforePaying() throws Exception {
        // House 2 and no landlord confirmation leave the order pending, where cancel is offered.
        int orderId = placeOrder(newTenant("退订客"), 2);
        OrderDetailActivity detail = openDetail(orderId);
        assertEquals("待确认", text(detail, R.id.order_state));
        click(detail, "取消订单");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", text(detail, R.id.order_state));
        assertEquals("您已取消了订单", text(detail, R.id.order_hint));
        assertEquals("删除订单", text(detail, R.id.order_option_left));
        // On the server, cancelling sets is_channel to 1.
        assertEquals(1, order(orderId).getInt("is_channel"));
    }

    @Test
    public void job26_payWithAlipay() throws Exception {
        // The invited tenant starts with 10 points, which the coupon fields below draw on.
        UserManager user = invitedTenant("付款客");
        int orderId = placeOrder(user.getUid(), 3);
        landlord("checkOrder", orderId);
        installAlipay();
        OrderDetailActivity detail = openDetail(orderId);
        ((CheckBox) detail.findViewById(R.id.order_discount_check)).setChecked(true);
        ((EditText) detail.findViewById(R.id.order_discount_use_et)).setText("5");
        // Unticked again, the typed discount is not used.
        ((CheckBox) detail.findViewById(R.id.order_discount_check)).setChecked(false);
        // With the box unticked, the typed 5 is not sent. The pay fails because no pay answer is
        // set, and coupon_used stays "0".
        click(detail, "立即付款");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order(orderId).getString("coupon_used"));
        // Clearing the toast makes the next wait see a new failure, not the earlier one.
        ShadowToast.reset();
        ((CheckBox) detail.findViewById(R.id.order_discount_check)).setChecked(true);
        click(detail, "立即付款");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = order(orderId);
        // Ticked again, the 5 is recorded even though payment failed; the order stays unpaid, and
        // 10 − 5 = 5 points remain.
        assertEquals("5", order.getString("coupon_used"));
        assertEquals(0, order.getInt("is_pay"));
        assertEquals("已确认", text(detail, R.id.order_state));
        assertEquals("立即付款", text(detail, R.id.order_option_right));
        assertEquals(5, me(user.getUid()).getDouble("point"), 0.001);
    }

    /** Pay results: 9000 paid (the screen moves on), 8000 being confirmed, anything else failed; no Alipay, no pay. */
    @Test
    public void payResultBranches() throws Exception {
        // Each value is taken from its outer braces with inner braces kept, so the memo keeps
        // "{1}".
        PayResult parsed = new PayResult("resultStatus={8000};memo={处理中{1}};result={a=\"b\"}");
        assertEquals("8000", parsed.getResultStatus());
        assertEquals("处理中{1}", parsed.getMemo());
        assertEquals("a=\"b\"", parsed.getResult());

        int orderId = placeOrder(newTenant("试付客"), 1);
        landlord("checkOrder", orderId);
        OrderDetailActivity detail = openDetail(orderId);
        click(detail, "立即付款");
        // Before the Alipay package exists, paying stops at the install prompt.
        assertEquals("请安装支付宝", ShadowToast.getTextOfLatestToast());
        installAlipay();
        TenantOrderManager manager = MyApplication.getInstance().getManager(TenantOrderManager.class);
        final List<String> answers = new ArrayList<>();
        // The manager is called directly for each non-paid status, and each wait expects one more
        // answer, so the answers stay in call order.
        for (String status : new String[]{"8000", "4000"}) {
            PayTask.testResult = "resultStatus={" + status + "};memo={};result={}";
            manager.aliPayOrder(detail, "" + orderId, "t", "n", "1", (state, msg, none) -> answers.add(state + msg));
            waitFor(() -> answers.size() == (status.equals("8000") ? 1 : 2));
        }
        // Both 8000 and 4000 give state -1; only the message tells them apart.
        assertEquals("[-1支付结果确认中, -1支付失败]", answers.toString());

        PayTask.testResult = PAID;
        click(detail, "立即付款");
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // On 9000 the open screen moves to awaiting check-in at once.
        assertEquals("待确认入住", text(detail, R.id.order_state));
        // server.payOrder records the payment server-side; a freshly opened screen then shows the
        // same state, and pay_money equals order_money.
        server.payOrder(orderId);
        assertEquals("待确认入住", text(openDetail(orderId), R.id.order_state));
        assertEquals(order(orderId).getString("order_money"), order(orderId).getString("pay_money"));
    }

    @Test
    public void job27_refund() throws Exception {
        int orderId = paidOrder(newTenant("退款客"), 2);
        OrderDetailActivity detail = openDetail(orderId);
        assertEquals("待确认入住", text(detail, R.id.order_state));
        click(detail, "申请退款");
        RefundActivity refund = start(RefundActivity.class, started(detail));
        waitFor(() -> text(refund, R.id.activity_refund_rules_first_title).startsWith("入住前"));
        click(refund, "提交申请");
        // An empty reason is rejected before any request is sent.
        assertEquals("请填写退款理由！", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.refund_reason)).setText("行程有变");
        click(refund, "提交申请");
        waitFor(refund::isFinishing);
        // Refunding sets status 1 and stores the reason text.
        assertEquals(1, order(orderId).getInt("status"));
        assertEquals("行程有变", order(orderId).getString("reason"));
        assertEquals("已申请退款", text(detail, R.id.order_state));
    }

    @Test
    public void job28_confirmCheckIn() throws Exception {
        int orderId = paidOrder(newTenant("入住客"), 3);
        OrderDetailActivity detail = openDetail(orderId);
        click(detail, "确认入住");
        // Check-in needs the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "入住成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirmed check-in sets is_check to 1 and offers a review.
        assertEquals(1, order(orderId).getInt("is_check"));
        assertEquals("已完成", text(detail, R.id.order_state));
        assertEquals("去评价", text(detail, R.id.order_option_right));
    }

    @Test
    public void job29_reviewAFinishedStay() throws Exception {
        int uid = newTenant("点评客");
        int orderId = paidOrder(uid, 2);
        // Check-in is confirmed by a direct call here; a state of 1 means it succeeded.
        assertEquals(1, call("sureCheck", uid, "order_id", "" + orderId).getInt("state"));
        OrderDetailActivity detail = openDetail(orderId);
        click(detail, "去评价");
        ApplyCommentActivity review = start(ApplyCommentActivity.class, started(detail));
        waitFor(() -> "西湖边的小院".equals(text(review, R.id.comment_title)));
        click(review, "+ 添加图片（最多5张）");
        Intent toChooser = started(review);
        // An 8×8 PNG is written to the cache so the picture result names a real file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stay.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser's result is faked with the file path in the "file" extra.
        shadowOf(review).receiveResult(toChooser, Activity.RESULT_OK, new Intent().putExtra("file", photo.getPath()));
        ((RatingBar) review.findViewById(R.id.comment_house).findViewById(R.id.view_comment_item_ratingbar)).setRating(5);
        // Appending the order id makes the text unique, so the list search below matches only this
        // review.
        String words = "院子安静，房东热情" + orderId;
        ((EditText) review.findViewById(R.id.activity_feedback_content)).setText(words);
        review.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(review::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The newest comment is the table's last row.
        JSONObject comment = server.table("comments").getJSONObject(server.table("comments").length() - 1);
        assertEquals(orderId, comment.getInt("order_id"));
        assertEquals(5, comment.getInt("good_house"));
        assertEquals(1, comment.getJSONArray("pics").length());
        // Reviewing sets is_comment, after which the order offers no review button.
        assertEquals(1, order(orderId).getInt("is_comment"));

        HouseCommentActivity comments = start(HouseCommentActivity.class, new Intent(detail, HouseCommentActivity.class)
                .putExtra(HouseCommentActivity.EXTRA_DATA_HOUSE_ID, 2));
        ListView list = (ListView) comments.findViewById(R.id.activity_house_comment_listView);
        // The list fills after loading, so the wait needs both an adapter and the matching text.
        waitFor(() -> list.getAdapter() != null && !byText(list, words).isEmpty());
    }

    /** Each state shows its own title and buttons (status, cancelled, landlord check, paid, checked in, reviewed); a delete it offers works. */
    @Test
    public void orderStateMachine() throws Exception {
        int uid = newTenant("状态客");
        // Each row sets up one state in turn; a null right button means the button must be hidden.
        String[][] cases = {
                // set up, title, hint start, left button, right button
                {"", "待确认", "房东正在查看", "取消订单", null},
                {"fdChannelOrder", "已取消", "房东已取消", "删除订单", null},
                {"checkOrder", "已确认", "房东已经确认", "取消订单", "立即付款"},
                {"pay", "待确认入住", "您已付款成功", "申请退款", "确认入住"},
                {"refund", "已申请退款", "已申请退款", "删除订单", null},
                {"sureCheck", "已完成", "房屋好不好", "删除订单", "去评价"},
                {"comment", "已完成", "房屋流程已结束", "删除订单", null},
        };
        for (String[] c : cases) {
            // Each case gets a new order for house 3, so no case inherits another's state.
            int orderId = placeOrder(uid, 3);
            switch (c[0]) {
                // The landlord cancels the order while it is still unconfirmed.
                case "fdChannelOrder":
                    landlord(c[0], orderId);
                    break;
                case "comment":
                    // comment needs the whole path: confirm, pay, check in, then the review call.
                    assertEquals(1, call("checkOrder", LANDLORD, "order_id", "" + orderId).getInt("state"));
                    server.payOrder(orderId);
                    call("sureCheck", uid, "order_id", "" + orderId);
                    assertEquals(1, call("comment", uid, "order_id", "" + orderId, "comment", "好").getInt("state"));
                    break;
                case "":
                    break;
                // checkOrder stops after confirming and pay stops after payment. refund and
                // sureCheck then make the tenant call, which must return state 1.
                default:
                    landlord("checkOrder", orderId);
                    if (!c[0].equals("checkOrder")) {
                        server.payOrder(orderId);
                        if (!c[0].equals("pay")) {
                            assertEquals(1, call(c[0], uid, "order_id", "" + orderId, "reason", "改期").getInt("state"));
                        }
                    }
            }
            OrderDetailActivity detail = openDetail(orderId);
            // The set-up name is each assertion's message, so a failure names its case.
            assertEquals(c[0], c[1], text(detail, R.id.order_state));
            assertTrue(c[0], text(detail, R.id.order_hint).startsWith(c[2]));
            assertEquals(c[0], c[3], text(detail, R.id.order_option_left));
            View right = detail.findViewById(R.id.order_option_right);
            assertEquals(c[0], c[4] == null ? View.GONE : View.VISIBLE, right.getVisibility());
            if (c[4] != null) {
                assertEquals(c[0], c[4], text(detail, R.id.order_option_right));
            }
            // Every case that offers delete also deletes its order; the toast reset makes the next
            // case wait on its own toast.
            if (c[3].equals("删除订单")) {
                click(detail, "删除订单");
                waitFor(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
                ShadowToast.reset();
            }
        }
    }

    // ----------------------------------------------------------------

    private static int paidOrder(int uid, int houseId) throws Exception {
        // The order is confirmed and then marked paid server-side, without going through the app.
        int orderId = placeOrder(uid, houseId);
        landlord("checkOrder", orderId);
        server.payOrder(orderId);
        return orderId;
    }

    /** A new tenant with the invite reward's coupon: it entered another new tenant's invite code. */
    private static UserManager invitedTenant(String name) throws Exception {
        // The inviter's rc code is read first; logging out then leaves the invitee as the
        // logged-in user.
        String code = me(newTenant("邀请客")).getString("rc");
        MyApplication.getInstance().getManager(UserManager.class).logout(null);
        UserManager user = login(1, newMobile(), name);
        final int[] state = new int[1];
        // The inviter's code goes in the invite slot; the wait ends once the callback stores a
        // nonzero result.
        user.upLoadUserInfo("", "", name, 1, "", 0, "", code, (result, msg, none) -> state[0] = result);
        waitFor(() -> state[0] != 0);
        // The invite reward is checked up front as 10 points, the balance job26 spends from.
        assertEquals(10, me(user.getUid()).getDouble("point"), 0.001);
        return user;
    }

    private static JSONObject me(int uid) throws Exception {
        // A uid with no row fails the test rather than returning null.
        for (int i = 0; i < server.table("users").length(); i++) {
            if (server.table("users").getJSONObject(i).getInt("uid") == uid) {
                return server.table("users").getJSONObject(i);
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /** The device has the Alipay app, which the app checks for before paying. */
    private static void installAlipay() {
        // Adding a package with this name to the shadow package manager makes the app's install
        // check pass.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }
}
