/*
 * Pager adapter that gives each page a zoomable PhotoView and loads its image asynchronously.
 * instantiateItem inflates a fresh page and shows a placeholder with the view disabled. It then
 * starts a load from the entry's file path and URL with both caches turned off, and the success
 * callback swaps in the bitmap and re-enables the view. The pager gets the page view itself as its
 * key object, which is why isViewFromObject compares by identity and destroyItem simply removes
 * the view.
 */
package com.talmetro.jujiayou.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Logger;
import com.normetec.library.imageloader.ImageLoadListener;
import com.normetec.library.imageloader.ImageLoadOptions;
import com.normetec.library.imageloader.ImageLoadSize;
import com.normetec.library.imageloader.ImageLoadTask;
import com.normetec.library.imageloader.ImageLoader;
import com.normetec.library.imageloader.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowserAdapter extends PagerAdapter {

    private Context context;
    private List<ImageBrowserInfo> data;
    private Logger logger = new Logger(this);
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Optional; it is attached only to pages created after it is set.
     */
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;

    public ImageBrowserAdapter(Context context, ArrayList<ImageBrowserInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_image_browser, container, false);
        final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.adapter_imageView);
        // The pending load task lives in the view's tag, so it can be cancelled before a new load
        // starts for this view.
        ImageLoadTask imageLoadTask = (ImageLoadTask) photoView.getTag();
        if (imageLoadTask != null) {
            imageLoadTask.cancel();
        }
        ImageBrowserInfo imageInfo = data.get(position);
        ImageLoadOptions.Builder builder = new ImageLoadOptions.Builder(imageInfo.filePath, imageInfo.url);
        // Neither the disk cache nor the memory cache is used, so every page creation loads the
        // image again.
        builder.setDiskCacheEnable(false);
        builder.setMemoryCacheEnable(false);
        // 按屏幕尺寸的两倍加载
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On a 1080x1920 screen this bounds the decoded bitmap at 2160x3840, scaled to fit inside
        // that box.
        int width = dm.widthPixels * 2;
        int height = dm.heightPixels * 2;
        builder.setImageLoadSize(new ImageLoadSize(width, height, ImageScaleType.CENTER_INSIDE));
        imageLoadTask = imageLoader.loadImage(builder.build(), new ImageLoadListener.SimpleImageLoadListener() {
            @Override
            public void onLoadFailed(String exception) {
                // A failed load is only logged; the placeholder stays and the view remains
                // disabled.
                logger.d("onLoadFailed(), reason = %s", exception);
            }

            @Override
            public void onLoadSuccessful(ImageLoadListener.BitmapSource bitmapSource, Bitmap bitmap) {
                photoView.setEnabled(true);
                // Clearing the tag marks the task as finished, so nothing is left to cancel.
                photoView.setTag(null);
                photoView.setImageBitmap(bitmap);
            }
        });
        // The view stays disabled until the real bitmap arrives, and the tag keeps the task so it
        // can be cancelled.
        photoView.setEnabled(false);
        photoView.setImageResource(R.drawable.ic_default_slide);
        photoView.setTag(imageLoadTask);
        if (onPhotoTapListener != null) {
            photoView.setOnPhotoTapListener(onPhotoTapListener);
        }
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }
}
