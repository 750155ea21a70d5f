/*
 * Manages the user's payout accounts, Alipay and bank cards: adding, editing, setting a default
 * and deleting. Each method builds a requester with a callback, copies its arguments into the
 * requester's fields, and posts it with doPostDelay. In each callback the caller's listener runs
 * first for every result. Only when the result is 1 does the callback then notify each
 * OnCardChangeListener in the shared list. That loop iterates the list directly rather than a
 * copy.
 */
package com.talmetro.jujiayou.core.manager.card;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.talmetro.jujiayou.core.http.requester.money.AddAliPayRequester;
import com.talmetro.jujiayou.core.http.requester.money.AddBackRequester;
import com.talmetro.jujiayou.core.http.requester.money.DelBankRequester;
import com.talmetro.jujiayou.core.http.requester.money.EditAliPayRequester;
import com.talmetro.jujiayou.core.http.requester.money.EditBackRequester;
import com.talmetro.jujiayou.core.http.requester.money.SetDefaultBankRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:银行卡管理
 */
public class CardManager extends BaseManager {

    @Override
    public void onManagerCreate(MyApplication application) {

    }


    /**
     * Shared by all six request callbacks, and filled through add/removeOnCardChangeListener.
     */
    private List<OnCardChangeListener> onCardChangeListenerList = new ArrayList<>();

    /**
     * No duplicate check, so a listener registered twice receives each event twice.
     */
    public void addOnCardChangeListener(OnCardChangeListener onCardChangeListener) {
        onCardChangeListenerList.add(onCardChangeListener);
    }

    public void removeOnCardChangeListener(OnCardChangeListener onCardChangeListener) {
        onCardChangeListenerList.remove(onCardChangeListener);
    }

    //添加支付宝
    public void addAliPay(String account, String userName, final boolean setDefault, final OnResultListener<Void> onResultListener) {
        AddAliPayRequester addAliPayRequester = new AddAliPayRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                // The caller hears the result before any registered listener, whatever the result
                // code.
                onResultListener.onResult(result, msg, aVoid);
                if (result == 1) {
                    for (OnCardChangeListener onCardChangeListener : onCardChangeListenerList) {
                        onCardChangeListener.onAddCard();
                    }
                }
            }
        });
        addAliPayRequester.account = account;
        addAliPayRequester.userName = userName;
        // setDefault is sent as the requester's isDefault flag. The add event itself carries no
        // card data.
        addAliPayRequester.isDefault = setDefault;
        addAliPayRequester.doPostDelay();
    }

    //添加银行卡
    public void addBack(String account, String userName, final boolean isPublic, String back, String branch, String province, String city, final OnResultListener<Void> onResultListener) {
        AddBackRequester addBackRequester = new AddBackRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                onResultListener.onResult(result, msg, aVoid);
                if (result == 1) {
                    for (OnCardChangeListener onCardChangeListener : onCardChangeListenerList) {
                        onCardChangeListener.onAddCard();
                    }
                }
            }
        });
        addBackRequester.account = account;
        addBackRequester.userName = userName;
        addBackRequester.isPublic = isPublic;
        addBackRequester.bank = back;
        addBackRequester.branch = branch;
        addBackRequester.province = province;
        addBackRequester.city = city;
        addBackRequester.doPostDelay();
    }

    /**
     * 更新修改支付宝
     *
     * @param id
     * @param account
     * @param userName
     * @param setDefault
     * @param onResultListener
     */
    public void updateAliPayCard(final int id, final String account, final String userName, final boolean setDefault, final OnResultListener<Void> onResultListener) {
        // Listeners receive a CardInfo built here from id, account and userName with type 1, not
        // data returned by the server. setDefault is sent in the request but is not put into that
        // CardInfo.
        EditAliPayRequester editAliPayRequester = new EditAliPayRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                onResultListener.onResult(result, msg, aVoid);
                if (result == 1) {
                    for (OnCardChangeListener onCardChangeListener : onCardChangeListenerList) {
                        // A new CardInfo is created for each listener, so one listener changing
                        // its copy does not affect the others.
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.setId(id);
                        cardInfo.setAccount(account);
                        cardInfo.setType(1);
                        cardInfo.setUserName(userName);
                        onCardChangeListener.onEditCard(cardInfo);
                    }
                }
            }
        });
        editAliPayRequester.account = account;
        editAliPayRequester.id = id;
        editAliPayRequester.userName = userName;
        editAliPayRequester.isDefault = setDefault;
        editAliPayRequester.doPostDelay();
    }

    /**
     * 更新银行卡
     *
     * @param cardInfo
     * @param onResultListener
     */
    public void updateCard(final CardInfo cardInfo, final OnResultListener<Void> onResultListener) {
        // Only type 2 is accepted here. For example, a CardInfo of type 1, as built in
        // updateAliPayCard, throws before any request is made.
        if (cardInfo.getType() != 2) {
            throw new RuntimeException("本发放只能修改银行卡");
        }
        EditBackRequester editBackRequester = new EditBackRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                onResultListener.onResult(result, msg, aVoid);
                if (result == 1) {
                    for (OnCardChangeListener onCardChangeListener : onCardChangeListenerList) {
                        // Listeners get the same CardInfo instance that was sent in the request.
                        onCardChangeListener.onEditCard(cardInfo);
                    }
                }
            }
        });
        editBackRequester.cardInfo = cardInfo;
        editBackRequester.doPostDelay();
    }


    /**
     * card is the account id. It is sent as the requester's id and passed unchanged to
     * onSetDefaultCard.
     */
    public void setDefaultCard(final int card, final OnResultListener<Void> onResultListener) {
        SetDefaultBankRequester setDefaultBankRequester = new SetDefaultBankRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                onResultListener.onResult(result, msg, aVoid);
                if (result == 1) {
                    for (OnCardChangeListener onCardChangeListener : onCardChangeListenerList) {
                        onCardChangeListener.onSetDefaultCard(card);
                    }
                }
            }
        });
        setDefaultBankRequester.id = card;
        setDefaultBankRequester.doPostDelay();
    }

    // 删除
    public void delCard(final int card, final OnResultListener<Void> onResultListener) {
        DelBankRequester delBankRequester = new DelBankRequester(new OnResultListener<Void>() {

            @Override
            public void onResult(int result, String msg, Void aVoid) {
                onResultListener.onResult(result, msg, aVoid);
                // After a successful delete, listeners get only the id, so they must drop the
                // matching entry themselves.
                if (result == 1) {
                    for (OnCardChangeListener onCardChangeListener : onCardChangeListenerList) {
                        onCardChangeListener.onDelCard(card);
                    }
                }
            }
        });
        delBankRequester.id = card;
        delBankRequester.doPostDelay();
    }
}
