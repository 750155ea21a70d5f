/*
 * Binds each payout account to one row and turns the row's buttons into calls on CardManager.
 * bindView stores the row's position and CardInfo in its ViewHolder, and the ViewHolder's click
 * handlers act on exactly that stored card. Set-default and delete send the request and only
 * report failures; the adapter leaves its rows alone, and the owning activity updates them. Select
 * mode hides the edit controls and routes row taps to an OnItemSelectClickListener instead of the
 * edit screens.
 */
package com.talmetro.jujiayou.ui.me.money.card;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.talmetro.jujiayou.core.manager.card.CardManager;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;

/**
 * Holds the shared CardManager for server calls and the hosting activity for dialogs and toasts.
 */
public class CardListAdapter extends SimpleBaseAdapter<CardInfo, CardListAdapter.ViewHolder> {
    private CardManager cardManager;
    private BaseActivity baseActivity;

    public void setOnItemSelectClickListener(OnItemSelectClickListener onItemSelectClickListener) {
        this.onItemSelectClickListener = onItemSelectClickListener;
    }

    private OnItemSelectClickListener onItemSelectClickListener;

    private boolean isSelectMode;      //是否是选择模式

    public CardListAdapter(boolean isSelectMode, Context context, CardManager cardManager) {
        super(context);
        // The context must be a BaseActivity, or this cast throws; the adapter needs it for
        // createProgressDialog and showToast.
        this.baseActivity = (BaseActivity) context;
        this.cardManager = cardManager;
        this.isSelectMode = isSelectMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_card_list;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, CardInfo item, final int position) {
        // Rows are recycled, so both fields are overwritten on every bind; otherwise a click would
        // act on the card last shown in this row.
        viewHolder.position = position;
        viewHolder.cardInfo = item;

        // 1: 支付宝, 2: 银行卡
        if (item.getType() == 1) {
            viewHolder.accountView.setText(String.format("支付宝账号：%s", item.getAccount()));
            viewHolder.userNameView.setText(String.format("真实姓名：%s", item.getUserName()));
            viewHolder.backNameView.setVisibility(View.GONE);

        } else if (item.getType() == 2) {
            viewHolder.accountView.setText(String.format("银行卡号：%s", item.getAccount()));
            viewHolder.userNameView.setText(String.format("开户人姓名：%s", item.getUserName()));
            viewHolder.backNameView.setVisibility(View.VISIBLE);
            // Bank and branch are joined with no separator: bank "B" and branch "C" give
            // "开户支行：BC".
            viewHolder.backNameView.setText(String.format("开户支行：%s%s", item.getBank(), item.getBranch()));
        }

        // Only the value 1 shows the selected icon; 0 or any other value shows the unselected one.
        if (item.getIsDefault() == 1) {
            viewHolder.defaultIconView.setImageResource(R.drawable.ic_card_selected);
        } else {
            viewHolder.defaultIconView.setImageResource(R.drawable.ic_card_unselected);
        }

        // Both branches set visibility because a recycled row keeps whatever the previous bind
        // left.
        if (isSelectMode) {
            viewHolder.editContainer.setVisibility(View.GONE);
            viewHolder.cardArrow.setVisibility(View.GONE);
        } else {
            viewHolder.editContainer.setVisibility(View.VISIBLE);
            viewHolder.cardArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    /**
     * Inner, not static, so handlers can reach the adapter's manager, activity, mode flag and
     * context.
     */
    class ViewHolder {
        int position;
        CardInfo cardInfo;

        @FindViewById(R.id.card_account)
        TextView accountView;

        @FindViewById(R.id.card_user_name)
        TextView userNameView;

        @FindViewById(R.id.card_back_name)
        TextView backNameView;

        @FindViewById(R.id.card_set_default_icon)
        ImageView defaultIconView;

        @FindViewById(R.id.card_edit_function)
        private View editContainer;

        @FindViewById(R.id.card_arrow)
        private View cardArrow;

        @OnClick(R.id.card_set_default)
        public void onSetDefaultClick(View view) {
            // A card that is already default sends no request.
            if (!cardInfo.isDefault()){
                final Dialog dialog = baseActivity.createProgressDialog("正在设置，请稍候...");
                // On success this callback only dismisses the dialog; the row's default icon
                // changes when the activity's card-change listener rewrites the flags.
                cardManager.setDefaultCard(cardInfo.getId(), new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        dialog.dismiss();

                        if (result != 1) {
                            baseActivity.showToast(msg);
                        }
                    }
                });
            }
        }

        @OnClick(R.id.card_detail)
        public void onDetailClick(View view) {
            // In select mode the tap is ignored when no listener was set; otherwise it reports the
            // stored position and card.
            if (isSelectMode) {
                if (onItemSelectClickListener != null) {
                    onItemSelectClickListener.onItemSelectClick(position, cardInfo);
                }

            } else {
                // The edit screen is chosen by account type, 1 for the Alipay form and 2 for the
                // bank form; any other type opens nothing.
                if (cardInfo.getType() == 1) {
                    AddOrUpdateAliPayActivity.startActivity(context, cardInfo.getId());
                } else if (cardInfo.getType() == 2) {
                    AddOrUpdateUnionPayActivity.startActivity(context, cardInfo.getId());
                }
            }
        }

        @OnClick(R.id.card_delete)
        public void onDeleteClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("删除后不可恢复，确定删除吗？");
            // A null listener just closes the dialog, so cancelling sends no request.
            builder.setNegativeButton("取消", null);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int which) {
                    final Dialog dialog = baseActivity.createProgressDialog("正在删除，请稍候...");
                    // The progress dialog appears only after confirmation; as with set-default,
                    // the row is not removed here but when the activity's listener handles the
                    // deletion.
                    cardManager.delCard(cardInfo.getId(), new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            dialog.dismiss();

                            if (result != 1) {
                                baseActivity.showToast(msg);
                            }
                        }
                    });
                }
            });
            builder.show();
        }
    }

    /**
     * Implemented by the activity in select mode to receive the tapped account; it is called only
     * from onDetailClick.
     */
    public interface OnItemSelectClickListener {
        void onItemSelectClick(int position, CardInfo cardInfo);
    }

}
