/*
 * List adapter for the manage-people screen that shows each person's name and ID number, with a
 * delete button on every row. Row taps go through the base class listener, while the delete button
 * reports the row's position and person through the extended listener interface. updateTenantInfo
 * lets the screen apply an edit result to the matching row.
 */
package com.talmetro.jujiayou.ui.me.tenant;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;

import java.util.List;

public class TenantListAdapter extends SimpleBaseAdapter<TenantInfo, TenantListAdapter.ViewHolder> {


    /**
     * Same object as the one given to the base class, kept with its wider type so delete taps can
     * reach onAdapterItemDeleteClick. It is null until set, and delete taps do nothing while it is
     * null.
     */
    private OnTenantListAdapterItemClickListener onAdapterItemClickListener;

    public TenantListAdapter(Context context) {
        super(context);
    }

    public void setOnTenantListAdapterItemClickListener(OnTenantListAdapterItemClickListener onAdapterItemClickListener) {
        super.setOnAdapterItemClickListener(onAdapterItemClickListener);
        this.onAdapterItemClickListener = onAdapterItemClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_tenant_list;
    }

    @Override
    protected void bindView(TenantListAdapter.ViewHolder viewHolder, TenantInfo tenantInfo, int position) {
        viewHolder.nameView.setText(tenantInfo.getUserName());
        viewHolder.identityView.setText(getIdentity(tenantInfo));
        if (position == getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }

        // Holders are reused across rows, so the position and person are rewritten on every bind;
        // this keeps delete taps pointing at the row now shown.
        viewHolder.position = position;
        viewHolder.tenantInfo = tenantInfo;
    }

    /**
     * Finds the first item with the same id and copies name, ID number and card type into it,
     * keeping the same object. If no id matches, the data stays unchanged. The list is redrawn in
     * both cases.
     */
    public void updateTenantInfo(TenantInfo tenantInfo) {
        List<TenantInfo> tenantInfos = getData();
        for (TenantInfo oldTenantInfo : tenantInfos) {
            if (oldTenantInfo.getId().equals(tenantInfo.getId())) {
                oldTenantInfo.setIdentity(tenantInfo.getIdentity());
                oldTenantInfo.setUserName(tenantInfo.getUserName());
                oldTenantInfo.setCardType(tenantInfo.getCardType());
                break;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    private String getIdentity(TenantInfo tenantInfo) {
        // The shown text is the label followed by the raw ID number.
        return "身份证: " + tenantInfo.getIdentity();
    }

    @Override
    @NonNull
    protected TenantListAdapter.ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {

        @FindViewById(R.id.item_tenant_list_bottom_line)
        View bottomLine;

        @FindViewById(R.id.item_tenant_list_name)
        TextView nameView;

        @FindViewById(R.id.item_tenant_list_identity)
        TextView identityView;

        int position;
        TenantInfo tenantInfo;

        /**
         * Wired to the row's delete button through the OnClick annotation; it uses the position
         * and person stored by the last bindView.
         */
        @OnClick(R.id.item_tenant_list_delete_btn)
        public void onDeleteClick(View view) {
            if (onAdapterItemClickListener != null) {
                onAdapterItemClickListener.onAdapterItemDeleteClick(position, tenantInfo);
            }
        }
    }

    /**
     * Adds a delete callback on top of the base item-click callback; TenantListActivity implements
     * both.
     */
    public interface OnTenantListAdapterItemClickListener extends OnAdapterItemClickListener<TenantInfo> {
        public void onAdapterItemDeleteClick(int position, TenantInfo tenantInfo);
    }


}
