/*
 * ListView with a resizable header for pull-to-refresh and a footer for load-more. Touches grow
 * the header to half the downward finger travel while the list is at its top, and release then
 * either enters refreshing or collapses the header. The refreshing and loadingMore flags, shared
 * by the touch, scroll and public methods, keep the two from overlapping: loading more blocks the
 * pull gesture, and refreshing blocks load-more. Every header change ends in setHeaderHeight,
 * directly or through applyHeader.
 */
package com.normetec.library.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.normetec.library.R;

/**
 * 带下拉刷新头和"加载更多"尾的ListView。
 * 下拉超过头部高度后松手：显示刷新头并回调 OnPullRefreshListener；startPullRefresh 只显示刷新头，不回调。
 * 尾部在 setLoadMoreEnable(true) 时显示，滑到底部或点击尾部时回调 OnLoadMoreListener，
 * 直到 stopLoadMore；加载更多期间不能下拉，stopLoadMore 会重新允许下拉（setPullRefreshEnable(false) 到此为止）。
 */
public class PullRefreshView extends ListView {
    private static final int HEADER_HEIGHT_DP = 56;

    private final View headerContainer;
    private final View refreshIcon;
    private final View footerContent;
    private final int refreshHeight;
    /**
     * Last height applied to the header; a release refreshes only when it has reached
     * refreshHeight.
     */
    private int headerHeight;

    private OnPullRefreshListener onPullRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    private float downY;

    /**
     * Reads refreshing when it runs, not when it is posted, so a delayed call applies whatever
     * state is current at that time.
     */
    private final Runnable applyHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(refreshing ? refreshHeight : 0);
        }
    };

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 this is 112 px, so the finger must travel 224 px, because the header
        // follows half the travel.
        refreshHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.refresh_listview_header, this, false);
        headerContainer = header.findViewById(R.id.refresh_header_container);
        refreshIcon = header.findViewById(R.id.pull_refresh_icon);
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.refresh_listview_footer, this, false);
        // Only the footer's first child is hidden, so the footer row stays in the list and stays
        // clickable when load-more is off; startLoadMore then ignores the click.
        footerContent = ((ViewGroup) footer).getChildAt(0);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        setLoadMoreEnable(false);

        // Uses the list's single scroll-listener slot; a later setOnScrollListener call replaces
        // it, and scrolling then no longer triggers load-more.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter row, the footer, is on screen. Header and footer
                // count in totalItemCount, so an empty list also calls startLoadMore.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
    }

    public void setOnPullRefreshListener(OnPullRefreshListener onPullRefreshListener) {
        this.onPullRefreshListener = onPullRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 显示刷新头（不回调监听器）
     */
    public void startPullRefresh() {
        startPullRefresh(0);
    }

    /**
     * @param delayMillis 多少毫秒后显示刷新头，状态立即变为刷新中
     */
    public void startPullRefresh(int delayMillis) {
        // The flag changes now, so touch and load-more gating see it at once; only the header
        // waits for the delay.
        refreshing = true;
        applyHeaderLater(delayMillis);
    }

    public void stopPullRefresh() {
        stopPullRefresh(0);
    }

    /**
     * @param delayMillis 多少毫秒后收起刷新头，状态立即结束刷新
     */
    public void stopPullRefresh(int delayMillis) {
        refreshing = false;
        applyHeaderLater(delayMillis);
    }

    public void stopLoadMore() {
        loadingMore = false;
        pullRefreshEnable = true;
    }

    private void startLoadMore() {
        // loadingMore stays true until stopLoadMore, so repeated bottom scroll callbacks and
        // footer clicks reach the listener once per load.
        if (loadMoreEnable && !loadingMore && !refreshing && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    private void applyHeaderLater(int delayMillis) {
        // Any pending run is dropped first, so the latest start or stop call decides the header.
        removeCallbacks(applyHeader);
        if (delayMillis > 0) {
            postDelayed(applyHeader, delayMillis);
        } else {
            applyHeader.run();
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
        if (refreshing && height > 0) {
            // The null check keeps a spin that is already running from restarting each time the
            // height is set again.
            if (refreshIcon.getAnimation() == null) {
                RotateAnimation rotate = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(800);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                refreshIcon.startAnimation(rotate);
            }
        } else {
            refreshIcon.clearAnimation();
            // Outside refreshing, the icon turns with the pull at 360 × height / refreshHeight: 56
            // of 112 px gives 180 degrees, and a collapsed header gives 0.
            refreshIcon.setRotation(360f * height / refreshHeight);
        }
    }

    private boolean isAtTop() {
        // Position 0 is the header row; the list is at its top when that row is first and its top
        // is not above the padding.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded before children or onTouchEvent see the event, so the pull origin is kept
            // even when a child takes the down.
            downY = ev.getY();
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In any of these states the list behaves as a plain ListView.
        if (!pullRefreshEnable || refreshing || loadingMore || onPullRefreshListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull starts only at the top but continues once begun; returning true without
                // calling super keeps the list from scrolling while the header is dragged.
                if (dy > 0 && (pulling || isAtTop())) {
                    pulling = true;
                    setHeaderHeight((int) (dy / 2));
                    return true;
                }
                // Moving back above the down point collapses the header and hands later moves back
                // to scrolling.
                if (pulling) {
                    pulling = false;
                    setHeaderHeight(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // A cancel never refreshes. startPullRefresh(0) runs before the callback, so
                    // the listener already sees isRefreshing() true.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerHeight >= refreshHeight) {
                        startPullRefresh(0);
                        onPullRefreshListener.onPullDownRefresh(this);
                    } else {
                        setHeaderHeight(0);
                    }
                    // The list gets a cancel instead of this event, so it drops its own gesture
                    // state rather than acting on the release.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
