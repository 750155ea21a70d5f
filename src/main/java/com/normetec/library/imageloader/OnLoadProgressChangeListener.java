package com.normetec.library.imageloader;

/**
 * Callback that receives the current load progress together with its maximum value.
 */
public interface OnLoadProgressChangeListener {
    /**
     * 在网络加载的时候的进度
     *
     * @param progress
     * @param max
     */
    public void onLoadProgressChange(int progress, int max);
}
