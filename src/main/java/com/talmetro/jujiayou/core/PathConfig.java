/*
 * Defines the app's storage layout: a home folder on external storage with temp and image
 * subfolders, plus the internal cache directory. onAppStart empties and recreates temp on each
 * launch.
 */
package com.talmetro.jujiayou.core;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class PathConfig {

    public static File getHomeFile() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        return new File(externalStorageDirectory, "JuJiaYou");
    }

    public static File getCacheFile() {
        return MyApplication.getInstance().getCacheDir();
    }

    public static File getTempFile() {
        return new File(getHomeFile(), "temp");
    }

    public static void onAppStart() {
        File tempFile = getTempFile();
        // Wipes old temp content before recreating it; the .nomedia file keeps media scanners out.
        deleteFile(tempFile);
        tempFile.mkdirs();
        File file = new File(tempFile, ".nomedia");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            // Children go first because only an empty directory can be deleted; listFiles is null
            // for a missing path or read error.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
            file.delete();
        }
    }

    public static File getImageCacheHomeFile() {
        return new File(getHomeFile(), "image");
    }

    public static File createImageCacheFile(String url) {
        String fileName = "" + url.hashCode();
        // A negative hash loses its minus sign, so -42 becomes "_42".
        fileName = fileName.replace("-", "_");
        return new File(getImageCacheHomeFile(), fileName);
    }

    public static String createImageCachePath(String url) {
        return createImageCacheFile(url).getAbsolutePath();
    }
}
