/*
 * Shows each CbdInfo's title in a cell built from the item_hot_destination layout, the same layout
 * the city picker uses for its city cells, with a holder class the base adapter creates and whose
 * text view is injected from that layout.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.CbdInfo;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

/**
 * 这是热门商圈的适配器
 */

public class HotCbdAdapter extends SimpleBaseAdapter<CbdInfo, HotCbdAdapter.ViewHolder>{
    public HotCbdAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_hot_destination;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, CbdInfo cbdInfo, int position) {
        viewHolder.titleTv.setText(cbdInfo.getTitle());
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }


    class ViewHolder{
        @FindViewById(R.id.item_hot_location_name)
        private TextView titleTv;

    }
}
