/*
 * Binds each landlord house record to a list row: its title, a cover image loaded from the server
 * base URL and cached to a local file, a whole-number nightly price, its address, and a colored
 * status label. The label comes from the record's completion flag, its review status and its
 * online flag. The row holder keeps the bound record so that its two buttons can open the edit
 * screen with the whole record, or the price calendar with the record's id.
 */
package com.talmetro.jujiayou.ui.main.houseres;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.FdHouseInfo;
import com.talmetro.jujiayou.ui.house.landlord.EditHouseActivity;
import com.talmetro.jujiayou.ui.house.landlord.HousePriseCalendarActivity;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;

public class HouseResAdapter extends SimpleBaseAdapter<FdHouseInfo, HouseResAdapter.ViewHolder> {
    public HouseResAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_house_res;
    }

    @Override
    protected void bindView(ViewHolder holder, FdHouseInfo item, int position) {
        // Holders are reused as rows scroll, so the record must be reset on every bind; otherwise
        // the click handlers would act on a house shown earlier.
        holder.info = item;
        holder.titleView.setText(item.getTitle());
        // The cover id is appended to the base URL, and the same URL is passed to
        // createImageCacheFile to choose the local cache file for the image.
        String url = Config.baseUrl + item.getCoverId();
        holder.imageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
        // The int cast drops any fraction, so a price of 199.9 shows as "￥199/晚".
        holder.priseView.setText("￥" + (int) item.getPrice() + "/晚");
        holder.addressView.setText(item.getAddress());
        int over = item.getOver();
        // An over value of 0 marks an unfinished draft: the label shows draft in red, the date
        // button is disabled, and review status and online flag are not consulted.
        if (over == 0) {
            holder.stateView.setText("草稿");
            holder.stateView.setTextColor(context.getResources().getColor(R.color.red));
            holder.dateEditBtn.setEnabled(false);
        } else {
            holder.dateEditBtn.setEnabled(true);
            // Status 2 shows rejected in grey, status 1 shows online in red or offline in grey
            // depending on isOn, and any other value shows pending review in red.
            int status = item.getStatus();
            if (status == 2) {
                holder.stateView.setText("未通过");
                holder.stateView.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else if (status == 1) {
                if (item.isOn()) {
                    holder.stateView.setText("已上线");
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    holder.stateView.setText("已下线");
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.color_999999));
                }
            } else {
                holder.stateView.setText("待审核");
                holder.stateView.setTextColor(context.getResources().getColor(R.color.red));
            }
        }
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    /**
     * The holder is a non-static inner class, so its click handlers use the adapter's context to
     * start activities.
     */
    class ViewHolder {
        @FindViewById(R.id.house_res_imageView)
        AsyncImageView imageView;
        @FindViewById(R.id.house_res_title)
        TextView titleView;
        @FindViewById(R.id.house_res_prise)
        TextView priseView;
        @FindViewById(R.id.house_res_address)
        TextView addressView;
        @FindViewById(R.id.house_res_state)
        TextView stateView;
        @FindViewById(R.id.house_res_edit_btn)
        RelativeLayout editBtn;
        @FindViewById(R.id.house_res_date_btn)
        RelativeLayout dateEditBtn;
        FdHouseInfo info;

        @OnClick(R.id.house_res_edit_btn)
        public void onEditClick(View v) {
            Intent intent = new Intent(context, EditHouseActivity.class);
            intent.putExtra("com.talmetro.jujiayou.ui.house.landlord.EditHouseActivity.house", info);
            context.startActivity(intent);
        }

        @OnClick(R.id.house_res_date_btn)
        public void onDateClick(View v) {
            // Repeats the draft check that disabled the button in bindView, so a draft never opens
            // the price calendar.
            if (info.getOver() != 0) {
                HousePriseCalendarActivity.startActivity(context, info.getId());
            }
        }
    }
}
