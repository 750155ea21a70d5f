/*
 * Drives the chat and conversation screens against the server inherited from ServerTest. Helpers
 * create two users, open a chat with the extras the chat activity reads, find list rows by their
 * shown text and read the server's messages table. Messages are posted straight to the server, and
 * the tests then check what MainActivity and MessageDetailActivity show. That covers the tab badge
 * and unread count, marking as read, sending with an emoji alias, how quotes and angle brackets
 * are stored, and refusals on empty input or no network. A last test checks the notification flag
 * that the chat and the message tab turn off. Server round trips are awaited with waitFor or idle
 * before anything is asserted.
 */
package com.talmetro.jujiayou.ui.main.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.message.MessageNotificationManager;
import com.talmetro.jujiayou.core.manager.user.AvatarGetter;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.talmetro.jujiayou.ui.house.HouseDetailTest.post;
import static com.talmetro.jujiayou.ui.house.HouseDetailTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, jobs 32 and 33: conversations on tab 3 with the unread badge, and the chat. */
public class MessageTest extends ServerTest {

    /** Two new users; the second is left logged in. Answers {first uid, second uid}. */
    static int[] twoUsers(String first, String second) throws Exception {
        // The first session is ended before the second login, so the app holds only the second
        // user. Tests then post messages from a[0] to a[1], which land in the logged-in user's
        // inbox.
        UserManager user = login(1, first, "小北");
        int a = user.getUid();
        user.logout(null);
        return new int[]{a, login(1, second, "小南").getUid()};
    }

    /** The chat with a user, opened with the intent the app builds. */
    static MessageDetailActivity chat(int uid, String name) {
        // setup() drives the activity through create, start and resume, so its views can be looked
        // up as soon as this returns.
        Intent intent = new Intent(MyApplication.getInstance(), MessageDetailActivity.class);
        intent.putExtra("target_id", uid);
        intent.putExtra("name", name);
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    /** The list row (the list's own child) that shows the text. */
    static View row(ListView list, String text) {
        // Only the list's current children are searched, that is rows already laid out. A row off
        // screen or not yet bound gives null, which callers use as the "not yet" signal inside
        // waitFor.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Walks the whole messages table and keeps the last row whose sender and receiver both match.
     * With several messages between the pair, the latest one in table order wins, and the result
     * is null when none exists.
     */
    static JSONObject message(int from, int to) throws Exception {
        JSONObject last = null;
        JSONArray rows = server.table("messages");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject m = rows.getJSONObject(i);
            last = m.getInt("from_uid") == from && m.getInt("to_uid") == to ? m : last;
        }
        return last;
    }

    @Test
    public void job32_conversationsAndTheUnreadBadge() throws Exception {
        final int[] uid = twoUsers("13990000001", "13990000002");
        // The avatar path is set on the server for the first user. The message is then sent
        // server-side as if that user wrote it, so the logged-in second user has one unread
        // conversation before any screen opens.
        post("setFkUserInfo", "uid", uid[0], "head_pic", "/Uploads/head/xiaobei.jpg");
        post("SendCatInfo", "uid", uid[0], "to_uid", uid[1], "msg_info", "房间还有吗");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final View tab3 = main.get().findViewById(R.id.main_tab_item_3);
        // The red point on tab 3 must appear from the unread count alone, before the tab is ever
        // opened.
        waitFor(() -> tab3.findViewById(R.id.main_tab_redpoint).getVisibility() == View.VISIBLE);
        tab3.performClick();
        waitFor(() -> main.get().findViewById(R.id.fragment_message_lv) != null);
        final ListView list = main.get().findViewById(R.id.fragment_message_lv);
        waitFor(() -> row(list, "小北") != null);
        View conversation = row(list, "小北");
        assertNotNull(withText(conversation, "房间还有吗"));
        // The badge reads "1" for the single unread message posted above.
        assertEquals("1", ((TextView) conversation.findViewById(R.id.item_message_list_unread)).getText().toString());
        // The row's avatar is asked for by uid (getHeadPic).
        final AvatarGetter avatars = MyApplication.getInstance().getManager(UserManager.class).getAvatarGetter();
        // The avatar cache is keyed by uid, so this waits until the path posted for the first user
        // is stored under uid[0].
        waitFor(() -> "/Uploads/head/xiaobei.jpg".equals(avatars.getAvatarPathFromCache(uid[0])));

        // Pausing and resuming bracket the chat the way a real launch would. The badge and row
        // checks below run after that resume.
        main.pause();
        conversation.performClick();
        // The click only records the intent in the shadow activity, so the chat is built by hand
        // from that exact intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(uid[0], intent.getIntExtra("target_id", -1));
        final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // Just opening the chat must flag the incoming message as read on the server.
        waitFor(() -> message(uid[0], uid[1]).getInt("read") == 1);
        detail.finish();
        main.resume();
        waitFor(() -> tab3.findViewById(R.id.main_tab_redpoint).getVisibility() == View.GONE);
        // The row is looked up again on every poll, because the list may rebind its children after
        // the refresh.
        waitFor(() -> row(list, "小北").findViewById(R.id.item_message_list_unread).getVisibility() == View.GONE);
    }

    @Test
    public void job33_chat() throws Exception {
        final int[] uid = twoUsers("13990000003", "13990000004");
        // One incoming message, so the history starts with exactly one row.
        post("SendCatInfo", "uid", uid[0], "to_uid", uid[1], "msg_info", "在吗");
        MessageDetailActivity chat = chat(uid[0], "小北");
        final ListView list = chat.findViewById(R.id.message_listView);
        waitFor(() -> row(list, "在吗") != null);

        EditText edit = chat.findViewById(R.id.message_edit_view);
        edit.setText("你好");
        chat.findViewById(R.id.message_emojy_btn).performClick();
        // The emoji panel is shown only after the button is pressed. findViewById returns the
        // first emoji_icon, and its parent is the clickable cell.
        waitFor(() -> chat.findViewById(R.id.emoji_icon) != null && chat.findViewById(R.id.emoji_icon).isShown());
        ((View) chat.findViewById(R.id.emoji_icon).getParent()).performClick();
        // toString ignores spans, so the edit text reads as the typed words followed by the
        // bracketed alias of the first emoji.
        assertEquals("你好[微笑]", edit.getText().toString());
        withText(chat.getWindow().getDecorView(), "发送").performClick();
        // uid[1] is the logged-in sender here, so the sent message is the row from uid[1] to
        // uid[0].
        waitFor(() -> message(uid[1], uid[0]) != null);
        assertEquals("你好[微笑]", message(uid[1], uid[0]).getString("msg_info"));
        waitFor(() -> row(list, "你好[微笑]") != null);
        TextView mine = (TextView) withText(row(list, "你好[微笑]"), "你好[微笑]");
        // Own messages use the right-hand text view, and the alias inside it is covered by exactly
        // one ImageSpan.
        assertEquals(R.id.message_right_textView, mine.getId());
        assertEquals(1, ((Spanned) mine.getText()).getSpans(0, mine.length(), ImageSpan.class).length);

        // The other side answers; the next poll (every 10 s) brings only that message, and reads it.
        post("SendCatInfo", "uid", uid[0], "to_uid", uid[1], "msg_info", "有的");
        // Advances the clock by one poll period, 10 seconds, so the chat's periodic fetch picks up
        // the reply.
        idle(10000);
        waitFor(() -> row(list, "有的") != null);
        // Three rows make up the list: the first incoming message, the sent one and the reply. The
        // poll therefore appended only the new message, with no duplicates.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, message(uid[0], uid[1]).getInt("read"));
    }

    @Test
    public void emojiAliasesTurnIntoTheirImages() {
        Context context = MyApplication.getInstance();
        TextView tv = new TextView(context);
        // "[abc]" is no known alias and stays plain text, so two spans come back, in text order.
        SpannableString text = EmojiHandler.getEmotionContent(context, tv, "好[微笑][abc][钱钱]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[微笑]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(R.drawable.i_f01, resOf(spans[0]));
        assertEquals("[钱钱]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        assertEquals(R.drawable.i_f44, resOf(spans[1]));
    }

    /**
     * The span holds a scaled copy of the bitmap. Robolectric's shadow records the bitmap it was
     * scaled from and that bitmap's source resource id, which tells which drawable an alias mapped
     * to.
     */
    private static int resOf(ImageSpan span) {
        Bitmap scaled = ((BitmapDrawable) span.getDrawable()).getBitmap();
        return shadowOf(shadowOf(scaled).getCreatedFromBitmap()).getCreatedFromResId();
    }

    @Test
    public void quotesAndAngleBracketsTravelAsA1ToA4() throws Exception {
        final int[] uid = twoUsers("13990000005", "13990000006");
        MessageDetailActivity chat = chat(uid[0], "小北");
        ((EditText) chat.findViewById(R.id.message_edit_view)).setText("<b>'好'\"吗\"</b>");
        withText(chat.getWindow().getDecorView(), "发送").performClick();
        waitFor(() -> message(uid[1], uid[0]) != null);
        // The stored text replaces each special character with an alias. A single quote becomes
        // [a1], a double quote [a2], "<" becomes [a3] and ">" becomes [a4], as the expected string
        // shows character by character.
        assertEquals("[a3]b[a4][a1]好[a1][a2]吗[a2][a3]/b[a4]", message(uid[1], uid[0]).getString("msg_info"));
        chat.finish();
        // Read back: the history shows what was typed.
        ListView list = chat(uid[0], "小北").findViewById(R.id.message_listView);
        waitFor(() -> row(list, "<b>'好'\"吗\"</b>") != null);
    }

    @Test
    public void anEmptyMessageOrNoNetworkSendsNothing() throws Exception {
        final int[] uid = twoUsers("13990000007", "13990000008");
        MessageDetailActivity chat = chat(uid[0], "小北");
        View send = withText(chat.getWindow().getDecorView(), "发送");
        send.performClick();
        // Empty input is refused with a toast, before the network check below is ever reached.
        assertEquals("请输入聊天内容！", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) chat.findViewById(R.id.message_edit_view)).setText("离线");
        send.performClick();
        assertEquals("网络不给力！", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the server before asserting that the table has no
        // such row.
        idle(1000);
        assertNull(message(uid[1], uid[0]));
    }

    @Test
    public void notificationsAreOffWhileTheChatOrTheListIsShown() throws Exception {
        login(1, "13990000009", "小西");
        MessageNotificationManager notifications = MyApplication.getInstance().getManager(MessageNotificationManager.class);
        MessageDetailActivity chat = chat(2, "王房东");
        // The flag is off while the chat is in front and back on once it finishes.
        assertFalse(notifications.showMessageNotificationEnable);
        chat.finish();
        assertTrue(notifications.showMessageNotificationEnable);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_item_3).performClick();
        // The short idle lets the tab switch finish before the flag is read. Switching to tab 1
        // must turn the flag back on.
        idle(100);
        assertFalse(notifications.showMessageNotificationEnable);
        main.findViewById(R.id.main_tab_item_1).performClick();
        idle(100);
        assertTrue(notifications.showMessageNotificationEnable);
    }
}
