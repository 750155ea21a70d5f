/*
 * Follows the landlord's review screens. A tenant's review is made through server calls, and the
 * landlord opens the comment manager from the Me tab, goes to one house's reviews, replies in
 * CommitCommentActivity and sees the reply. A logged-out viewer of the same house is then checked
 * for it as well. Rows are built from the wrapped adapter instead of laid-out children, so an item
 * is found whether or not it is on screen. The reply screen's result is handed back to the house
 * screen by hand with receiveResult.
 */
package com.talmetro.jujiayou.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.CommentInfo;
import com.talmetro.jujiayou.core.http.modol.LandlordCommentInfo;
import com.talmetro.jujiayou.ui.house.HouseCommentActivity;
import com.talmetro.jujiayou.ui.house.landlord.CommitCommentActivity;
import com.talmetro.jujiayou.ui.main.landlordorder.LandlordServerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 69: the landlord reads the reviews of their houses and replies. */
public class LandlordCommentTest extends LandlordServerTest {

    /** Row i of the list's own adapter, whose item passes the test, or null. */
    private static View row(Activity activity, int listId, java.util.function.Predicate<Object> test) {
        // The cast requires the list to carry header or footer views. Indexes of the wrapped
        // adapter skip those, and getView gets no view to reuse, so the returned view is built for
        // that item outside the list's own layout.
        ListView list = (ListView) activity.findViewById(listId);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (test.test(adapter.getItem(i))) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    private static View commentRow(Activity houseComments, String comment) {
        return row(houseComments, R.id.activity_house_comment_listView,
                o -> ((CommentInfo) o).comment.equals(comment));
    }

    private static HouseCommentActivity houseComments(Intent intent, String comment) throws Exception {
        HouseCommentActivity activity = Robolectric.buildActivity(HouseCommentActivity.class, intent).setup().get();
        waitFor(() -> commentRow(activity, comment) != null);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A review of this area's tenant on a paid, checked-in order; returns the order's row. */
    private static JSONObject reviewedOrder(String comment) throws Exception {
        String id = paidOrder();
        // Both calls carry the query string for the order's tenant and the order id. The tenant
        // confirms the check-in first and then reviews with five stars.
        String who = "uid=" + order(id).getInt("uid") + "&order_id=" + id;
        assertEquals(1, call("sureCheck", who).getInt("state"));
        assertEquals(1, call("comment", who + "&good_house=5&comment=" + comment).getInt("state"));
        return order(id);
    }

    @Test
    public void job69_readReviewsAndReply() throws Exception {
        // The nanoTime suffix makes the review text unique, so rows left from other tests or runs
        // never match it.
        String comment = "房间干净，下次还来" + System.nanoTime();
        int houseId = reviewedOrder(comment).getInt("house_id");
        LandlordCommentManagerActivity manager = Robolectric.buildActivity(LandlordCommentManagerActivity.class,
                fromMeTab(R.id.main_comment_manager_landlord)).setup().get();
        // The manager's row is chosen by the house id of the reviewed order, because other houses
        // of this landlord may be listed too.
        waitFor(() -> row(manager, R.id.listView, o -> ((LandlordCommentInfo) o).getHouseId() == houseId) != null);
        row(manager, R.id.listView, o -> ((LandlordCommentInfo) o).getHouseId() == houseId).performClick();
        Intent houseIntent = shadowOf(manager).getNextStartedActivity();
        HouseCommentActivity house = houseComments(houseIntent, comment);

        commentRow(house, comment).findViewById(R.id.item_house_comment_reply).performClick();
        // The reply screen is started for a result, so its intent is taken from the for-result
        // record.
        Intent replyIntent = shadowOf(house).getNextStartedActivityForResult().intent;
        CommitCommentActivity reply = Robolectric.buildActivity(CommitCommentActivity.class, replyIntent).setup().get();
        ((EditText) reply.findViewById(R.id.comment_content)).setText("谢谢夸奖，欢迎再来！");
        reply.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(reply::isFinishing);
        // Passing the reply's result back is what makes the house screen show the new reply in the
        // row.
        shadowOf(house).receiveResult(replyIntent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // The owner sees the reply under "我的回复", while the guest below sees it under "房东回复".
        assertEquals("我的回复", text(commentRow(house, comment), R.id.item_house_reply_comment_name));
        assertEquals("谢谢夸奖，欢迎再来！", text(commentRow(house, comment), R.id.item_house_reply_comment_content));

        // A guest reading the house's reviews now sees the reply.
        logout();
        HouseCommentActivity guest = houseComments(houseIntent, comment);
        assertEquals("房东回复", text(commentRow(guest, comment), R.id.item_house_reply_comment_name));
        assertEquals("谢谢夸奖，欢迎再来！", text(commentRow(guest, comment), R.id.item_house_reply_comment_content));
    }

    /** An empty reply is refused before anything is sent. */
    @Test
    public void emptyReplyIsRefused() throws Exception {
        loginLandlord();
        JSONArray comments = server.table("comments");
        // Uses the id of the first review in the server table. Nothing is sent, so which review it
        // is does not matter.
        Intent intent = new Intent().putExtra("id", comments.getJSONObject(0).getInt("id"));
        CommitCommentActivity reply = Robolectric.buildActivity(CommitCommentActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.comment_content)).setText("   ");
        reply.findViewById(R.id.action_bar_right_text).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        idle(1000);
        // The comments table must be unchanged, compared as its full JSON text.
        assertEquals(comments.toString(), server.table("comments").toString());
    }
}
