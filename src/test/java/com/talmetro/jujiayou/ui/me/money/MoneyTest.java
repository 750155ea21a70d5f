/*
 * Tests the landlord's money screens against the test server. Totals on MyMoneyActivity are
 * compared with sums computed here from the server's capitals table. Withdrawals go through
 * CashActivity, with a card chosen in CardListActivity, and paid order income is followed into the
 * list and detail screens. Each screen is built from the intent the previous click queued on its
 * Robolectric shadow, and results travel back by receiveResult. Loading is asynchronous, so every
 * step waits for a view, a count or a toast before asserting.
 */
package com.talmetro.jujiayou.ui.me.money;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.talmetro.jujiayou.ui.me.money.card.CardListActivity;
import com.talmetro.jujiayou.ui.main.landlordorder.LandlordServerTest;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 66–67: the landlord's earnings and withdrawals. */
public class MoneyTest extends LandlordServerTest {

    /** MyMoneyActivity opened from the Me tab, once its list shows. */
    private static MyMoneyActivity myMoney() throws Exception {
        Intent intent = fromMeTab(R.id.main_gold_manager);
        MyMoneyActivity activity = Robolectric.buildActivity(MyMoneyActivity.class, intent).setup().get();
        // The list view becomes shown only once loading is done, so the labels are filled when
        // this returns.
        waitFor(() -> activity.findViewById(R.id.listView).isShown());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The landlord's sum of the stand-in's records: income less withdrawals, or pending withdrawals. */
    private static String sum(boolean frozen) throws Exception {
        JSONArray rows = server.table("capitals");
        double total = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            boolean cash = c.getInt("type") == 2;
            if (c.getInt("uid") == 2 && (!frozen || cash && c.getInt("status") == 0)) {
                total += (cash && !frozen ? -1 : 1) * c.getDouble("capital");
            }
        }
        return String.format("%.02f", total);
    }

    /** Row i of the list's own adapter (the list holds headers before it). */
    private static android.view.View row(Activity activity, int i) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The cast assumes the list has headers or footers. The wrapped adapter's rows are indexed
        // from 0, ignoring the headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    private static int count(Activity activity) {
        return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter().getCount();
    }

    /** CashActivity opened from MyMoney's header, once its default account shows. */
    private static CashActivity cash(MyMoneyActivity myMoney) throws Exception {
        myMoney.findViewById(R.id.money_cash_btn).performClick();
        // The cash button starts its screen for a result, so the intent is taken from that queue.
        // Its result is later returned through this same intent.
        Intent intent = shadowOf(myMoney).getNextStartedActivityForResult().intent;
        CashActivity activity = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        // The account item shows 请选择 until a default account has loaded. Waiting past it keeps
        // commit from running with no account.
        waitFor(() -> !((MeItem) activity.findViewById(R.id.cash_account)).getContentText().equals("请选择"));
        return activity;
    }

    private static void commit(CashActivity activity, String money) {
        ((MeEditItem) activity.findViewById(R.id.cash_money)).setText(money);
        // onCommitClick is called directly, because it does not use its view argument here.
        activity.onCommitClick(null);
    }

    @Test
    public void job67_withdrawCash() throws Exception {
        loginLandlord();
        MyMoneyActivity myMoney = myMoney();
        // The pending total is read before withdrawing, so the later check can expect exactly 100
        // more.
        String frozen = sum(true);
        CashActivity activity = cash(myMoney);
        activity.findViewById(R.id.cash_account).performClick();
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        CardListActivity cards = Robolectric.buildActivity(CardListActivity.class, select).setup().get();
        waitFor(() -> count(cards) > 0);
        // Clicking a row's card_detail sets the chooser's result. That result is fed back to
        // CashActivity as if the chooser had closed.
        row(cards, count(cards) - 1).findViewById(R.id.card_detail).performClick();
        shadowOf(activity).receiveResult(select, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        CardInfo card = (CardInfo) shadowOf(cards).getResultIntent().getSerializableExtra("data");
        assertEquals(card.getAccount(), ((MeItem) activity.findViewById(R.id.cash_account)).getContentText());
        commit(activity, "100");
        waitFor(activity::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // If pending was "50.00" before, the new sum must be "150.00".
        assertEquals(String.format("%.02f", Double.parseDouble(frozen) + 100), sum(true));
        JSONArray records = server.table("capitals");
        // Assumes the server appends new capitals rows, so the last one is this withdrawal.
        assertEquals(card.getId(), records.getJSONObject(records.length() - 1).getInt("bank_id"));

        // Returning RESULT_OK on the intent MyMoney started makes it reload its totals and list.
        shadowOf(myMoney).receiveResult(activity.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> text(myMoney, R.id.money_cant_move).equals(sum(true)));
        assertEquals(sum(false), text(myMoney, R.id.money_all));
        // The newest record comes first in the list, shown as the negative amount followed by 提现.
        waitFor(() -> ((TextView) row(myMoney, 0).findViewById(R.id.money_content)).getText().toString().endsWith("-100  提现"));
    }

    /** An empty amount or one above the balance is refused before anything is sent. */
    @Test
    public void withdrawalAmountIsChecked() throws Exception {
        loginLandlord();
        CashActivity activity = cash(myMoney());
        // The row count is taken before any commit, to prove later that neither bad amount reached
        // the server.
        int records = server.table("capitals").length();
        commit(activity, "");
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        // The balance plus 1, so with "200.00" the input is "201.0", just above what may be
        // withdrawn.
        commit(activity, String.valueOf(Double.parseDouble(sum(false)) + 1));
        assertEquals("超过最大提现金额，请重新输入", ShadowToast.getTextOfLatestToast());
        // Any request that had been sent would have reached the server within this wait.
        idle(1000);
        assertEquals(records, server.table("capitals").length());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void job66_seeEarnings() throws Exception {
        String id = paidOrder();
        String paid = order(id).getString("pay_money");
        MyMoneyActivity activity = myMoney();
        // Both labels must match sum's formatting exactly, so a rounding or sign error shows up as
        // a text mismatch.
        assertEquals(sum(false), text(activity, R.id.money_all));
        assertEquals(sum(true), text(activity, R.id.money_cant_move));
        assertTrue(((TextView) row(activity, 0).findViewById(R.id.money_content)).getText()
                .toString().endsWith("+" + paid + "  订单收入"));

        activity.findViewById(R.id.money_can_user_container).performClick();
        // This click is a plain start, not for a result. The method extra tells
        // MyMoneyListActivity which server list to load.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("getCapitalListPass", intent.getStringExtra("method"));
        MyMoneyListActivity passed = Robolectric.buildActivity(MyMoneyListActivity.class, intent).setup().get();
        waitFor(() -> count(passed) > 0);
        row(passed, 0).performClick();
        Intent detailIntent = shadowOf(passed).getNextStartedActivity();
        MyMoneyDetailActivity detail = Robolectric.buildActivity(MyMoneyDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.findViewById(R.id.rootView).isShown());
        // The first row of the passed list is the order income, which its detail shows as type
        // 订单计算 with the paid amount.
        assertEquals("订单计算", ((MeItem) detail.findViewById(R.id.my_money_detail_type)).getContentText());
        assertEquals("+" + paid, ((MeItem) detail.findViewById(R.id.my_money_detail_prise)).getContentText());
    }
}
