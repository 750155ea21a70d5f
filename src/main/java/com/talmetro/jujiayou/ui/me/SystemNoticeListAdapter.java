/*
 * Binds system notices into list rows and lets the hosting screen switch the whole list into an
 * edit mode that reveals a delete control on each row. The base adapter inflates the layout from
 * getLayoutId, gets a holder from onNewViewHolder and calls bindView for each row. isEditMode is
 * the shared state that bindView reads, and setIsEditMode rebinds every row so the change shows at
 * once. Delete taps go to onDeleteNoticeListener with the row's position and notice.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.SysNotice;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class SystemNoticeListAdapter extends SimpleBaseAdapter<SysNotice, SystemNoticeListAdapter.ViewHolder> {
    class ViewHolder {
        @FindViewById(R.id.item_system_notice_top_divider)
        private View topDivider;
        @FindViewById(R.id.itme_system_notice_convert_view)
        private LinearLayout convertView;

        @FindViewById(R.id.notice_is_read)
        View isReadView;
        @FindViewById(R.id.notice_is_title)
        TextView titleView;

        @FindViewById(R.id.notice_is_content)
        TextView contentView;

        @FindViewById(R.id.notice_delete)
        View editBtn;

    }

    private boolean isEditMode = false;

    public SystemNoticeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_system_notice;
    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }


    @Override
    protected void bindView(ViewHolder viewHolder, final SysNotice sysNotice, final int position) {
        // Only the first row shows its top divider; a recycled view that was once row 0 must hide
        // it again, which is why the else branch is needed.
        if (position == 0) {
            viewHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topDivider.setVisibility(View.GONE);
        }
        // The unread marker is hidden only when isRead() equals "1", and any other value shows it;
        // isRead() must not be null, since equals is called on it.
        viewHolder.isReadView.setVisibility(sysNotice.isRead().equals("1") ? View.GONE : View.VISIBLE);
        viewHolder.titleView.setText(sysNotice.getTitle());
        viewHolder.contentView.setText(sysNotice.getIntro());

        if (isEditMode) {
            viewHolder.editBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.editBtn.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind because the row view is reused for other
        // positions; the null check runs at tap time, so a listener assigned after binding still
        // receives the event.
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteNoticeListener != null) {
                    onDeleteNoticeListener.onDeleteNotice(position, sysNotice);
                }
            }
        });
    }


    /**
     * notifyDataSetChanged makes every visible row rebind, so its delete control is shown or
     * hidden to match the new mode.
     */
    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }


    public OnDeleteNoticeListener onDeleteNoticeListener;

    public interface OnDeleteNoticeListener {
        void onDeleteNotice(int position, SysNotice sysNotice);
    }
}
