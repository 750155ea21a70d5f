/*
 * Default DateMonthView adapter: it shows the day number centred in a TextView for dates in the
 * displayed month, and returns null for days of the neighbouring months, which leaves those cells
 * blank.
 */
package com.talmetro.jujiayou.view.date;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 普通日期代理
 */
public class NormalDateAdapter implements DateMonthViewAdapter {

    private Context context;
    public NormalDateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItem(int year,int month, int day, int weak,boolean isCurrentMoth, @Nullable View convertView, @NonNull ViewGroup parent) {

        TextView textView = null;
        // Days outside the month get null even when a convertView was passed, so DateMonthView
        // drops the old view.
        if(isCurrentMoth) {
            if(convertView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
            } else {
                // Reuse relies on convertView having come from this adapter, since it is cast to
                // TextView.
                textView = (TextView) convertView;
            }
            textView.setText(day+"");
        }
        return textView;
    }
}
