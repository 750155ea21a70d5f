/*
 * Backs the grouped list built by CbdFilterActivity, one row per CbdInfo. A row is drawn as a
 * section header when its id is -1 and as a name otherwise. It keeps the caller's list reference
 * and reads it on each call. Row views are reused through a tagged ViewHolder.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.CbdInfo;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.List;

/**
 * 商圈列表
 */
public class CbdListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<CbdInfo> cbdInfos;
    public CbdListAdapter(Context context,List<CbdInfo> cbdInfos){
        this.cbdInfos=cbdInfos;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return cbdInfos.size();
    }

    public Object getItem(int position) {
        return cbdInfos.get(position);
    }

    public long getItemId(int position) {
        // The row id is the position, not the CbdInfo id, since all header rows carry -1.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A recycled view without a holder tag is treated like a missing one and inflated fresh.
        if (convertView ==null || convertView.getTag() ==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_search_location,parent,false);
            ViewInjecter.inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        CbdInfo cbdInfo=cbdInfos.get(position);
        // Both views get their visibility set on every call, since a recycled row may last have
        // shown the other kind.
        if (cbdInfo.getId()==-1){
            holder.nameTv.setVisibility(View.GONE);
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(cbdInfo.getTitle());
        }else {
            holder.titleTv.setVisibility(View.GONE);
            holder.nameTv.setVisibility(View.VISIBLE);
            holder.nameTv.setText(cbdInfo.getTitle());
        }
        return convertView;
    }
    private class ViewHolder{
        @FindViewById(R.id.item_search_location_name)
        private TextView nameTv;
        @FindViewById(R.id.item_search_location_title)
        private TextView titleTv;
    }
}
