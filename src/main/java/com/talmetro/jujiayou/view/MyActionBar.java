/*
 * Custom action bar with a status-bar strip, a left button, a title, right text and a right image
 * button. Which parts show is a bitmask held in function: setFunction sets each part's visibility
 * from its bit, and addFunction and removeFunction edit the stored mask. The constructor reads the
 * mab_* attributes, picks a background colour by user type, and can turn the right button into a
 * service button for type 1 users. Clicks are wired to method names given as strings through
 * InjectOnClickListener.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.InjectOnClickListener;
import com.normetec.library.viewinject.ViewInjecter;

public class MyActionBar extends RelativeLayout {
    /**
     * The bits are 1, 2, 4 and 8 for the left button, title, right text and right button; the
     * default mask is title plus left button, which is 3.
     */
    public static final int FUNCTION_LEFT_BTN = 1;
    public static final int FUNCTION_TITLE = 1 << 1;
    public static final int FUNCTION_RIGHT_TEXT = 1 << 2;
    public static final int FUNCTION_RIGHT_BTN = 1 << 3;
    @FindViewById(R.id.action_bar_title)
    private TextView titleView;
    @FindViewById(R.id.action_bar_left_btn)
    private ImageView leftBtn;
    @FindViewById(R.id.action_bar_right_btn)
    private ImageView rightBtn;
    @FindViewById(R.id.action_bar_status_bar)
    private View statusBar;
    @FindViewById(R.id.action_bar_right_text)
    private TextView rightText;

    private View rootView;
    /**
     * The current visibility mask; addFunction and removeFunction build on it, so later edits keep
     * the parts set earlier.
     */
    private int function;

    public MyActionBar(Context context) {
        this(context, null, 0);
    }

    public MyActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // rootView is kept because setActionBarBackground colours it rather than this layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_action_bar, this, false);
        addView(rootView);
        ViewInjecter.inject(this, rootView);
        //设置属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyActionBar);
        int defColor ;
        // In edit mode, such as a layout preview, the application's UserManager is not queried and
        // the default colour is used.
        if (isInEditMode()) {
            defColor = getResources().getColor(R.color.status_bar_background);
        } else {
            UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);
            // User type 1 gets status_bar_background and every other type gets the landlord
            // colour; an mab_bg_color attribute overrides both.
            if (userManager.getUser().getType() == 1) {
                defColor = getResources().getColor(R.color.status_bar_background);
            } else {
                defColor = getResources().getColor(R.color.status_bar_background_landlord);
            }
        }
        setActionBarBackground(typedArray.getColor(R.styleable.MyActionBar_mab_bg_color, defColor));
        //设置
        setTitle(typedArray.getString(R.styleable.MyActionBar_mab_title));
        //设置颜色
        defColor = getResources().getColor(R.color.white);
        // defColor is reassigned to white here and is reused for the right text colour below.
        setTitleColor(typedArray.getColor(R.styleable.MyActionBar_mab_title_color,defColor));
        //设置右边文本
        setRightText(typedArray.getString(R.styleable.MyActionBar_mab_right_text));
        //设置颜色
        setRightTextColor(typedArray.getColor(R.styleable.MyActionBar_mab_right_text_color,defColor));
        //设置右按钮图标资源
        setRightBtnImageDrawable(typedArray.getDrawable(R.styleable.MyActionBar_mab_right_img_src));
        //设置状态栏颜色
        setStatusBarColor(typedArray.getColor(R.styleable.MyActionBar_mab_status_color, 0));
        //设置左侧按钮图标资源
        Drawable leftImgSrc = typedArray.getDrawable(R.styleable.MyActionBar_mab_left_img_src);
        // Without mab_left_img_src, the left button uses ic_menu_back.
        if (leftImgSrc  == null) {
            leftImgSrc = getResources().getDrawable(R.drawable.ic_menu_back);
        }
        setLeftBtnImageDrawable(leftImgSrc);
        //设置状态
        showStatusBar(typedArray.getBoolean(R.styleable.MyActionBar_mab_status_enable, true));
        //设置模式
        int function = typedArray.getInt(R.styleable.MyActionBar_mab_function, FUNCTION_TITLE | FUNCTION_LEFT_BTN);
        // Applied before the service-phone block, so addFunction and removeFunction there adjust
        // the XML mask instead of being overwritten. Example: the default 3 plus the service
        // button gives 3 | 8 = 11, and removing the right text leaves 11 & ~4 = 11.
        setFunction(function);
        boolean ensure_service = typedArray.getBoolean(R.styleable.MyActionBar_mab_ensure_service_phone, false);
        if (!isInEditMode()) {
            UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);
            // The service button appears only for type 1 users. It replaces any right text and
            // calls a method named smsService on the context when tapped.
            if (ensure_service && userManager.getUserWithoutClone().getType() == 1) {
                addFunction(FUNCTION_RIGHT_BTN);
                removeFunction(FUNCTION_RIGHT_TEXT);
                setRightBtnImageDrawable(getResources().getDrawable(R.drawable.ic_service));
                setRightBtnOnClickListener(new InjectOnClickListener("smsService", context));
            }
        } else if (ensure_service) {
            // In edit mode the button is shown whenever mab_ensure_service_phone is set, with no
            // user check and no click listener, and the right text is not removed.
            addFunction(FUNCTION_RIGHT_BTN);
            setRightBtnImageDrawable(getResources().getDrawable(R.drawable.ic_service));
        }
        //回调
        String action = typedArray.getString(R.styleable.MyActionBar_mab_back_action);
        // Without mab_back_action, the left button calls onBackClick on the context.
        if (TextUtils.isEmpty(action)) {
            action = "onBackClick";
        }
        setLeftOnClickListener(new InjectOnClickListener(action, context));
        //1.标题
        action = typedArray.getString(R.styleable.MyActionBar_mab_title_action);
        // Title and right-text clicks get a listener only when their action attribute is set.
        if (!TextUtils.isEmpty(action)) {
            setTitleOnClickListener(new InjectOnClickListener(action, context));
        }
        //2.右边文本
        action = typedArray.getString(R.styleable.MyActionBar_mab_right_text_action);
        if (!TextUtils.isEmpty(action)) {
            setRightTextOnClickListener(new InjectOnClickListener(action, context));
        }
        //3.右按钮
        action = typedArray.getString(R.styleable.MyActionBar_mab_right_btn_action);
        // Set after the service button, so an mab_right_btn_action attribute takes over from
        // smsService.
        if (!TextUtils.isEmpty(action)) {
            setRightBtnOnClickListener(new InjectOnClickListener(action, context));
        }
        //回收
        typedArray.recycle();
    }

    /**
     * @param color设置状态栏颜色
     */
    public void setStatusBarColor(@ColorInt final int color) {
        // The constructor passes 0 when mab_status_color is absent, which is fully transparent.
        statusBar.setBackgroundColor(color);
    }

    /**
     * @param color 设置bar的背景色
     */
    public void setActionBarBackground(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }

    /**
     * @param title 设置标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * @param color 设置标题文本颜色
     */
    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * @param color 设置右边文本颜色
     */
    public void setRightTextColor(@ColorInt int color) {
        rightText.setTextColor(color);
    }

    /**
     * @param enable 是否显示状态栏
     */
    public void showStatusBar(boolean enable) {
        // GONE also removes the strip's space; its colour is kept and shows again when the strip
        // is re-enabled.
        statusBar.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * @param function 功能
     */
    public void setFunction(int function) {
        this.function = function;
        // Each part is checked against its own bit, so any mix of bits can be passed; higher bits
        // are ignored.
        leftBtn.setVisibility((function & FUNCTION_LEFT_BTN) == FUNCTION_LEFT_BTN ? VISIBLE : GONE);
        titleView.setVisibility((function & FUNCTION_TITLE) == FUNCTION_TITLE ? VISIBLE : GONE);
        rightText.setVisibility((function & FUNCTION_RIGHT_TEXT) == FUNCTION_RIGHT_TEXT ? VISIBLE : GONE);
        //是否需要动作按钮
        rightBtn.setVisibility((function & FUNCTION_RIGHT_BTN) == FUNCTION_RIGHT_BTN ? VISIBLE : GONE);
    }

    /**
     * @param function 增加功能
     */
    public void addFunction(int function) {
        // OR keeps bits that are already set unchanged, so adding the same part twice has no
        // further effect.
        setFunction(this.function | function);
    }

    /**
     * @param function 减少功能
     */
    public void removeFunction(int function) {
        // Clears only the given bits; removing a bit that is not set leaves the mask as it was.
        setFunction(this.function & ~function);
    }

    /**
     * @param listener 设置左按钮触发监听事
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * @param listener 设置右按钮触发监听事
     */
    public void setRightBtnOnClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    /**
     * @param listener 设置右文本监听
     */
    public void setRightTextOnClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * @param drawable 右按钮图标
     */
    public void setRightBtnImageDrawable(Drawable drawable) {
        rightBtn.setImageDrawable(drawable);
    }

    /**
     * @param drawable 左按钮图标
     */
    public void setLeftBtnImageDrawable(Drawable drawable) {
        leftBtn.setImageDrawable(drawable);
    }

    /**
     * @param text 设置右文本
     */
    public void setRightText(String text) {
        // The text is set regardless of the mask, but it shows only while FUNCTION_RIGHT_TEXT is
        // set.
        rightText.setText(text);
    }

    /**
     * @param listener 标题监听
     */
    public void setTitleOnClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }
}
