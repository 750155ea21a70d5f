/*
 * Process-wide entry point that owns the memory cache, the download and decode helper, and a
 * three-thread pool shared by all loads. loadImage checks memory first and otherwise queues an
 * ImageLoadTask, which calls back into getMemoryCache, getDiskCacheImageLoader and postToMain.
 * clear() empties memory at once on the calling thread and deletes disk files on the pool.
 */
package com.normetec.library.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.normetec.library.imageloader.cache.BitmapLruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载器（单例）：内存缓存 -> 磁盘文件 -> 网络，解码在线程池中进行，回调在主线程
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Capacity is an eighth of the VM heap limit in bytes, matching sizeOf below; e.g. a 256 MB
     * limit allows about 32 MB of bitmaps. The min keeps the cast within int range.
     */
    private final BitmapLruCache memoryCache =
            new MemoryCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    private final DiskCacheImageLoader diskCacheImageLoader = new DiskCacheImageLoader();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 加载图片；内存缓存命中时立即在当前线程回调
     *
     * @return 任务，可 cancel()
     */
    public ImageLoadTask loadImage(ImageLoadOptions options, ImageLoadListener listener) {
        ImageLoadTask task = new ImageLoadTask(this, options, listener);
        Bitmap bitmap = options.memoryCacheEnable ? memoryCache.get(options.getKey()) : null;
        if (bitmap != null) {
            // On a hit the listener runs synchronously on the caller's thread before this method
            // returns, and the returned task is never executed, so cancelling it has no effect.
            listener.onLoadSuccessful(ImageLoadListener.BitmapSource.MEMORY_CACHE, bitmap);
        } else {
            executor.execute(task);
        }
        return task;
    }

    /**
     * 清空内存缓存和磁盘缓存，完成后在主线程回调
     */
    public void clear(final DiskCacheImageLoader.OnClearCacheListener listener) {
        // Memory entries are gone immediately; disk deletion waits for a free pool thread, so
        // loads already running may still write new cache files.
        memoryCache.clear();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                diskCacheImageLoader.clear();
                if (listener != null) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onClearCacheFinish();
                        }
                    });
                }
            }
        });
    }

    BitmapLruCache getMemoryCache() {
        return memoryCache;
    }

    DiskCacheImageLoader getDiskCacheImageLoader() {
        return diskCacheImageLoader;
    }

    void postToMain(Runnable runnable) {
        // A new Handler bound to the main Looper is created for each post.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 按字节计算大小的 LRU 内存缓存
     */
    private static class MemoryCache implements BitmapLruCache {
        private final LruCache<String, Bitmap> cache;

        MemoryCache(int maxSize) {
            cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entries are weighed in bytes, so the limit is a byte budget rather than an
                    // entry count.
                    return value.getByteCount();
                }
            };
        }

        @Override
        public Bitmap get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, Bitmap value) {
            cache.put(key, value);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }

        @Override
        public void clear() {
            cache.evictAll();
        }

        @Override
        public List<String> getAllKey() {
            return new ArrayList<>(cache.snapshot().keySet());
        }

        @Override
        public int getCurrentSize() {
            return cache.size();
        }

        @Override
        public int getMaxSize() {
            return cache.maxSize();
        }
    }
}
