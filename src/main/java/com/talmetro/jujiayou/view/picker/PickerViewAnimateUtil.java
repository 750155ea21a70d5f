/*
 * Maps a dialog gravity and direction to a slide animation resource id.
 */
package com.talmetro.jujiayou.view.picker;

import android.view.Gravity;

import com.talmetro.jujiayou.R;

/**
 * 动画工具类
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取进入、返回动画
     * @param gravity 位置
     * @param isInAnimation 是否为进入动画
     * @return 动画Id
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only Gravity.BOTTOM has animations; any other gravity falls through and returns INVALID,
        // which is -1.
        int resource = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                resource = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }
        return resource;
    }
}
