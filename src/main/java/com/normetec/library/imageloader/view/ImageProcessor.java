package com.normetec.library.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.normetec.library.imageloader.ImageLoadListener;

public interface ImageProcessor {

    /**
     * 对图片进行处理
     * @param bitmapSource  图片来源
     * @param bitmap        图片
     * @return              处理后的drawable
     */
    Drawable onProcessImage(ImageLoadListener.BitmapSource bitmapSource, Bitmap bitmap);
}
