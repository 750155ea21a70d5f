/*
 * Binds each SlideInfo to an item_slide_list row, showing its name and loading its picture from
 * the server.
 */
package com.talmetro.jujiayou.ui.journey;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.SlideInfo;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class JourneyListAdapter extends SimpleBaseAdapter<SlideInfo, JourneyListAdapter.ViewHolder>{


    public JourneyListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_slide_list;
    }

    @Override
    protected void bindView(ViewHolder holder, SlideInfo slideInfo, int position) {
        holder.nameTv.setText(slideInfo.getName());

        // The item's path is relative, so it is prefixed with Config.baseUrl; loadImage gets a
        // cache-file path built from that full URL, plus the URL itself.
        String url = Config.baseUrl + slideInfo.getPath();
        holder.imageAiv.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(),
                url);
    }

    @NonNull
    @Override
    protected JourneyListAdapter.ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    public class ViewHolder {
        @FindViewById(R.id.item_slide_list_aiv)
        AsyncImageView imageAiv;
        @FindViewById(R.id.item_slide_name_tv)
        TextView nameTv;
    }
}
