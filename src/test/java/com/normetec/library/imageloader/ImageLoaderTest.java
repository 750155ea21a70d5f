package com.normetec.library.imageloader;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cache rules of ImageLoader, with a local PNG fetched through a file: URL instead of the network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ImageLoadListener.BitmapSource source;
    private Bitmap bitmap;
    private String failure;
    private boolean cleared;

    @Test
    public void memoryThenDiskThenClear() throws Exception {
        File src = folder.newFile("src.png");
        FileOutputStream out = new FileOutputStream(src);
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File cacheFile = new File(folder.getRoot(), "cache/image_1");
        String url = src.toURI().toString();

        // first load: nothing cached, fetched from the url and written to the disk cache file
        load(cacheFile, url, true);
        assertEquals(ImageLoadListener.BitmapSource.NETWORK, source);
        assertEquals(4, bitmap.getWidth());
        assertTrue(cacheFile.isFile());

        // second load of the same key: memory-cache hit
        load(cacheFile, url, true);
        assertEquals(ImageLoadListener.BitmapSource.MEMORY_CACHE, source);

        // memory miss (memory cache off), source gone: falls to the disk cache file
        assertTrue(src.delete());
        load(cacheFile, url, false);
        assertEquals(ImageLoadListener.BitmapSource.DISK_CACHE, source);
        assertEquals(3, bitmap.getHeight());

        // clear empties both: the file is gone and the next load has nothing to hit
        ImageLoader.getInstance().clear(new DiskCacheImageLoader.OnClearCacheListener() {
            @Override
            public void onClearCacheFinish() {
                cleared = true;
            }
        });
        waitForMain(true);
        assertTrue(cleared);
        assertFalse(cacheFile.exists());
        load(cacheFile, url, true);
        assertEquals(null, source);
        assertNotNull(failure);
    }

    private void load(File cacheFile, String url, boolean memoryCache) throws InterruptedException {
        source = null;
        bitmap = null;
        failure = null;
        ImageLoadOptions.Builder builder = new ImageLoadOptions.Builder(cacheFile.getAbsolutePath(), url);
        builder.setMemoryCacheEnable(memoryCache);
        ImageLoader.getInstance().loadImage(builder.build(), new ImageLoadListener.SimpleImageLoadListener() {
            @Override
            public void onLoadSuccessful(ImageLoadListener.BitmapSource bitmapSource, Bitmap result) {
                source = bitmapSource;
                bitmap = result;
            }

            @Override
            public void onLoadFailed(String reason) {
                failure = reason;
            }
        });
        waitForMain(false);
    }

    /** Runs the main looper until a load or clear callback has arrived (10 s at most). */
    private void waitForMain(boolean clearing) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (clearing ? cleared : source != null || failure != null) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
