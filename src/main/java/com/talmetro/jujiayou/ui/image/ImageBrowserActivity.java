/*
 * Full-screen pager that shows a list of images, starts at a given page and closes when a photo is
 * tapped. Callers pass either URLs, which become ImageBrowserInfo entries with cache file paths,
 * or entries they have already built. The intent carries the list serialized, onCreate hands it to
 * ImageBrowserAdapter, and the page-change callback keeps the title counter in step.
 */
package com.talmetro.jujiayou.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnPhotoTapListener {
    @FindViewById(R.id.image_chooser_action_bar)
    private MyActionBar actionBar;
    @FindViewById(R.id.image_chooser_viewpager)
    private ViewPager viewPager;
    private ImageBrowserAdapter adapter;
    private int currentSelect;

    /**
     * Each URL becomes an entry whose file path is that URL's image cache file.
     */
    public static void startActivity(Context context, List<String> data, int defaultPosition) {
        startActivity(context, ImageBrowserInfo.createFromUrlList(data), defaultPosition);
    }

    public static void startActivity(Context context, ArrayList<ImageBrowserInfo> data, int defaultPosition) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("defaultPosition", defaultPosition);
        // The list travels as a Serializable extra, which is why this overload takes ArrayList
        // rather than List.
        intent.putExtra("urls", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        ViewInjecter.inject(this);
        int defaultPosition = getIntent().getIntExtra("defaultPosition", 0);
        ArrayList<ImageBrowserInfo> data = (ArrayList<ImageBrowserInfo>) getIntent().getSerializableExtra("urls");
        adapter = new ImageBrowserAdapter(this, data);
        adapter.setOnPhotoTapListener(this);
        viewPager.setAdapter(adapter);
        // currentSelect is set before initTitle runs, so the first title already counts from the
        // default page.
        currentSelect = defaultPosition;
        viewPager.setCurrentItem(defaultPosition);
        viewPager.addOnPageChangeListener(this);
        initTitle();
    }

    private void initTitle() {
        String title;
        if (adapter.getCount() == 1) {
            title = "图片预览";
        } else {
            // Page numbers are shown 1-based, so index 2 of 5 images reads (3/5).
            title = String.format("图片预览(%d/%d)", currentSelect + 1, adapter.getCount());
        }
        actionBar.setTitle(title);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentSelect = position;
        initTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Any tap on the photo closes the browser.
        finish();
    }

}
