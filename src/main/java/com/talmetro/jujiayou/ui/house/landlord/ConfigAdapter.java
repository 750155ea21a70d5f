/*
 * Shows facility and service charge entries as rows, each with a name and a checkbox image chosen
 * by the item's isChecked flag. The adapter only reads that flag and never changes it, so the
 * checked state must be changed on the items themselves before the list is redrawn.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.FacilityChargeInfo;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

/**
 * 设施服务信息适配器
 */
public class ConfigAdapter extends SimpleBaseAdapter<FacilityChargeInfo, ConfigAdapter.ViewHolder> {
    public ConfigAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_config;
    }

    @Override
    protected void bindView(ViewHolder holder, FacilityChargeInfo item, int position) {
        holder.nameTv.setText(item.getTitle());
        // Resets the checkbox tag on every bind, replacing whatever tag a recycled row carried
        // before.
        holder.checkBox.setTag("");
        // Both branches set an image, so a recycled row never keeps the check state of the item it
        // showed before.
        if (item.isChecked()){
            holder.checkBox.setImageResource(R.drawable.ic_config_checked);
        }else {
            holder.checkBox.setImageResource(R.drawable.ic_config_uncheck);
        }
    }

    class ViewHolder{
        @FindViewById(R.id.item_config_checkbox)
        private ImageView checkBox;
        @FindViewById(R.id.item_config_name)
        private TextView nameTv;
    }
    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }
}
