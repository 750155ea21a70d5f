/*
 * Binds HomeItem rows for the home list. Type 0 shows a house row with price and name; any other
 * type shows a place row, and the row at titlePosition also shows a header whose more link opens
 * JourneyListActivity. Each row loads its picture from Config.baseUrl plus the item's picture path
 * and forwards whole-row clicks to the listener given to setOnHomeItemClickListenr, which has to
 * be set before any click. Views come from item_home and are matched to ViewHolder fields by view
 * id.
 */
package com.talmetro.jujiayou.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.ui.journey.JourneyListActivity;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class HomeAdapter extends SimpleBaseAdapter<HomeItem, HomeAdapter.ViewHolder> {
    private OnHomeItemClickListenr listenr;
    /**
     * Row position that shows the section header; it defaults to 0, so row 0 gets the header if it
     * is not a house row.
     */
    private int titlePosition;

    public HomeAdapter(Context context) {
        super(context);
    }

    public void setOnHomeItemClickListenr(OnHomeItemClickListenr listenr) {
        this.listenr = listenr;
    }

    public void setTitlePosition(int titlePosition) {
        this.titlePosition = titlePosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home;
    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindView(ViewHolder viewHolder, final HomeItem homeItem, int position) {
        if (homeItem.getType() == 0) {
            // 房源
            viewHolder.houseLl.setVisibility(View.VISIBLE);
            viewHolder.placeTv.setVisibility(View.GONE);
            // House rows never show the section header.
            viewHolder.titleLl.setVisibility(View.GONE);
            // The int cast drops any fractional part of the price, so 199.9 shows as 199.
            viewHolder.priceTv.setText((int) homeItem.getPrice() + "");
            // The name and title are joined with a dot.
            viewHolder.nameTv.setText(homeItem.getName() + "." + homeItem.getTitle());
        } else {
            // 旅途 or 攻略
            viewHolder.placeTv.setVisibility(View.VISIBLE);
            viewHolder.houseLl.setVisibility(View.GONE);

            // Only the one row at titlePosition shows the header and its more link.
            if (position == titlePosition) {
                viewHolder.titleLl.setVisibility(View.VISIBLE);
                viewHolder.moreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, JourneyListActivity.class));
                    }
                });
            } else {
                // The header is hidden explicitly because a recycled view may still show it from
                // an earlier row.
                viewHolder.titleLl.setVisibility(View.GONE);
            }
            viewHolder.placeTv.setText(homeItem.getName());
        }
        String url = Config.baseUrl + homeItem.getPicUrl();
        viewHolder.thumb.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
        // The listener is set on each bind so a recycled row reports the item it currently shows.
        viewHolder.itemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenr.onHomeItemCliced(homeItem);
            }
        });
    }

    public interface OnHomeItemClickListenr {
        void onHomeItemCliced(HomeItem homeItem);
    }

    /**
     * Each field is matched to a view in item_home through its FindViewById id.
     */
    class ViewHolder {
        @FindViewById(R.id.item_layout)
        private RelativeLayout itemRl;

        @FindViewById(R.id.thumb)
        private AsyncImageView thumb;

        @FindViewById(R.id.place)
        private TextView placeTv;

        @FindViewById(R.id.title_layout)
        private LinearLayout titleLl;

        @FindViewById(R.id.more)
        private TextView moreTv;

        @FindViewById(R.id.house_layout)
        private LinearLayout houseLl;

        @FindViewById(R.id.price)
        private TextView priceTv;

        @FindViewById(R.id.name)
        private TextView nameTv;
    }
}
