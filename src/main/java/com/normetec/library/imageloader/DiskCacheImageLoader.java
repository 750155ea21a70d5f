/*
 * Fetches image bytes over a URLConnection into a file and decodes files into bitmaps sampled down
 * toward a requested size. download() chooses between a persistent path and a temp file, writes
 * through a per-thread .part file and records persistent paths in cachedFiles. clear() deletes
 * exactly the recorded paths under the same lock. decode() is static and independent of that
 * state, so a caller downloads first and then decodes the returned file.
 */
package com.normetec.library.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.normetec.library.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

/**
 * 磁盘部分：把网络图片下载成缓存文件，按加载尺寸采样解码文件，清除自己写下的缓存文件。
 * 只删除自己下载的文件，调用方传来的本地图片（相册等）不会被删。
 */
public class DiskCacheImageLoader {

    /**
     * Called by ImageLoader.clear once the recorded files have been deleted; the call is posted to
     * the main thread.
     */
    public interface OnClearCacheListener {
        void onClearCacheFinish();
    }

    /**
     * Paths written with keep set during this object's life; guarded by synchronizing on the set
     * itself because downloads run on several pool threads.
     */
    private final Set<String> cachedFiles = new HashSet<>();

    /**
     * 下载 url；keep 时存到 filePath 作为磁盘缓存，否则存到临时文件（由调用方删除）
     */
    File download(String url, String filePath, boolean keep) throws IOException {
        // A null or empty filePath falls back to a temp file even when keep is true, and such a
        // file is not recorded for clear().
        boolean toCache = keep && filePath != null && filePath.length() > 0;
        File target = toCache ? new File(filePath) : File.createTempFile("image", ".tmp");
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // 先写到分片文件再改名，同一文件并发下载时不会读到一半的图
        File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        InputStream in = connection.getInputStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
        // On rename failure the partial file is removed and the caller gets an IOException instead
        // of a file.
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("rename failed: " + target);
        }
        if (toCache) {
            synchronized (cachedFiles) {
                cachedFiles.add(target.getPath());
            }
        }
        return target;
    }

    /**
     * 解码文件；有尺寸时按 2 的幂采样：CENTER_INSIDE 保证整图不小于能装进该尺寸的大小，其余保证铺满该尺寸
     */
    static Bitmap decode(File file, ImageLoadSize size) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size == null || size.width <= 0 || size.height <= 0) {
            return decode(file, options);
        }
        options.inJustDecodeBounds = true;
        decode(file, options);
        // The bounds-only pass found no readable dimensions, so the file is treated as not an
        // image and null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: a 4000x3000 file for 1000x1000 gives ratios 4 and 3; CENTER_CROP takes 3 and
        // the loop stops at sample 2 (2000x1500 still covers the target), while CENTER_INSIDE
        // takes 4 and reaches sample 4 (1000x750).
        float ratioX = (float) options.outWidth / size.width;
        float ratioY = (float) options.outHeight / size.height;
        float ratio = size.scaleType == ImageScaleType.CENTER_INSIDE ? Math.max(ratioX, ratioY) : Math.min(ratioX, ratioY);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 <= ratio) {
            options.inSampleSize *= 2;
        }
        return decode(file, options);
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 删除下载过的缓存文件（同步执行）
     */
    void clear() {
        synchronized (cachedFiles) {
            for (String path : cachedFiles) {
                new File(path).delete();
            }
            cachedFiles.clear();
        }
    }
}
