/*
 * Immutable request description built through Builder, with both cache switches on by default;
 * ImageLoadTask reads the fields directly and ImageLoader uses getKey() for memory cache lookups
 * and stores.
 */
package com.normetec.library.imageloader;

/**
 * 一次加载的参数：filePath 是本地文件（本地图片或网络图片的磁盘缓存文件），url 是网络地址（可为空）
 */
public class ImageLoadOptions {
    final String filePath;
    final String url;
    final boolean memoryCacheEnable;
    final boolean diskCacheEnable;
    final ImageLoadSize imageLoadSize;

    private ImageLoadOptions(Builder builder) {
        filePath = builder.filePath;
        url = builder.url;
        memoryCacheEnable = builder.memoryCacheEnable;
        diskCacheEnable = builder.diskCacheEnable;
        imageLoadSize = builder.imageLoadSize;
    }

    /**
     * Null and the empty string both count as absent.
     */
    boolean hasFilePath() {
        return filePath != null && filePath.length() > 0;
    }

    boolean hasUrl() {
        return url != null && url.length() > 0;
    }

    /**
     * 内存缓存的key：文件（没有文件时用url）加上加载尺寸
     */
    String getKey() {
        // Example: file a.jpg with size 200x100 CENTER_CROP gives the key
        // "a.jpg@200x100_CENTER_CROP", so the same file at another size is cached separately; the
        // suffix comes from ImageLoadSize.toString.
        String key = hasFilePath() ? filePath : url;
        return imageLoadSize == null ? key : key + "@" + imageLoadSize;
    }

    public static class Builder {
        private String filePath;
        private String url;
        private boolean memoryCacheEnable = true;
        private boolean diskCacheEnable = true;
        private ImageLoadSize imageLoadSize;

        /**
         * Either argument may be null; ImageLoadTask then works from the other one.
         */
        public Builder(String filePath, String url) {
            this.filePath = filePath;
            this.url = url;
        }

        public void setMemoryCacheEnable(boolean memoryCacheEnable) {
            this.memoryCacheEnable = memoryCacheEnable;
        }

        /**
         * 关闭后网络图片只下载到临时文件，解码后删除，不写入 filePath
         */
        public void setDiskCacheEnable(boolean diskCacheEnable) {
            this.diskCacheEnable = diskCacheEnable;
        }

        public void setImageLoadSize(ImageLoadSize imageLoadSize) {
            this.imageLoadSize = imageLoadSize;
        }

        public ImageLoadOptions build() {
            return new ImageLoadOptions(this);
        }
    }
}
