/*
 * Titled input row with its own hint label. It inflates view_me_edit, binds the title, the
 * EditText and the hint TextView, and reads the mei_edit_* attributes. Those set the title, text,
 * enabled state, hint, length limit, input type and gravity. A TextWatcher keeps the hint label
 * visible only while the input is empty. Callers read and write the content through getText and
 * setText, or use getEditText to reach the EditText itself.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class MeEditItem extends FrameLayout {
    /**
     * Input kinds are separate bits (1, 2, 4 and 8), but setInputType tests for equality, so only
     * one kind applies at a time and a combined value such as 3 matches none.
     */
    public final static int INPUT_TYPE_TEXT = 1;
    public final static int INPUT_TYPE_INT = 2;
    public final static int INPUT_TYPE_FLOAT = 4;
    public final static int INPUT_TYPE_PWD = 8;
    @FindViewById(R.id.view_me_edit_title)
    private TextView titleTv;
    @FindViewById(R.id.view_me_edit_input)
    private EditText inputEt;
    @FindViewById(R.id.view_me_edit_hint)
    private TextView hintView;

    public MeEditItem(Context context) {
        this(context, null);
    }

    public MeEditItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeEditItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //1。将父控件的布局文件通过View实例得到一个root对象
        View root = LayoutInflater.from(context).inflate(R.layout.view_me_edit, this, false);
        //2. 将该root对象添加到本view中
        addView(root);
        //3.注入
        ViewInjecter.inject(this, root);
        // Registered before setText below, so the text from XML already decides the hint's
        // visibility when the view is first shown.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the hint's space in the layout while text is
                // present.
                if (s == null || s.length() == 0) {
                    hintView.setVisibility(VISIBLE);
                } else {
                    hintView.setVisibility(INVISIBLE);
                }
            }
        });
        //4.获取style属性对象
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeEditItem);
        //5.设置title
        int defTitleColor = getResources().getColor(R.color.color_333333);
        // A missing title attribute yields null, which shows an empty title; the title colour
        // falls back to color_333333.
        setTitleText(typedArray.getString(R.styleable.MeEditItem_mei_edit_title));
        setTitleColor(typedArray.getColor(R.styleable.MeEditItem_mei_edit_title_color, defTitleColor));

        //6.设置text
        setText(typedArray.getString(R.styleable.MeEditItem_mei_edit_text));

        //7.设置editEnable
        setEditEnable(typedArray.getBoolean(R.styleable.MeEditItem_mei_edit_enable, true));
        //7. 设置hint
        int defHintColor = getResources().getColor(R.color.color_999999);
        setHintText(typedArray.getString(R.styleable.MeEditItem_mei_edit_hint));
        // The hint colour falls back to color_999999 when the attribute is absent.
        setHintTextColor(typedArray.getColor(R.styleable.MeEditItem_mei_edit_hint_color, defHintColor));
        //8.设置最大长度
        setMaxLength(typedArray.getInt(R.styleable.MeEditItem_mei_edit_maxLength, 1000));
        //9.设置inputType
        @InputType int type = typedArray.getInt(R.styleable.MeEditItem_mei_edit_inputType, 0);
        // The attribute defaults to 0, which matches none of the input kinds, so setInputType then
        // leaves the EditText's layout-defined input type unchanged.
        setInputType(type);
        //10.设置gravity
        if (typedArray.getBoolean(R.styleable.MeEditItem_mei_edit_multi_enable, false)) {
            // Applied only when mei_edit_multi_enable is true; otherwise both views keep the
            // layout's gravity. Input and hint are aligned together so that the hint sits where
            // typing starts.
            inputEt.setGravity(Gravity.START);
            hintView.setGravity(Gravity.START);
        }
        //10. 回收typedArray
        typedArray.recycle();
    }

    public EditText getEditText() {
        return inputEt;
    }

    public void setTitleText(String string) {
        titleTv.setText(string);
    }

    /**
     * @param color 要设置的颜色
     */
    public void setTitleColor(@ColorInt int color) {
        titleTv.setTextColor(color);
    }

    /**
     * @param b 否可以编辑
     */
    public void setEditEnable(boolean b) {
        // Clickable and enabled are set together, so passing false both blocks editing and stops
        // the field from taking clicks.
        inputEt.setClickable(b);
        inputEt.setEnabled(b);
    }

    /**
     * @return 获取内容
     */
    public String getText() {
        // Returns the current content as a String, which is empty rather than null when nothing
        // has been entered.
        return inputEt.getText().toString();
    }

    public void setText(String string) {
        // Goes through the watcher, so setting empty text shows the hint and setting non-empty
        // text hides it.
        inputEt.setText(string);
    }

    /**
     * @param string 设置hint
     */
    public void setHintText(String string) {
        hintView.setText(string);
    }

    /**
     * @param color 设置hintColor
     */
    public void setHintTextColor(@ColorInt int color) {
        hintView.setTextColor(color);
    }

    /**
     * @param type 设置InputType
     */
    public void setInputType(@MeEditItem.InputType int type) {
        if (type == INPUT_TYPE_TEXT) {
            inputEt.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        } else if (type == INPUT_TYPE_FLOAT) {
            // Decimal input is the number class plus the decimal flag; INPUT_TYPE_INT below omits
            // the flag.
            inputEt.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (type == INPUT_TYPE_INT) {
            inputEt.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        } else if (type == INPUT_TYPE_PWD) {
            // Password input is the text class with the password variation.
            inputEt.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void setMaxLength(@IntRange(from = 1, to = 1000) int maxLength) {
        // Replaces any existing filters with a single length filter; with the constructor's
        // default of 1000, up to 1000 characters are accepted.
        inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Limits annotated ints to the four input kinds for lint checks; values read from XML are not
     * checked by it.
     */
    @IntDef({INPUT_TYPE_TEXT, INPUT_TYPE_INT, INPUT_TYPE_FLOAT, INPUT_TYPE_PWD})
    public @interface InputType {
    }
}
