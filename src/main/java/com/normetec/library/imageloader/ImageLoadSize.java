/*
 * Target width, height and scale type for sampled decoding; toString() forms part of the memory
 * cache key, so two sizes that print alike share cached bitmaps.
 */
package com.normetec.library.imageloader;

/**
 * 加载尺寸：解码时按此尺寸采样，避免把大图原样读进内存
 */
public class ImageLoadSize {
    public final int width;
    public final int height;
    public final ImageScaleType scaleType;

    public ImageLoadSize(int width, int height, ImageScaleType scaleType) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_" + scaleType;
    }
}
