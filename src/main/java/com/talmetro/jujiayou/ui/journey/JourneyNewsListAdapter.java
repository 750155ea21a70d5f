/*
 * Binds NewsInfo items to item_journey_news rows, each holding two layouts of which only one is
 * shown. The simple block has a thumbnail and a title; the detail block adds the item's age in
 * days and its view count. The activity sets isNoMore after each load so that the last row can
 * show a no-more footer.
 */
package com.talmetro.jujiayou.ui.journey;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.NewsInfo;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class JourneyNewsListAdapter extends SimpleBaseAdapter<NewsInfo, JourneyNewsListAdapter.ViewHolder> {

    /**
     * Set by the activity to true once the adapter holds at least the server's total; it is read
     * only when binding the last row.
     */
    private boolean isNoMore;

    public JourneyNewsListAdapter(Context context) {
        super(context);
    }

    public void setIsNoMore(boolean isNoMore) {
        this.isNoMore = isNoMore;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_journey_news;
    }

    @Override
    protected void bindView(ViewHolder holder, NewsInfo newsInfo, int position) {
        // Every fourth row, at positions 0, 4, 8 and so on, uses the simple layout; all other rows
        // use the detail layout.
        if (position % 4 == 0) {
            holder.simpleModeLl.setVisibility(View.VISIBLE);
            holder.detailModeLl.setVisibility(View.GONE);
            String url = Config.baseUrl + newsInfo.getCoverId();
            holder.simpleModeThumb.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(),
                    url);
            holder.simpleModeTitle.setText(newsInfo.getTitle());
        } else {
            holder.simpleModeLl.setVisibility(View.GONE);
            holder.detailModeLl.setVisibility(View.VISIBLE);
            holder.detailModeTitle.setText(newsInfo.getTitle());
            // createTime is in seconds. It is cast to long before being multiplied by 1000, so the
            // milliseconds are computed in long. The elapsed time is then divided by 86,400,000 ms
            // per day and truncated, so an item 3 days and 5 hours old shows 3.
            int days = (int) ((System.currentTimeMillis() - (long)(newsInfo.getCreateTime())*1000)/(1000*60*60*24));
            holder.detailModeDays.setText(days + "天前");
            holder.detailModeRead.setText(newsInfo.getView()+ "阅读");
            String url = Config.baseUrl + newsInfo.getCoverId();
            holder.detailModeThumb.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(),
                    url);
        }

        // Both branches set the footer, so a holder bound earlier to the last row does not carry
        // its footer over to another position.
        if (isNoMore && position == getCount() - 1) {
            holder.noMoreTv.setVisibility(View.VISIBLE);
        } else {
            holder.noMoreTv.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {
        @FindViewById(R.id.item_journey_news_simple_mode)
        private LinearLayout simpleModeLl;
        @FindViewById(R.id.item_journey_news_simple_mode_thumb)
        private AsyncImageView simpleModeThumb;
        @FindViewById(R.id.item_journey_news_simple_mode_title)
        private TextView simpleModeTitle;

        @FindViewById(R.id.item_journey_news_detail_mode)
        private LinearLayout detailModeLl;
        @FindViewById(R.id.item_journey_news_detail_mode_thumb)
        private AsyncImageView detailModeThumb;
        @FindViewById(R.id.item_journey_news_detail_mode_title)
        private TextView detailModeTitle;
        @FindViewById(R.id.item_journey_news_detail_mode_days)
        private TextView detailModeDays;
        @FindViewById(R.id.item_journey_news_detail_mode_read)
        private TextView detailModeRead;

        @FindViewById(R.id.item_journey_news_no_more)
        private TextView noMoreTv;
    }
}
