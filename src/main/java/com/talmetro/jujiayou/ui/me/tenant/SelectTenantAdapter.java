/*
 * List adapter that shows each check-in person with a ticked or unticked icon and keeps the picks
 * as a set of ids. Tapping a row toggles its id but refuses new ticks once the set reaches
 * maxCount. Each change calls notifyDataSetChanged, so bindView redraws the icons. The owning
 * screen seeds picks with addSelect, ticks everything with selectAll and reads the live set back
 * with getSelectId.
 */
package com.talmetro.jujiayou.ui.me.tenant;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

import java.util.HashSet;
import java.util.Set;

public class SelectTenantAdapter extends SimpleBaseAdapter<TenantInfo, SelectTenantAdapter.ViewHolder> {


    /**
     * Selection is keyed by id, so it survives replacing the item objects, and duplicate ids count
     * once.
     */
    private Set<String> selectId = new HashSet<>();
    /**
     * Stays 0 until setMaxCount is called; until then, row taps can never add a pick.
     */
    private int maxCount;

    public SelectTenantAdapter(Context context) {
        super(context);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Returns the live set, so a caller's changes act on the adapter's selection directly.
     */
    public Set<String> getSelectId() {
        return selectId;
    }

    /**
     * Copies into the existing set instead of keeping the caller's set, then redraws.
     */
    public void setSelectId(Set<String> selectId) {
        this.selectId.clear();
        this.selectId.addAll(selectId);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the icon changes only at the next redraw.
     */
    public void addSelect(String id) {
        selectId.add(id);
    }

    /**
     * The cap is not checked here; SelectTenantActivity checks it before calling.
     */
    public void selectAll() {
        for (int i = 0; i < getCount(); i++) {
            TenantInfo tenantInfo = getItem(i);
            selectId.add(tenantInfo.getId());
        }

        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_select_tenant;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, final TenantInfo tenantInfo, int position) {
        viewHolder.nameView.setText(tenantInfo.getUserName());
        viewHolder.identityView.setText(getIdentity(tenantInfo));
        if (selectId.contains(tenantInfo.getId())) {//该入住人是否已经被选中
            viewHolder.stateView.setImageResource(R.drawable.ic_select_taenant_checked);
        } else {
            viewHolder.stateView.setImageResource(R.drawable.ic_select_taenant_unchecked);
        }
        //点击View切换选中状态
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a pick is always allowed, but adding one is refused with a toast once
                // the set size reaches maxCount. For example, with a cap of 2 and two picks, a
                // third tap only shows the limit.
                if (selectId.contains(tenantInfo.getId())) {
                    selectId.remove(tenantInfo.getId());
                } else {
                    if (selectId.size() < maxCount) {
                        selectId.add(tenantInfo.getId());
                    } else {
                        String msg = String.format("最多选择%d人", maxCount);
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }

                notifyDataSetChanged();//改变图片效果
            }
        });

        // Only the last row shows the bottom line.
        if (position == getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
    }

    @NonNull
    private String getIdentity(TenantInfo tenantInfo) {
        return "身份证： " + tenantInfo.getIdentity();
    }

    @Override
    @NonNull
    protected SelectTenantAdapter.ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {

        @FindViewById(R.id.bottom_line)
        View bottomLine;

        @FindViewById(R.id.container)
        View container;

        @FindViewById(R.id.name)
        TextView nameView;

        @FindViewById(R.id.identity)
        TextView identityView;

        @FindViewById(R.id.state)
        ImageView stateView;
    }
}
