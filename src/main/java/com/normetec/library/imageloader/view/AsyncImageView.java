/*
 * ImageView that starts a load through the ImageLoader singleton, shows a placeholder while it
 * runs and swaps in the result. Cache switches and drawables come from XML attributes or setters
 * and are read at each loadImage call, so setter changes affect only later loads. A non-default
 * imageShape installs an ImageProcessor that wraps the bitmap in a RoundedBitmapDrawable;
 * otherwise a plain BitmapDrawable is shown. The view keeps its last pending task so that a new
 * load cancels the old one.
 */
package com.normetec.library.imageloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normetec.library.R;
import com.normetec.library.imageloader.ImageLoadListener;
import com.normetec.library.imageloader.ImageLoadOptions;
import com.normetec.library.imageloader.ImageLoadSize;
import com.normetec.library.imageloader.ImageLoadTask;
import com.normetec.library.imageloader.ImageLoader;
import com.normetec.library.imageloader.ImageScaleType;

/**
 * 异步加载图片的 ImageView。属性 imageShape：normal(0)、round(1) 圆形、CORNER_RECTANGLE(2) 圆角矩形。
 */
public class AsyncImageView extends ImageView {
    private static final int SHAPE_NORMAL = 0;
    private static final int SHAPE_ROUND = 1;
    /**
     * Converted to pixels with the screen density when each bitmap is wrapped; e.g. density 3.0
     * gives an 18 px radius.
     */
    private static final float CORNER_RADIUS_DP = 6;

    private boolean memoryCacheEnable = true;
    private boolean diskCacheEnable = true;
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private ImageProcessor imageProcessor;
    /**
     * Last task started by this view; cleared by the callbacks and used only to cancel a stale
     * load.
     */
    private ImageLoadTask imageLoadTask;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        memoryCacheEnable = typedArray.getBoolean(R.styleable.AsyncImageView_isMemoryCacheEnable, true);
        diskCacheEnable = typedArray.getBoolean(R.styleable.AsyncImageView_isDiskCacheEnable, true);
        loadingDrawable = typedArray.getDrawable(R.styleable.AsyncImageView_loadingDrawable);
        loadFailedDrawable = typedArray.getDrawable(R.styleable.AsyncImageView_loadFailedDrawable);
        int shape = typedArray.getInt(R.styleable.AsyncImageView_imageShape, SHAPE_NORMAL);
        typedArray.recycle();
        // Any shape value other than 0 and 1 gets the rounded-corner rectangle, not only 2.
        if (shape != SHAPE_NORMAL) {
            final boolean round = shape == SHAPE_ROUND;
            imageProcessor = new ImageProcessor() {
                @Override
                public Drawable onProcessImage(ImageLoadListener.BitmapSource bitmapSource, Bitmap bitmap) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    if (round) {
                        drawable.setCircular(true);
                    } else {
                        drawable.setCornerRadius(CORNER_RADIUS_DP * getResources().getDisplayMetrics().density);
                    }
                    return drawable;
                }
            };
        }
    }

    public void setMemoryCacheEnable(boolean memoryCacheEnable) {
        this.memoryCacheEnable = memoryCacheEnable;
    }

    public void setDiskCacheEnable(boolean diskCacheEnable) {
        this.diskCacheEnable = diskCacheEnable;
    }

    public void setImageLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public void setImageLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    /**
     * 加载图片：filePath 存在就读本地文件，否则下载 url 并存为 filePath。
     * 先取消本 View 上一次未完成的加载（列表复用时不会显示错图）。
     */
    public void loadImage(String filePath, String url) {
        if (imageLoadTask != null) {
            imageLoadTask.cancel();
        }
        // A null placeholder clears the previous image while loading.
        setImageDrawable(loadingDrawable);
        ImageLoadOptions.Builder builder = new ImageLoadOptions.Builder(filePath, url);
        builder.setMemoryCacheEnable(memoryCacheEnable);
        builder.setDiskCacheEnable(diskCacheEnable);
        builder.setImageLoadSize(getLoadSize());
        // On a memory hit the listener runs inside this call, sets the field to null, and the
        // field is then overwritten with the returned, never-run task; cancelling it later is
        // harmless.
        imageLoadTask = ImageLoader.getInstance().loadImage(builder.build(), new ImageLoadListener() {
            @Override
            public void onLoadSuccessful(BitmapSource bitmapSource, Bitmap bitmap) {
                imageLoadTask = null;
                setImageDrawable(imageProcessor == null ? new BitmapDrawable(getResources(), bitmap)
                        : imageProcessor.onProcessImage(bitmapSource, bitmap));
            }

            @Override
            public void onLoadFailed(String reason) {
                imageLoadTask = null;
                // Without a failure drawable the placeholder stays visible.
                if (loadFailedDrawable != null) {
                    setImageDrawable(loadFailedDrawable);
                }
            }
        });
    }

    /**
     * 按 View 的尺寸（未布局时用布局参数，再没有就用屏幕尺寸）解码
     */
    private ImageLoadSize getLoadSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Fallback chain per axis: laid-out size, then a positive layout param, then the screen
        // size; MATCH_PARENT and WRAP_CONTENT are negative and so fall through to the screen.
        // Example: not yet laid out, width 300 px in params and height WRAP_CONTENT on a 1080x1920
        // screen gives 300x1920.
        int width = getWidth() > 0 ? getWidth() : lp != null && lp.width > 0 ? lp.width : dm.widthPixels;
        int height = getHeight() > 0 ? getHeight() : lp != null && lp.height > 0 ? lp.height : dm.heightPixels;
        // Always CENTER_CROP, so sampling keeps the bitmap at least as large as the view on both
        // axes.
        return new ImageLoadSize(width, height, ImageScaleType.CENTER_CROP);
    }
}
