/*
 * Lists locally held bed entries, one row per LocalBedInfo, each showing the bed name, its count
 * with a 张 suffix and a delete icon. Tapping the icon passes that row's item to the listener
 * registered through setOnDelBedClickListener. The adapter never removes the entry itself; the
 * listener decides what happens to it.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

/**
 * 床位信息适配器
 */
public class BedInfoAdapter extends SimpleBaseAdapter<LocalBedInfo, BedInfoAdapter.ViewHolder> {
    /**
     * Must be set before any delete icon is tapped, because the click handler calls it directly.
     */
    private OnDelBedClickListener listener;
    public BedInfoAdapter(Context context) {
        super(context);
    }

    public void setOnDelBedClickListener(OnDelBedClickListener listener){
        this.listener = listener;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_bedinfo;
    }

    @Override
    protected void bindView(ViewHolder holder, final LocalBedInfo item, int position) {
        holder.nameTv.setText(item.getName());
        // For example, a count of 2 is shown as "2张".
        holder.numTv.setText(item.getNum()+"张");
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onDelBedClicked(item);
            }
        });
    }

    class ViewHolder{
        @FindViewById(R.id.item_bedinfo_name)
        private TextView nameTv;
        @FindViewById(R.id.item_bedinfo_num)
        private TextView numTv;
        @FindViewById(R.id.item_bedinfo_delete)
        private ImageView deleteIv;
    }
    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    /**
     * Receives the bed entry whose delete icon was tapped.
     */
    public interface OnDelBedClickListener{
        void onDelBedClicked(LocalBedInfo info);
    }
}
