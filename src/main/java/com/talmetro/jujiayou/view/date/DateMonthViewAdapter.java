/*
 * Callback that DateMonthView calls once per grid cell on each refresh, to get the view for one
 * date, with the cell's previous view offered for reuse.
 */
package com.talmetro.jujiayou.view.date;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public interface DateMonthViewAdapter {
    /**
     * @param day         天 从1号开始
     */
    View getItem(int year, int month, int day, @IntRange(from = 0, to = 6)int weak, boolean isCurrentMoth, @Nullable View convertView, @NonNull ViewGroup parent);
}
