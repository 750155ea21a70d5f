/*
 * Wraps one image file path, and loads every image path the system media store lists on external
 * storage, most recently modified first.
 */
package com.normetec.library.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 系统相册中的一张图片
 */
public class ImageFile {
    private final String filePath;

    public ImageFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 查询系统媒体库中的全部图片，最新修改的在前；查询不到时返回空列表
     */
    public static ArrayList<ImageFile> getAllImage(Context context) {
        ArrayList<ImageFile> images = new ArrayList<ImageFile>();
        // Only the DATA column is projected, so index 0 below is the file path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query can return null, leaving the list empty; rows with a null path are skipped, and
        // the cursor is closed in finally even if reading throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        images.add(new ImageFile(path));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return images;
    }
}
