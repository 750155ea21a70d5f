package com.normetec.library.imageloader.cache;

import android.graphics.Bitmap;

import java.util.List;

/**
 * LRU图片缓存
 */
public interface BitmapLruCache {

    /**
     * 查看缓存
     */
    Bitmap get(String key);

    /**
     * 放入缓存
     */
    void put(String key, Bitmap value);

    /**
     * 从缓存中移除
     */
    void remove(String key);

    /**
     * 清除缓存
     */
    void clear();

    /**
     * 返回key列表
     */
    List<String> getAllKey();

    /**
     * 获取当前大小
     * @return 缓存大小的字节数
     */
    int getCurrentSize();

    /**
     * 获取最大大小
     *
     * @return 缓存最大大小
     */
    int getMaxSize();
}
