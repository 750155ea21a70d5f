/*
 * Supplies banner images from a list of relative paths, each prefixed with Config.baseUrl and
 * loaded through AsyncImageView with disk and memory caching. Click handling depends on the flag
 * given at construction: home banners open a web page built from the matching entry of urlList,
 * and other banners open an image browser over all banners starting at the clicked one. For home
 * banners, urlList must be filled through setJumpUrlList with an entry for every banner position
 * before a click.
 */
package com.talmetro.jujiayou.ui.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.Logger;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.ui.WebActivity;
import com.talmetro.jujiayou.ui.image.ImageBrowserActivity;
import com.normetec.library.imageloader.view.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseAdapter {
    /**
     * 广告Banner     网页跳转地址
     */
    public List<String> urlList = new ArrayList<>();
    protected Logger logger = new Logger("adapter_date_choice");
    /**
     * Holds the caller's list itself, so later changes to it show up here once the adapter is told
     * the data changed.
     */
    private List<String> banners;
    private Context context;
    /**
     * 首页Banner
     */
    private boolean isHomeBannner;
    private LayoutInflater inflater;

    public BannerAdapter(Context context, List<String> banners, boolean isHomeBannner) {
        this.context = context;
        this.banners = banners;
        this.isHomeBannner = isHomeBannner;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public String getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_banner, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind because a recycled view may now show a different
        // position.
        registerClickListener(viewHolder.asyncImageView, position);
        loadBannerThumb(banners.get(position), viewHolder.asyncImageView);
        return convertView;
    }

    public void setJumpUrlList(List<String> urlList) {
        // The paths are copied into the adapter's own list, replacing any earlier ones.
        this.urlList.clear();
        this.urlList.addAll(urlList);
    }

    private void registerClickListener(AsyncImageView asyncImageView, final int position) {
        asyncImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHomeBannner) {
                    // For example, clicking position 2 opens Config.baseUrl plus urlList.get(2); a
                    // shorter urlList throws IndexOutOfBoundsException.
                    String url = Config.baseUrl + urlList.get(position);
                    WebActivity.startWebViewActivity(context, url, "居家游");
                } else {
                    // Every banner becomes a full URL so the browser can page through all of them
                    // from the clicked one.
                    List<String> urls = new ArrayList<>();
                    for (String banner : BannerAdapter.this.banners) {
                        urls.add(Config.baseUrl + banner);
                    }
                    ImageBrowserActivity.startActivity(context, urls, position);
                }
            }
        });

    }

    private void loadBannerThumb(String filePath, AsyncImageView asyncImageView) {
        // The full URL is used both as the download address and to derive the cache file passed to
        // loadImage.
        filePath = Config.baseUrl + filePath;
        asyncImageView.setDiskCacheEnable(true);
        asyncImageView.setMemoryCacheEnable(true);
        asyncImageView.loadImage(PathConfig.createImageCacheFile(filePath).getAbsolutePath(), filePath);
    }

    private class ViewHolder {
        public AsyncImageView asyncImageView;

        public ViewHolder(View view) {
            asyncImageView = (AsyncImageView) view.findViewById(R.id.item_homepage_banner_aiv);
        }
    }
}
