/*
 * Shows the user's payout accounts in a ListView and keeps that list in step with changes
 * announced by the shared CardManager. onCreate reads the mode flag from the launching Intent,
 * builds the adapter and the add-account footer, then loads the list from the server with a
 * progress dialog. After that load, only the card-change listener alters the rows: it reloads on
 * add and patches the adapter's items in place on edit, default change or delete. In select mode,
 * tapping a row returns that account to the caller as the activity result. The listener is
 * registered in onCreate and must be removed in onDestroy.
 */
package com.talmetro.jujiayou.ui.me.money.card;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.talmetro.jujiayou.core.http.requester.money.GetBankRequester;
import com.talmetro.jujiayou.core.manager.card.CardManager;
import com.talmetro.jujiayou.core.manager.card.OnCardChangeListener;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.List;

/**
 * 收款账户管理
 */
public class CardListActivity extends BaseActivity {

    @MyApplication.Manager
    private CardManager cardManager;

    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;

    @FindViewById(R.id.listView)
    private ListView listView;

    private CardListAdapter cardListAdapter;

    /**
     * Public so it can be read from outside, but onCreate overwrites it from the Intent before any
     * row is bound.
     */
    public boolean isSelectMode = false; //是否选择模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        ViewInjecter.inject(this);

        // A caller that passes no "isSelectMode" extra gets the normal management screen.
        isSelectMode = getIntent().getBooleanExtra("isSelectMode", false);
        cardListAdapter = new CardListAdapter(isSelectMode, this, cardManager);

        if (isSelectMode) {
            actionBar.setTitle("选择收款账户");
            cardListAdapter.setOnItemSelectClickListener(new CardListAdapter.OnItemSelectClickListener() {
                @Override
                public void onItemSelectClick(int position, CardInfo cardInfo) {
                    // The picked CardInfo goes back under the "data" extra with RESULT_OK; the
                    // activity closes at once, so only one account can be returned per launch.
                    Intent intent = new Intent();
                    intent.putExtra("data", cardInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        // The footer is added before setAdapter because ListView on older platform versions
        // rejects footer views added after an adapter is set.
        initFooter();
        listView.setAdapter(cardListAdapter);

        Dialog dialog = createProgressDialog("正在获取银行卡列表，请稍候...");
        refreshData(dialog);

        // Registered after the first load is started, so a card change during that load patches
        // whatever rows the adapter holds at that moment.
        cardManager.addOnCardChangeListener(onCardChangeListener);
    }

    /**
     *
     * @param dialog：是否需要提示正在加载
     */
    private void refreshData(final Dialog dialog){
        // Fetches the whole account list and replaces the adapter data; dialog may be null when
        // the reload needs no loading indicator, as in onAddCard.
        GetBankRequester getBankRequester = new GetBankRequester(new OnResultListener<List<CardInfo>>() {
            @Override
            public void onResult(int result, String msg, List<CardInfo> cardInfos) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Result 1 means success; any other code shows the server message and closes the
                // screen, so the user never sees a list that failed to load.
                if (result == 1) {
                    cardListAdapter.setData(cardInfos);
                } else {
                    showToast(msg);
                    finish();
                }
            }
        });
        getBankRequester.doPostDelay();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the manager no longer holds this activity or calls
        // into its adapter once the screen is gone.
        cardManager.removeOnCardChangeListener(onCardChangeListener);
        super.onDestroy();
    }

    private OnCardChangeListener onCardChangeListener = new OnCardChangeListener() {
        @Override
        public void onAddCard() {
            // A new card has an id and fields only the server knows, so the list is fetched again
            // instead of being patched locally.
            refreshData(null);
        }

        @Override
        public void onEditCard(CardInfo editCardInfo) {
            // Copies the edited fields onto the matching item in place; if no id matches, nothing
            // changes and the refresh is harmless.
            for (int i = 0; i < cardListAdapter.getCount(); i++) {
                CardInfo cardInfo = cardListAdapter.getItem(i);
                if (editCardInfo.getId() == cardInfo.getId()) {
                    cardInfo.setAccount(editCardInfo.getAccount());
                    cardInfo.setUserName(editCardInfo.getUserName());
                    cardInfo.setBank(editCardInfo.getBank());
                    cardInfo.setBranch(editCardInfo.getBranch());
                    cardInfo.setIsPublic(editCardInfo.getIsPublic());
                    cardInfo.setProvince(editCardInfo.getProvince());
                    cardInfo.setCity(editCardInfo.getCity());
                    break;
                }
            }
            cardListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSetDefaultCard(int cardId) {
            // Every row is rewritten so only the given id ends up default: for ids 3, 5, 7 and
            // cardId 5 the flags become 0, 1, 0. If no id matches, all become 0.
            for (int i = 0; i < cardListAdapter.getCount(); i++) {
                CardInfo cardInfo = cardListAdapter.getItem(i);
                if (cardId == cardInfo.getId()) {
                    cardInfo.setIsDefault(1);
                } else {
                    cardInfo.setIsDefault(0);
                }
            }
            cardListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDelCard(int cardId) {
            for (int i = 0; i < cardListAdapter.getCount(); i++) {
                CardInfo cardInfo = cardListAdapter.getItem(i);
                if (cardId == cardInfo.getId()) {
                    // Removal happens by index inside the loop, so the loop must break right after
                    // it or the next index would skip an item.
                    cardListAdapter.remove(i);
                    break;
                }
            }
            cardListAdapter.notifyDataSetChanged();
        }
    };

    private void initFooter() {
        // Inflated with listView as parent but not attached, so the footer gets the list's layout
        // params without being added twice.
        final View footer = LayoutInflater.from(this).inflate(R.layout.view_add_card, listView, false);
        footer.findViewById(R.id.add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddCardGuideActivity.class);
            }
        });
        listView.addFooterView(footer);
    }

}
