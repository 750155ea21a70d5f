/*
 * Callback contract for one load: success carries the bitmap and where it came from, failure
 * carries a text reason, and SimpleImageLoadListener lets callers override just one of them.
 */
package com.normetec.library.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载监听，回调都在主线程
 */
public interface ImageLoadListener {

    /**
     * 图片来源
     */
    enum BitmapSource {
        MEMORY_CACHE, DISK_CACHE, NETWORK
    }

    void onLoadSuccessful(BitmapSource bitmapSource, Bitmap bitmap);

    void onLoadFailed(String reason);

    /**
     * 空实现，按需覆盖
     */
    class SimpleImageLoadListener implements ImageLoadListener {

        @Override
        public void onLoadSuccessful(BitmapSource bitmapSource, Bitmap bitmap) {
        }

        @Override
        public void onLoadFailed(String reason) {
        }
    }
}
