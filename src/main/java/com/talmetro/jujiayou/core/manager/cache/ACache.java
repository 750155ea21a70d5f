/*
 * Stores strings on disk under the app's cache directory, one file per key, with an optional
 * lifetime. get returns one shared instance per directory, so every caller of the same cache name
 * locks on the same object. Writes put an expiry header in front of the value; getAsString reads
 * the file, checks that header and deletes the file when it is expired or unreadable, so stale
 * entries are removed on read rather than by a sweep.
 */
package com.talmetro.jujiayou.core.manager.cache;

import android.content.Context;

import com.normetec.library.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个缓存是应用缓存目录下的一个文件夹，每个键一个文件，
 * 文件首行为过期时间（毫秒，0 表示永不过期），其后为值（UTF-8）
 */
public class ACache {
    /**
     * Keyed by absolute directory path; only touched inside the static synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        // An expiry of 0 marks the entry as never expiring.
        write(key, 0, value);
    }

    /**
     * @param saveTime 保存时间，秒
     */
    public void put(String key, String value, int saveTime) {
        // Seconds become an absolute time in milliseconds; 1000L keeps the multiply in long, e.g.
        // saveTime 86400 gives now + 86,400,000.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /**
     * @return 值；不存在或已过期时为 null
     */
    public synchronized String getAsString(String key) {
        File file = getFile(key);
        if (!file.isFile()) {
            return null;
        }
        String content;
        try {
            content = new String(readAll(file), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Only the first newline splits the header from the value, so a value with its own
        // newlines comes back whole.
        int lineEnd = content.indexOf('\n');
        long expireTime;
        try {
            // A file with no newline or a non-numeric header cannot be parsed, so it is deleted
            // and reported as absent.
            expireTime = Long.parseLong(content.substring(0, Math.max(lineEnd, 0)));
        } catch (NumberFormatException e) {
            file.delete();
            return null;
        }
        // e.g. with an expiry of 1000 and a current time of 1500 the entry is expired, so the file
        // is removed and null returned.
        if (expireTime != 0 && System.currentTimeMillis() > expireTime) {
            file.delete();
            return null;
        }
        return content.substring(lineEnd + 1);
    }

    public synchronized void remove(String key) {
        getFile(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private synchronized void write(String key, long expireTime, String value) {
        // Storing null removes the key instead of writing an entry.
        if (value == null) {
            remove(key);
            return;
        }
        // The folder is created on first write; clear() on a cache never written to gets null from
        // listFiles and does nothing.
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile(key));
            out.write((expireTime + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(out);
        }
    }

    private File getFile(String key) {
        // The file name is the key's hashCode in decimal; a null key throws NullPointerException.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            IOUtils.close(in);
        }
    }
}
