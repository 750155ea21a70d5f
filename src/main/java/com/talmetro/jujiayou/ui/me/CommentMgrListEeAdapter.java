/*
 * Fills item_comment_mgr_list_ee rows from OrderComment.DataBean: order number, cover image, paid
 * amount, and either the comment text or a placeholder. onCommentOrderInfo sets is_comment to 1 on
 * the first row with the given id and redraws. After that redraw, bindView shows that row's
 * comment text. The image step and the comment step each catch their own exceptions, so a failure
 * in one still lets the rest of the row bind.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.OrderComment;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class CommentMgrListEeAdapter extends SimpleBaseAdapter<OrderComment.DataBean, CommentMgrListEeAdapter.ViewHolder> {
    public CommentMgrListEeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_mgr_list_ee;
    }

    /**
     * Only the first row with a matching id is changed; without a match there is no redraw.
     */
    public void onCommentOrderInfo(String orderId) {
        for (int i = 0; i < getCount(); i++) {
            OrderComment.DataBean orderInfo = getItem(i);
            if (orderInfo.getId().equals(orderId)) {
                orderInfo.setIs_comment(1);
                notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    protected void bindView(ViewHolder holder, OrderComment.DataBean orderInfo, int position) {
        holder.orderInfo = orderInfo;

        holder.orderNum.setText(orderInfo.getOrder_no());

        // Any exception while building the URL or starting the load is printed, and binding goes
        // on, so price and comment text are still set.
        try {
            String imageUrl = Config.baseUrl + orderInfo.getHouse_info().getCover_id();
            holder.imageView.loadImage(PathConfig.createImageCachePath(imageUrl), imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The paid amount is put into the "¥%s元" pattern as its string form, with no number
        // formatting.
        holder.priseView.setText(String.format("¥%s元", orderInfo.getPay_money()));

        // The comment text is shown only when is_comment is 1. Any other value shows the fixed
        // "not commented" text. A failure here clears the text so a reused row shows no stale comment.
        try {
            if (orderInfo.getIs_comment()==1){
                holder.content.setText(orderInfo.getConment().getComment());
            }else {
                holder.content.setText("未评论");
            }
        }catch (Exception e){
            holder.content.setText("");
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }


    class ViewHolder {
        OrderComment.DataBean orderInfo;
        @FindViewById(R.id.item_comment_mgr_image_ee)
        AsyncImageView imageView;
        @FindViewById(R.id.item_comment_mgr_order_num)
        TextView orderNum;
        @FindViewById(R.id.item_comment_mgr_prise)
        TextView priseView;
        @FindViewById(R.id.item_comment_mgr_content)
        TextView content;

        @FindViewById(R.id.item_comment_mgr_no_more)
        View noMore;

    }
}
