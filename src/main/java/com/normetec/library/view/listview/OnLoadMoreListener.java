/*
 * Load-more callback; the view passes itself so the handler can call stopLoadMore.
 */
package com.normetec.library.view.listview;

/**
 * 列表滑到底部（或点击底部的"加载更多"）时回调
 */
public interface OnLoadMoreListener {
    void onLoadMore(PullRefreshView pullRefreshView);
}
