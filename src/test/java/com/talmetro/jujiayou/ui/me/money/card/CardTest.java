/*
 * Drives the landlord's payout-account screens under Robolectric against the shared server object.
 * It opens the card list from the Me tab and goes through the add guide into the Alipay or
 * bank-card form. It fills MeEditItem fields and saves through the action bar's right text, then
 * checks both the list rows and the server's "cards" table. No activity is really launched: each
 * next screen is built from the intent Robolectric recorded. The row and card helpers look a card
 * up by its account string and return null when it is absent, which the delete checks rely on.
 */
package com.talmetro.jujiayou.ui.me.money.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.talmetro.jujiayou.ui.main.landlordorder.LandlordServerTest;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 68: the landlord's payout accounts (Alipay and bank cards). */
public class CardTest extends LandlordServerTest {

    private static CardListActivity cardList() throws Exception {
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class, fromMeTab(R.id.main_bind_bank)).setup().get();
        // A count above one is the readiness condition, so callers can look rows up as soon as
        // this returns.
        waitFor(() -> ((ListView) list.findViewById(R.id.listView)).getCount() > 1);
        return list;
    }

    /** Opens the form the guide starts for the given choice ("添加支付宝账户" or "添加银行卡"). */
    private static Intent addFromGuide(CardListActivity list, String choice) {
        // Robolectric only records the started intent; that intent is then used to build the guide
        // activity itself.
        list.findViewById(R.id.add_card).performClick();
        AddCardGuideActivity guide = Robolectric.buildActivity(AddCardGuideActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Options are matched by exact text among the direct children of the content view's first
        // child only. A choice nested deeper would not be clicked, and getNextStartedActivity
        // would then return null.
        ViewGroup root = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView && ((TextView) root.getChildAt(i)).getText().toString().equals(choice)) {
                root.getChildAt(i).performClick();
            }
        }
        return shadowOf(guide).getNextStartedActivity();
    }

    /**
     * The cast requires the id to name a MeEditItem; any other view type throws
     * ClassCastException.
     */
    private static void fill(Activity activity, int id, String text) {
        ((MeEditItem) activity.findViewById(id)).setText(text);
    }

    private static void save(Activity activity) {
        // Both forms save through the action bar's right text view, so one helper serves both.
        activity.findViewById(R.id.action_bar_right_text).performClick();
    }

    /** The card's row in the list, or null. */
    private static View row(CardListActivity list, String account) {
        ListView listView = (ListView) list.findViewById(R.id.listView);
        for (int i = 0; i < listView.getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            // Only CardInfo items are compared, so any other adapter item is skipped. getView with
            // a null convertView builds a fresh row, so each call reflects the adapter's current
            // data.
            if (item instanceof CardInfo && ((CardInfo) item).getAccount().equals(account)) {
                return listView.getAdapter().getView(i, null, listView);
            }
        }
        return null;
    }

    private static JSONObject card(String account) throws Exception {
        JSONArray cards = server.table("cards");
        for (int i = 0; i < cards.length(); i++) {
            // The server keeps the account under the key "card", while the app's model exposes it
            // as getAccount.
            if (cards.getJSONObject(i).getString("card").equals(account)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void job68_alipayAccount_addEditDefaultDelete() throws Exception {
        loginLandlord();
        CardListActivity list = cardList();
        Activity add = Robolectric.buildActivity(AddOrUpdateAliPayActivity.class, addFromGuide(list, "添加支付宝账户")).setup().get();
        fill(add, R.id.alipay_account, "wang68@example.com");
        fill(add, R.id.alipay_name, "王建国");
        save(add);
        waitFor(() -> row(list, "wang68@example.com") != null);
        // A freshly added account is not made the default.
        assertEquals(0, card("wang68@example.com").getInt("is_default"));

        row(list, "wang68@example.com").findViewById(R.id.card_detail).performClick();
        // The detail button on a row starts the same form class, carrying the existing card.
        Activity edit = Robolectric.buildActivity(AddOrUpdateAliPayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Waiting for the stored name to appear shows the form loaded the card before it is
        // overwritten.
        waitFor(() -> ((MeEditItem) edit.findViewById(R.id.alipay_name)).getText().equals("王建国"));
        fill(edit, R.id.alipay_name, "王小军");
        save(edit);
        waitFor(() -> text(row(list, "wang68@example.com"), R.id.card_user_name).equals("真实姓名：王小军"));
        // The holder's name is stored in the bank_name column, even for an Alipay account.
        assertEquals("王小军", card("wang68@example.com").getString("bank_name"));

        row(list, "wang68@example.com").findViewById(R.id.card_set_default).performClick();
        waitFor(() -> card("wang68@example.com").getInt("is_default") == 1);
        // Summing is_default over all cards with uid 2 proves that setting one default leaves
        // exactly one, not one more.
        int defaults = 0;
        JSONArray cards = server.table("cards");
        for (int i = 0; i < cards.length(); i++) {
            defaults += cards.getJSONObject(i).getInt("uid") == 2 ? cards.getJSONObject(i).getInt("is_default") : 0;
        }
        assertEquals(1, defaults);

        row(list, "wang68@example.com").findViewById(R.id.card_delete).performClick();
        // Delete asks first; the positive button confirms, and only then is the card removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(list, "wang68@example.com") == null);
        assertNull(card("wang68@example.com"));
    }

    @Test
    public void job68_bankCard_addAndEdit() throws Exception {
        loginLandlord();
        CardListActivity list = cardList();
        AddOrUpdateUnionPayActivity add = Robolectric.buildActivity(AddOrUpdateUnionPayActivity.class,
                addFromGuide(list, "添加银行卡")).setup().get();
        add.findViewById(R.id.union_back_name).performClick();
        SelectBackNameActivity banks = Robolectric.buildActivity(SelectBackNameActivity.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        ListView bankList = (ListView) banks.findViewById(R.id.listView);
        // Position 1 is the second bank in the list; the asserted name below ties the test to that
        // order.
        bankList.performItemClick(null, 1, 1);
        // The picker's setResult is not delivered automatically, so its result code and intent are
        // replayed into the form by hand.
        shadowOf(add).receiveResult(new Intent(add, SelectBackNameActivity.class), shadowOf(banks).getResultCode(),
                shadowOf(banks).getResultIntent());
        assertEquals("中国农业银行", ((MeItem) add.findViewById(R.id.union_back_name)).getContentText());
        fill(add, R.id.union_location_province, "四川");
        fill(add, R.id.union_location_city, "成都");
        fill(add, R.id.union_branch, "春熙路支行");
        fill(add, R.id.union_account, "6228480000000000068");
        fill(add, R.id.union_name, "王建国");
        save(add);
        waitFor(() -> row(list, "6228480000000000068") != null);
        // The branch label joins the chosen bank and the branch with no separator.
        assertEquals("开户支行：中国农业银行春熙路支行", text(row(list, "6228480000000000068"), R.id.card_back_name));

        row(list, "6228480000000000068").findViewById(R.id.card_detail).performClick();
        Activity edit = Robolectric.buildActivity(AddOrUpdateUnionPayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> ((MeEditItem) edit.findViewById(R.id.union_name)).getText().equals("王建国"));
        fill(edit, R.id.union_name, "王小军");
        fill(edit, R.id.union_branch, "天府支行");
        save(edit);
        waitFor(() -> text(row(list, "6228480000000000068"), R.id.card_user_name).equals("开户人姓名：王小军"));
        JSONObject card = card("6228480000000000068");
        assertEquals("王小军", card.getString("bank_name"));
        // The edit changes the name and branch but keeps the bank chosen when the card was added.
        assertEquals("中国农业银行", card.getString("bank"));
        assertEquals("天府支行", card.getString("branch"));
    }

    /** The forms check their fields in screen order before anything is sent. */
    @Test
    public void cardFormsAreChecked() throws Exception {
        loginLandlord();
        // The count taken first lets the last check prove that no rejected form reached the
        // server.
        int cards = server.table("cards").length();
        Activity alipay = Robolectric.buildActivity(AddOrUpdateAliPayActivity.class).setup().get();
        // With both fields empty, the account is the field reported.
        save(alipay);
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        fill(alipay, R.id.alipay_account, "wang68b@example.com");
        save(alipay);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        Activity bank = Robolectric.buildActivity(AddOrUpdateUnionPayActivity.class).setup().get();
        // Only the account is filled, yet the missing bank is reported, since the bank is checked
        // first.
        fill(bank, R.id.union_account, "6228480000000000069");
        save(bank);
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        // idle(1000) lets any pending work run before the card count is compared.
        idle(1000);
        assertEquals(cards, server.table("cards").length());
    }
}
