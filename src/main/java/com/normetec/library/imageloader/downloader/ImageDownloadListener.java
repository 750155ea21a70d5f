package com.normetec.library.imageloader.downloader;

/**
 * 下载监听
 */
public interface ImageDownloadListener {

    public static enum DownloadResult {
        SUCCESSFUL, FAILED, URL_EMPTY, FILE_EXISTS
    }

    /**
     * 进度变化监听
     * @param url           image url
     * @param progress      progress of task
     * @param fileSize      file size
     */
    void onProgressChange(String url, int progress, int fileSize);

    /**
     * 下载结束
     * @param url           downloading url
     * @param result        result
     */
    void onDownloadFinish(String url, DownloadResult result);
}
