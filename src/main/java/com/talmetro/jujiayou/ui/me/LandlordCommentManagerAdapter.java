/*
 * Binds each LandlordCommentInfo to a row of adapter_landlord_comment_manager: a notice naming the
 * house title, the address, and the house image. SimpleBaseAdapter gets a fresh ViewHolder from
 * onNewViewHolder and calls bindView for each row. The holder's three fields carry the
 * @FindViewById ids of the row's views.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.LandlordCommentInfo;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class LandlordCommentManagerAdapter extends SimpleBaseAdapter<LandlordCommentInfo, LandlordCommentManagerAdapter.ViewHolder>
{
    public LandlordCommentManagerAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.adapter_landlord_comment_manager;
    }

    @Override
    protected void bindView(ViewHolder vh, LandlordCommentInfo oItem, int position)
    {
        // The title is inserted into a fixed sentence saying the user's listing has a new comment
        // to look at.
        String title = String.format("您的房源 “%s” 有一条新的评论，快去查看吧！", oItem.getTitle());
        vh.titleView.setText(title);
        vh.addressView.setText(String.format("地址: %s", oItem.getAddress()));

        // The item's image path is relative and is prefixed with Config.baseUrl; the same URL also
        // gives the local cache path, and loadImage receives both.
        String url = Config.baseUrl + oItem.getImagePath();
        String path = PathConfig.createImageCachePath(url);
        vh.imageView.loadImage(path, url);
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder()
    {
        return new ViewHolder();
    }

    class ViewHolder
    {
        @FindViewById(R.id.comment_title)
        TextView titleView;
        @FindViewById(R.id.comment_address)
        TextView addressView;
        @FindViewById(R.id.comment_imageView)
        AsyncImageView imageView;
    }
}
