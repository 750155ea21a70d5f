/*
 * Binds FavoritesInfo rows into the shared house-item layout and lets the star icon remove a
 * favorite. A star click shows a progress dialog from the hosting BaseActivity and calls
 * FavoritesManager.removeFavorites. The result callback only dismisses the dialog and toasts a
 * failure. Rows leave the list only through removeFavById, which MyCollectionActivity calls from
 * its favorites-change listener.
 */
package com.talmetro.jujiayou.ui.me;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FavoritesInfo;
import com.talmetro.jujiayou.core.manager.FavoritesManager;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class MyCollectionAdapter extends SimpleBaseAdapter<FavoritesInfo, MyCollectionAdapter.ViewHolder> {

    private FavoritesManager favoritesManager;


    /**
     * The manager is taken from the application singleton, since this adapter has no injected
     * fields.
     */
    public MyCollectionAdapter(Context context) {
        super(context);
        favoritesManager = MyApplication.getInstance().getManager(FavoritesManager.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_house;
    }

    /**
     * Linear search by house id that removes only the first match. notifyDataSetChanged runs even
     * when nothing matched, which just redraws the same rows.
     */
    public void removeFavById(String favId) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getHouseId().equals(favId)) {
                dataList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();

    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {
        @FindViewById(R.id.imageView)
        AsyncImageView imageView;
        @FindViewById(R.id.price)
        TextView priceView;
        @FindViewById(R.id.title)
        TextView titleView;
        @FindViewById(R.id.item_house_distance)
        TextView distance;
        @FindViewById(R.id.item_house_stars)
        private ImageView starsIv;
        @FindViewById(R.id.item_house_booked)
        TextView booled;
        @FindViewById(R.id.item_house_type)
        TextView houseType;
        @FindViewById(R.id.item_house_size)
        TextView houseSize;
        @FindViewById(R.id.item_house_comment_num)
        TextView comment;

    }


    @Override
    protected void bindView(ViewHolder viewHolder, final FavoritesInfo favoritesInfo, int i) {
        // Row views are recycled, so every field is set on each bind. The star is always made
        // visible and the distance is always hidden.
        viewHolder.starsIv.setVisibility(View.VISIBLE);
        viewHolder.starsIv.setImageResource(R.drawable.ic_collection);
        String url = Config.baseUrl + favoritesInfo.getCoverId();
        viewHolder.imageView.loadImage(PathConfig.createImageCachePath(url), url);
        // %S upper-cases the formatted price text. The %d specifiers below need integral getter
        // results, or String.format throws.
        viewHolder.priceView.setText(String.format("¥ %S元/晚", favoritesInfo.getPrice()));
        viewHolder.titleView.setText(favoritesInfo.getTitle());
        viewHolder.comment.setText(String.format("%d条评论", favoritesInfo.getComment()));
        viewHolder.houseType.setText(favoritesInfo.getHouseType());
        viewHolder.houseSize.setText(String.format("%d居可住%d人", favoritesInfo.getRoom(), favoritesInfo.getPeopleCount()));
        viewHolder.booled.setText(String.format("已住%d晚", favoritesInfo.getBook()));
        viewHolder.distance.setVisibility(View.GONE);
        //设置收藏点击监听

        viewHolder.starsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be created with a BaseActivity context, as
                // MyCollectionActivity does.
                final BaseActivity baseActivity = (BaseActivity) context;
                final Dialog dialog = baseActivity.createProgressDialog("正在取消收藏,请稍候...");
                favoritesManager.removeFavorites(favoritesInfo.getHouseId(), new OnResultListener<Void>() {
                            @Override
                            public void onResult(int result, String msg, Void aVoid) {
                                dialog.dismiss();
                                // A result of 1 means success, matching the checks in the
                                // activities; any other code shows the returned message.
                                if (result != 1) {
                                    baseActivity.showToast(msg);
                                }
                            }
                        }
                );
            }
        });


    }
}
