/*
 * Binds HistoryInfo items to the shared item_house row layout: cover image, price per night,
 * title, comment count, house type, room and guest numbers, and nights booked. The stars and
 * distance views are hidden because this list gives them no data. removeFavById deletes the first
 * row with a given id from dataList and redraws the list.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.HistoryInfo;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class HistoryAdapter extends SimpleBaseAdapter<HistoryInfo, HistoryAdapter.ViewHolder> {

    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_house;
    }

    public void removeFavById(String favId) {
        for (int i = 0; i < getCount(); i++) {
            // Only the first row with a matching id is removed.
            if (getItem(i).getId().equals(favId)) {
                // The loop stops right after the removal, so the shifted indexes that follow are
                // never read.
                dataList.remove(i);
                break;
            }
        }
        // Redraws even when no row matched.
        notifyDataSetChanged();
    }
    @Override
    protected void bindView(ViewHolder holder, HistoryInfo favoritesInfo, int position) {
        // Hidden on every bind, so a reused row never shows stars.
        holder.starsIv.setVisibility(View.GONE);
        String url = Config.baseUrl + favoritesInfo.getCoverId();
        holder.imageView.loadImage(PathConfig.createImageCachePath(url), url);
        // %S renders the price's string form in upper case; digits pass through unchanged.
        holder.priceView.setText(String.format("¥ %S元/晚", favoritesInfo.getPrice()));
        holder.titleView.setText(favoritesInfo.getTitle());
        holder.comment.setText(String.format("%d条评论", favoritesInfo.getComment()));
        holder.houseType.setText(favoritesInfo.getHouseType());
        // %d needs integer values; for example, room 2 and peopleCount 4 give "2居可住4人". A
        // non-integer argument makes String.format throw IllegalFormatConversionException.
        holder.houseSize.setText(String.format("%d居可住%d人", favoritesInfo.getRoom(), favoritesInfo.getPeopleCount()));
        holder.booled.setText(String.format("已住%d晚", favoritesInfo.getBook()));

        // Hidden on every bind, because history rows have no distance to show.
        holder.distance.setVisibility(View.GONE);
    }


    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {
        @FindViewById(R.id.imageView)
        AsyncImageView imageView;
        @FindViewById(R.id.title)
        TextView titleView;
        @FindViewById(R.id.price)
        TextView priceView;
        @FindViewById(R.id.item_house_type)
        TextView houseType;
        @FindViewById(R.id.item_house_size)
        TextView houseSize;
        @FindViewById(R.id.item_house_booked)
        TextView booled;
        @FindViewById(R.id.item_house_distance)
        TextView distance;
        @FindViewById(R.id.item_house_comment_num)
        TextView comment;
        @FindViewById(R.id.item_house_stars)
        private ImageView starsIv;
    }
}
