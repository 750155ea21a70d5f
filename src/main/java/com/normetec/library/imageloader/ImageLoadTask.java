/*
 * Runs one load on a pool thread: a missing local file with a URL triggers a download, then
 * decoding, memory caching and a main-thread callback. The cancelled flag is checked before work
 * starts and again on the main thread just before the listener fires, so a cancel issued on the
 * main thread before the callback runs suppresses it.
 */
package com.normetec.library.imageloader;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * 一次加载任务，在后台线程执行：文件存在就从磁盘解码，否则先下载 url 再解码；结果在主线程回调。
 * cancel() 之后不再回调。
 */
public class ImageLoadTask implements Runnable {
    private final ImageLoader imageLoader;
    private final ImageLoadOptions options;
    private final ImageLoadListener listener;
    /**
     * Written by the caller's thread and read by the pool thread, hence volatile.
     */
    private volatile boolean cancelled;

    ImageLoadTask(ImageLoader imageLoader, ImageLoadOptions options, ImageLoadListener listener) {
        this.imageLoader = imageLoader;
        this.options = options;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        DiskCacheImageLoader diskCache = imageLoader.getDiskCacheImageLoader();
        // Stays DISK_CACHE for any existing local file, including files the loader never
        // downloaded.
        ImageLoadListener.BitmapSource source = ImageLoadListener.BitmapSource.DISK_CACHE;
        Bitmap bitmap = null;
        String reason;
        try {
            File file = options.hasFilePath() ? new File(options.filePath) : null;
            if ((file == null || !file.isFile()) && options.hasUrl()) {
                source = ImageLoadListener.BitmapSource.NETWORK;
                file = diskCache.download(options.url, options.filePath, options.diskCacheEnable);
                try {
                    bitmap = DiskCacheImageLoader.decode(file, options.imageLoadSize);
                } finally {
                    // Inside finally so the temp file is removed even when decoding throws.
                    if (!options.diskCacheEnable) {
                        file.delete();
                    }
                }
            } else if (file != null && file.isFile()) {
                bitmap = DiskCacheImageLoader.decode(file, options.imageLoadSize);
            }
            reason = bitmap == null ? "no image: " + options.filePath + " " + options.url : null;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            reason = e.toString();
        }
        // Cached even if the task was cancelled meanwhile, so a later load with the same key can
        // hit memory.
        if (bitmap != null && options.memoryCacheEnable) {
            imageLoader.getMemoryCache().put(options.getKey(), bitmap);
        }
        final ImageLoadListener.BitmapSource bitmapSource = source;
        final Bitmap result = bitmap;
        final String failReason = reason;
        imageLoader.postToMain(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (result != null) {
                    listener.onLoadSuccessful(bitmapSource, result);
                } else {
                    listener.onLoadFailed(failReason);
                }
            }
        });
    }
}
