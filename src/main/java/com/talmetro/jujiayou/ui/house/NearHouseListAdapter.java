/*
 * Binds each SimpleHouseInfo to one row of the item_house layout for a list of nearby houses.
 * getLayoutId names the row layout, and onNewViewHolder supplies an empty ViewHolder whose fields
 * carry FindViewById ids. bindView then writes one item's cover image, price, title, comment
 * count, house type, size and booking count into that holder, and hides the distance view.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.SimpleHouseInfo;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

/**
 * 附近的房源列表适配器
 */
public class NearHouseListAdapter extends SimpleBaseAdapter<SimpleHouseInfo, NearHouseListAdapter.ViewHolder> {
    /**
     * Kept so bindView can look up the format strings for the comment, size and booking texts.
     */
    private Context context;

    public NearHouseListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_house;
    }

    @Override
    protected void bindView(ViewHolder holder, SimpleHouseInfo item, int position) {
        // The cover URL is Config.baseUrl followed by the item's cover id, and the same string is
        // used both as the download source and to derive the local cache file path.
        String path = Config.baseUrl + item.getCoverId();
        holder.img.loadImage(PathConfig.createImageCacheFile(path).getAbsolutePath(), path);
        // For example, a price of 200 is shown as "￥200元/每晚".
        holder.priceTv.setText("￥" + item.getPrice()+"元/每晚");
        holder.titleTv.setText(item.getTitle());
        holder.commentNumTv.setText(String.format(context.getString(R.string.house_comment_num),item.getComment()));
        holder.typeTv.setText(item.getHouseType());
        // The house_size format string receives two arguments in this order: the room count, then
        // the number of people.
        holder.sizeTv.setText(String.format(context.getString(R.string.house_size),item.getRoom(),item.getPeopleCount()));
        holder.bookedTv.setText(String.format(context.getString(R.string.house_booked),item.getBook()));
        // The distance view is set to GONE on every bind, so no row in this list ever shows a
        // distance.
        holder.distanceTv.setVisibility(View.GONE);
    }

    class ViewHolder{
        @FindViewById(R.id.item_house_convertview)
        private LinearLayout itemLl;
        @FindViewById(R.id.imageView)
        private AsyncImageView img;
        @FindViewById(R.id.price)
        private TextView priceTv;
        @FindViewById(R.id.title)
        private TextView titleTv;
        @FindViewById(R.id.item_house_comment_num)
        private TextView commentNumTv;
        @FindViewById(R.id.item_house_type)
        private TextView typeTv;
        @FindViewById(R.id.item_house_size)
        private TextView sizeTv;
        @FindViewById(R.id.item_house_booked)
        private TextView bookedTv;
        @FindViewById(R.id.item_house_distance)
        private TextView distanceTv;
    }
    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }
}
