/*
 * A form row made of a title, an EditText and a unit label, configured from the RuleItem XML
 * attributes. The constructor inflates the row, injects the three views, then applies the title,
 * hint, unit, initial text, maximum length and input kind. Callers read the typed text with
 * getInputText or reach the EditText directly through getEditText.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 带特定格式的输入框
 */
public class RuleItem extends FrameLayout {
    /**
     * These are distinct bit values, but setInputType compares by equality. So only one can apply
     * at a time, and a combined value changes nothing.
     */
    public static final int INPUT_TYPE_TEXT = 0x01;
    public static final int INPUT_TYPE_INT = 0x02;
    public static final int INPUT_TYPE_FLOAT = 0x04;
    public static final int INPUT_TYPE_PWD = 0x08;

    @FindViewById(R.id.rule_item_title)
    private TextView titleTv;

    @FindViewById(R.id.rule_item_input)
    private EditText inputEt;

    @FindViewById(R.id.rule_item_unit)
    private TextView unitTv;

    public RuleItem(Context context) {
        this(context, null);
    }

    public RuleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RuleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as parent without attaching lets the layout root's layout_ attributes
        // become its parameters, which addView then uses.
        View v = LayoutInflater.from(context).inflate(R.layout.view_rule_item, this, false);
        addView(v);

        ViewInjecter.inject(this, v);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RuleItem);
        setTitleText(typedArray.getString(0));
        setInputHint(typedArray.getString(1));
        setUnitText(typedArray.getString(2));
        setContentText(typedArray.getString(3));
        // Length defaults to 1000 characters. The input kind defaults to 0, which matches none of
        // the constants, so the EditText keeps the input type from its layout.
        setMaxLength(typedArray.getInt(4, 1000));
        int inputType = typedArray.getInt(5, 0);
        setInputType(inputType);
        typedArray.recycle();
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    public void setInputHint(String inputHint) {
        inputEt.setHint(inputHint);
    }

    /**
     * Sets the field's actual text, not its hint.
     */
    public void setContentText(String inputHint) {
        inputEt.setText(inputHint);
    }

    public void setUnitText(String unitText) {
        unitTv.setText(unitText);
    }

    public String getInputText() {
        return inputEt.getText().toString();
    }

    public EditText getEditText() {
        return inputEt;
    }

    public void setInputType(@InputType int inputType) {
        if (inputType == INPUT_TYPE_TEXT) {
            inputEt.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        } else if (inputType == INPUT_TYPE_FLOAT) {
            inputEt.setInputType(android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL | android.text.InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == INPUT_TYPE_INT) {
            inputEt.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == INPUT_TYPE_PWD) {
            // The password variation masks the typed characters.
            inputEt.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Lets lint flag int arguments to setInputType that are not one of the four constants; it has
     * no effect at run time.
     */
    @IntDef(value = {
            INPUT_TYPE_TEXT, INPUT_TYPE_INT, INPUT_TYPE_FLOAT, INPUT_TYPE_PWD
    })
    public @interface InputType {
    }


    /**
     * 设置输入最大长度
     *
     * @param maxLength 长度  1-1000
     */
    public void setMaxLength(@IntRange(from = 1, to = 1000) int maxLength) {
        // Replaces every filter already on the EditText with this single length filter.
        inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }


}
