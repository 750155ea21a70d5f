/*
 * Lets the user choose a stay as a start and end day across two calendar months, this month and
 * the next. Both month views ask this activity for each day cell through getItem, which greys out
 * past days, highlights the chosen days and attaches the tap handler. A tap updates the start and
 * end dates through onItemClick and then resets the adapter on both views so they redraw with the
 * new selection. onSureClick returns both dates as strings once both are set.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.view.date.DateMonthView;
import com.talmetro.jujiayou.view.date.DateMonthViewAdapter;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.Calendar;

/**
 * 这是选择日期的页面
 */

public class DateChoiceActivity extends BaseActivity implements DateMonthViewAdapter {

    @FindViewById(R.id.date_choice_first)
    private DateMonthView firstDateMonthView;

    @FindViewById(R.id.date_choice_second)
    private DateMonthView secondDateMonthView;

    /**
     * Fixed when the screen opens and used to grey out and block days before it.
     */
    private YearMonthDay today;


    /**
     * Start day, null until the first tap and reset to null by a tap after both days are set.
     */
    private YearMonthDay formDate;

    /**
     * End day, set only when a tap falls on a day for which formDate.isFuture is true while a
     * start day already exists.
     */
    private YearMonthDay toDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_choice);
        ViewInjecter.inject(this);
        initDate();
    }


    private void initDate() {
        today = YearMonthDay.currentDate();
        Calendar calendar = Calendar.getInstance();
        int firstYear = calendar.get(Calendar.YEAR);
        // Calendar months run from 0, so 1 is added to give 1–12 for the month views.
        int firstMonth = calendar.get(Calendar.MONTH) + 1;

        int secondYear = firstYear;
        int secondMonth = firstMonth + 1;
        // Wraps the second month into the next year, e.g. December 2024 gives first view 2024/12
        // and second view 2025/1.
        if (secondMonth > 12) {
            secondMonth = 1;
            secondYear++;
        }

        firstDateMonthView.setYearAndMonth(firstYear, firstMonth);
        secondDateMonthView.setYearAndMonth(secondYear, secondMonth);

        firstDateMonthView.setAdapter(this);
        secondDateMonthView.setAdapter(this);
    }

    @Override
    public View getItem(final int year, final int month, final int day, @IntRange(from = 0, to = 6) int weak, boolean isCurrentMoth, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Stays null for days outside the shown month, so those cells are left empty.
        View mHolderView = null;
        //只显示在本月的方格中
        if (isCurrentMoth) {
            ViewHolder viewHolder = null;
            // A reused view without a holder tag is inflated again, so a null tag is never cast.
            if (convertView == null || convertView.getTag() == null) {

                convertView = LayoutInflater.from(this).inflate(R.layout.adapter_date_choice, parent, false);
                viewHolder = new ViewHolder();
                ViewInjecter.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            if (today.isToday(year, month, day)) {
                viewHolder.dateView.setText("今天");
            } else {
                viewHolder.dateView.setText(day + "");
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(year, month, day);


                    // Setting the adapter again is what makes both months redraw with the changed
                    // selection.
                    firstDateMonthView.setAdapter(DateChoiceActivity.this);
                    secondDateMonthView.setAdapter(DateChoiceActivity.this);
                }
            };

            // Days before today and days before the start day are both drawn grey on white.
            if (today.isPass(year, month, day) || (formDate != null && formDate.isPass(year, month, day))) {

                viewHolder.dateView.setTextColor(getResources().getColor(R.color.color_999999));
                viewHolder.dateView.setBackgroundColor(getResources().getColor(R.color.white));

                if (today.isPass(year, month, day)) {
                    // Days before today cannot be tapped; days only before the start day stay
                    // tappable, and tapping one makes it the new start day.
                    convertView.setOnClickListener(null);
                } else {
                    convertView.setOnClickListener(onClickListener);
                }
            } else {
                viewHolder.dateView.setTextColor(getResources().getColor(R.color.color_333333));

                // Selection colours are applied only to days that are not greyed out.
                bindBackground(viewHolder.dateView, year, month, day);

                convertView.setOnClickListener(onClickListener);
            }

            mHolderView = convertView;
        }
        return mHolderView;
    }


    private void bindBackground(TextView view, int year, int month, int day) {
        // With no start day, every day is drawn plain.
        if (formDate == null) {
            view.setBackgroundColor(getResources().getColor(R.color.white));
            view.setTextColor(getResources().getColor(R.color.color_333333));

        } else if (toDate == null) {
            // With only a start day, that single day is drawn orange.
            if (formDate.isToday(year, month, day)) {
                view.setBackgroundColor(getResources().getColor(R.color.date_orange));
                view.setTextColor(getResources().getColor(R.color.white));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
                view.setTextColor(getResources().getColor(R.color.color_333333));
            }
        } else {
            // With both days set, every day from the start through the end is orange and the rest
            // plain.
            if (formDate.isPass(year, month, day) || toDate.isFuture(year, month, day)) {
                view.setBackgroundColor(getResources().getColor(R.color.white));
                view.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.date_orange));
                view.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }


    public void onSureClick(View view) {

        // Both days must be chosen; each missing one gets its own prompt and the screen stays
        // open.
        if (formDate == null) {
            showToast("请选择入住时间");
        } else if (toDate == null) {
            showToast("请选择离开时间");
        } else {
            Intent intent = new Intent();
            // Dates go back as the strings produced by YearMonthDay.toString under the keys "from"
            // and "to".
            intent.putExtra("from", formDate.toString());
            intent.putExtra("to", toDate.toString());
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Three states: no start day, start only, start and end. A tap after a start day becomes the
     * end day when it is later, or else replaces the start day; a tap with both set clears both,
     * and the tapped day is not selected.
     */
    private void onItemClick(int year, int month, int day) {
        if (formDate == null) {
            formDate = new YearMonthDay(year, month, day);
        } else {
            if (toDate == null) {
                if (formDate.isFuture(year, month, day)) {
                    toDate = new YearMonthDay(year, month, day);
                } else {
                    formDate = new YearMonthDay(year, month, day);
                }
            } else {
                formDate = null;
                toDate = null;
            }
        }


    }


    class ViewHolder {

        @FindViewById(R.id.date_choice)
        TextView dateView;
    }
}
