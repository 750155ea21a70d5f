/*
 * Receives CardManager's events, each fired only after a request returns result 1.
 */
package com.talmetro.jujiayou.core.manager.card;

import com.talmetro.jujiayou.core.http.modol.card.CardInfo;

/**
 * Description: 银行卡改变监听
 *
 */
public interface OnCardChangeListener {

    void onAddCard();

    /**
     * For Alipay edits this is a CardInfo built locally with type 1.
     */
    void onEditCard(CardInfo cardInfo);

    void onDelCard(int card);

    void onSetDefaultCard(int card);
}
