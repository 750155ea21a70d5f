/*
 * Pager adapter that turns an array of drawable resource ids into pages: one center-cropped,
 * full-size ImageView per id, with the page count read from the array length.
 */
package com.normetec.library.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ViewPager适配器：每页一张图片资源，铺满页面
 */
public class DrawableListViewPager extends PagerAdapter {
    private final Context context;
    private final int[] drawableResIds;

    public DrawableListViewPager(Context context, int[] drawableResIds) {
        this.context = context;
        this.drawableResIds = drawableResIds;
    }

    @Override
    public int getCount() {
        return drawableResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(drawableResIds[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are not reused: a page the pager drops is removed here, and a new ImageView is
        // built if that page comes back.
        container.removeView((View) object);
    }
}
