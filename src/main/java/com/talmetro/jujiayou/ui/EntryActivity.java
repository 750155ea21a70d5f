/*
 * Shows a splash image fading in, then after a short delay either opens the main screen or, on
 * first launch, shows a swipeable guide instead. The delay runs through `handler`: `onCreate`
 * queues one message, and `handleMessage` reads a stored setting to choose the path. On the guide
 * path the setting is written true first, and a start button fades in as the user drags toward the
 * last of three pages. Leaving the activity clears any queued message, so a late message cannot
 * act on a destroyed screen.
 */
package com.talmetro.jujiayou.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.setting.SettingManager;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.normetec.library.view.DrawableListViewPager;
import com.normetec.library.view.ViewPagerIntroduction;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class EntryActivity extends BaseActivity {

    @FindViewById(R.id.guide_container)
    private View guideContainerView;

    @FindViewById(R.id.entry_bg)
    private ImageView entryBg;

    @FindViewById(R.id.guide_start)
    private View guideStartView;

    @FindViewById(R.id.guide_viewPager)
    private ViewPager viewPagerView;

    @FindViewById(R.id.guide_introduction)
    private ViewPagerIntroduction introductionView;

    @MyApplication.Manager
    SettingManager settingManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        ViewInjecter.inject(this);

        // The guide stays hidden until the handler decides which path to take.
        guideContainerView.setVisibility(View.GONE);
        ObjectAnimator.ofFloat(entryBg, "alpha", 0, 1).setDuration(1000).start();
        // Fires 500 ms after the one-second fade ends; `handleMessage` acts only on `what == 0`.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    protected void onDestroy() {
        // Without this, a message still queued after the activity is destroyed could start
        // MainActivity or touch its views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initGuideView() {
        // The start button stays invisible until the pager is dragged toward the last page.
        guideStartView.setAlpha(0);
        int[] imgResIds = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
        viewPagerView.setAdapter(new DrawableListViewPager(this, imgResIds));
        viewPagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float rate, int positionOffsetPixels) {
                logger.i("onPageScrolled, position = %d, positionOffset = %f", position, rate);
                // Position 1 with `rate` going from 0 to 1 means moving from the second page to
                // the third. Cubing the rate keeps the button faint until late in the drag: a rate
                // of 0.5 gives alpha 0.125.
                if (position == 1) {
                    guideStartView.setAlpha(rate * rate * rate);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the introduction indicator in step with the selected page.
                introductionView.select(position);
            }
        });
    }


    // Shows the guide pages on first launch, otherwise goes straight to the main screen
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // A missing setting falls back to `VALUE_FALSE`, so the first launch takes the
                // guide branch.
                String value = settingManager.getApplicationSetting("key_setting_showed_guide", SettingManager.VALUE_FALSE);
                if (value.equals(SettingManager.VALUE_FALSE)) {
                    // The flag is saved before the guide appears, so the guide is shown only once,
                    // even if the user leaves partway through it.
                    settingManager.putApplicationSetting("key_setting_showed_guide", SettingManager.VALUE_TRUE);
                    guideContainerView.setVisibility(View.VISIBLE);
                    entryBg.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(viewPagerView, "alpha", 0, 1).setDuration(2).start();
                    initGuideView();
                } else {
                    startMainActivity();
                }
            }
            return true;
        }
    });

    public void onStartClick(View view) {
        startMainActivity();
    }

    private void startMainActivity() {
        startActivity(MainActivity.class);
        // Finishing this activity keeps the back key from returning to the splash screen.
        finish();
    }
}
