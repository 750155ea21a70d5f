/*
 * Wraps a private ViewPager subclass that can refuse touch, and adapts a BannerAdapter's getView
 * into PagerAdapter pages. Auto-play is a Runnable posted on this view's message queue that
 * advances the page and then reposts itself unconditionally. Because of that, play() keeps
 * rescheduling until stop() removes the pending callback.
 */
package com.talmetro.jujiayou.ui.main.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An image pager whose pages are the views of a BannerAdapter. play(ms) turns the pages every ms
 * milliseconds, wrapping from the last page to the first, until stop(). setScanScroll(false) stops
 * swiping by hand.
 */
public class Banner extends FrameLayout {
    private final BannerViewPager viewPager;
    /**
     * Delay in milliseconds between page turns, set by play and read again on each run of
     * turnPage.
     */
    private int interval;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps back to page 0: with 4 pages, from page 3 it goes to (3+1)%4 =
                // 0. With 0 or 1 page nothing turns, but the runnable still reposts.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposting happens whether or not a page turned, so play continues across adapter
            // changes until stop.
            postDelayed(this, interval);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(final BannerAdapter adapter) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // No convertView is passed, so each page view is built fresh and is removed again
                // in destroyItem.
                View view = adapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    public void setScanScroll(boolean enable) {
        viewPager.scrollEnable = enable;
    }

    public void play(int intervalMs) {
        // Removing any pending turn first keeps two turnPage chains from running at once, which
        // would turn pages twice as often.
        stop();
        interval = intervalMs;
        postDelayed(turnPage, interval);
    }

    public void stop() {
        removeCallbacks(turnPage);
    }

    private static class BannerViewPager extends ViewPager {
        boolean scrollEnable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When disabled, both methods return false, so the pager neither intercepts nor
            // handles drags. The setCurrentItem calls from auto-play still move it.
            return scrollEnable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollEnable && super.onTouchEvent(ev);
        }
    }
}
