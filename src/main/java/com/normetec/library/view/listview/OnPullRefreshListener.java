/*
 * Refresh callback; the view passes itself so the handler can call stopPullRefresh.
 */
package com.normetec.library.view.listview;

/**
 * 用户下拉并松手触发刷新时回调
 */
public interface OnPullRefreshListener {
    void onPullDownRefresh(PullRefreshView pullRefreshView);
}
