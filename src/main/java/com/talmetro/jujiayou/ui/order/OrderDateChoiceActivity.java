/*
 * Lets the user pick a check-in and check-out date across the current and next month, then returns
 * them with RESULT_OK. Both month views use this activity as their adapter: getItem draws every
 * day cell from the availability list and the current selection, and each cell click runs
 * onItemClick and then re-sets both adapters so every cell is redrawn. While only a check-in date
 * is chosen, drawing also records minBreakPoint, the earliest unavailable day found after
 * check-in, which limits how far the stay can extend. The value is built as a side effect of
 * rendering, so it depends on those cells having been drawn, and onItemClick clears it whenever a
 * new check-in date is set.
 */
package com.talmetro.jujiayou.ui.order;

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
import com.talmetro.jujiayou.core.http.modol.HouseDateInfo;
import com.talmetro.jujiayou.view.date.DateMonthView;
import com.talmetro.jujiayou.view.date.DateMonthViewAdapter;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.Calendar;
import java.util.List;

public class OrderDateChoiceActivity extends BaseActivity implements DateMonthViewAdapter {
    /**
     * Set in initDate and used to grey out days before it and label the current day.
     */
    private YearMonthDay today;
    //入住时间
    private YearMonthDay formDate;
    //离店时间
    private YearMonthDay toDate;
    //最近的断点，value为空代表断点不存在
    private YearMonthDay minBreakPoint;

    /**
     * Availability and price per day; it must be passed as "house_info" because canSelect and
     * getPrise iterate it without a null check.
     */
    private List<HouseDateInfo> list;

    @FindViewById(R.id.date_choice_first)
    private DateMonthView firstDateMonthView;

    @FindViewById(R.id.date_choice_second)
    private DateMonthView secondDateMonthView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_date_choice);
        ViewInjecter.inject(this);
        // Either date may arrive as a previously chosen value, so the calendar can open with a
        // selection already shown.
        formDate = (YearMonthDay) getIntent().getSerializableExtra("from");
        toDate = (YearMonthDay) getIntent().getSerializableExtra("to");
        list = (List<HouseDateInfo>) getIntent().getSerializableExtra("house_info");

        initDate();
    }

    /**
     * A result is returned only once both dates are set; otherwise a toast asks for the missing
     * one and the screen stays open.
     */
    public void onSureClick(View view) {
        if (formDate == null) {
            showToast("请选择入住时间");
        } else if (toDate == null) {
            showToast("请选择离开时间");
        } else {
            Intent intent = new Intent();
            intent.putExtra("from", formDate);
            intent.putExtra("to", toDate);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initDate() {
        today = YearMonthDay.currentDate();
        Calendar calendar = Calendar.getInstance();
        int year1 = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month the views expect.
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int year2 = year1, month2 = month1 + 1;
        // Wraps past December: when the current month is 12, the second view shows month 1 of the
        // following year.
        if (month2 > 12) {
            month2 = 1;
            year2++;
        }
        firstDateMonthView.setYearAndMonth(year1, month1);
        secondDateMonthView.setYearAndMonth(year2, month2);
        // Setting the adapter draws the cells, so this follows setYearAndMonth.
        firstDateMonthView.setAdapter(this);
        secondDateMonthView.setAdapter(this);
    }

    @Override
    public View getItem(final int year, final int month, final int day, @IntRange(from = 0, to = 6) int weak, boolean isCurrentMoth, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Days that belong to the neighbouring month get no cell.
        if (!isCurrentMoth) {
            return null;
        }

        ViewHolder viewHolder;
        // A recycled view without a ViewHolder tag is treated like a missing one and a fresh cell
        // is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.adapter_order_date_choice, parent, false);
            viewHolder = new ViewHolder();
            ViewInjecter.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Days before today are greyed, show no price and have their click listener removed, so a
        // recycled cell cannot keep a listener from an earlier date.
        if (today.isPass(year, month, day)) {
            //过去的天背景为白色
            viewHolder.bgView.setBackgroundColor(getResColor(R.color.white));
            //文字为灰色
            viewHolder.dateView.setTextColor(getResColor(R.color.color_999999));
            viewHolder.priceView.setTextColor(getResColor(R.color.color_999999));
            viewHolder.priceView.setText("");
            viewHolder.dateView.setText(day + "");
            convertView.setOnClickListener(null);
        } else {
            if (today.isToday(year, month, day)) {
                //如果是今天文字为今天
                viewHolder.dateView.setText("今天");
            } else {
                viewHolder.dateView.setText(day + "");
            }
            viewHolder.priceView.setText(getPrise(year, month, day));
            // Every day from today onward is clickable, including booked ones; onItemClick decides
            // whether the click changes the selection.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(year, month, day);
                    firstDateMonthView.setAdapter(OrderDateChoiceActivity.this);
                    secondDateMonthView.setAdapter(OrderDateChoiceActivity.this);
                }
            });

            // With both dates chosen, days from check-in through check-out inclusive are orange
            // and all others grey.
            if (formDate != null && toDate != null) {//全部选择
                if (formDate.isPass(year, month, day) || toDate.isFuture(year, month, day)) {
                    viewHolder.bgView.setBackgroundColor(getResColor(R.color.white));
                    viewHolder.dateView.setTextColor(getResColor(R.color.color_999999));
                    viewHolder.priceView.setTextColor(getResColor(R.color.color_999999));
                } else {
                    viewHolder.bgView.setBackgroundColor(getResColor(R.color.date_orange));
                    viewHolder.dateView.setTextColor(getResColor(R.color.white));
                    viewHolder.priceView.setTextColor(getResColor(R.color.white));
                }
            } else if (formDate != null) {//选择开始时间
                if (formDate.isPass(year, month, day)) {
                    //过去的日子
                    viewHolder.bgView.setBackgroundColor(getResColor(R.color.white));
                    viewHolder.dateView.setTextColor(getResColor(R.color.color_999999));
                    viewHolder.priceView.setTextColor(getResColor(R.color.color_999999));
                } else if (formDate.isToday(year, month, day)) {
                    //已选入住日期
                    viewHolder.bgView.setBackgroundColor(getResColor(R.color.date_orange));
                    viewHolder.dateView.setTextColor(getResColor(R.color.white));
                    viewHolder.priceView.setTextColor(getResColor(R.color.white));
                } else {
                    boolean canSelect = canSelect(year, month, day);
                    if (!canSelect) {
                        //过去或者已定
                        if (minBreakPoint == null || minBreakPoint.isPass(year, month, day)) {
                            minBreakPoint = new YearMonthDay(year, month, day);
                        }
                        viewHolder.bgView.setBackgroundColor(getResColor(R.color.white));
                        viewHolder.dateView.setTextColor(getResColor(R.color.color_999999));
                        viewHolder.priceView.setTextColor(getResColor(R.color.color_999999));
                    } else {
                        //有空
                        //断点及之后的日子不可选
                        if (minBreakPoint != null && !minBreakPoint.isPass(year, month, day)) {
                            viewHolder.bgView.setBackgroundColor(getResColor(R.color.white));
                            viewHolder.dateView.setTextColor(getResColor(R.color.color_999999));
                            viewHolder.priceView.setTextColor(getResColor(R.color.color_999999));
                        } else {
                            viewHolder.bgView.setBackgroundColor(getResColor(R.color.white));
                            viewHolder.dateView.setTextColor(getResColor(R.color.color_333333));
                            viewHolder.priceView.setTextColor(getResColor(R.color.color_333333));
                        }
                    }
                }
            } else { //什么都没选中
                // With nothing selected, colour only reflects whether the day has free count in
                // the list.
                boolean canSelect = canSelect(year, month, day);
                if (canSelect) {
                    viewHolder.bgView.setBackgroundColor(getResColor(R.color.white));
                    viewHolder.dateView.setTextColor(getResColor(R.color.color_333333));
                    viewHolder.priceView.setTextColor(getResColor(R.color.color_333333));
                } else {
                    viewHolder.bgView.setBackgroundColor(getResColor(R.color.white));
                    viewHolder.dateView.setTextColor(getResColor(R.color.color_999999));
                    viewHolder.priceView.setTextColor(getResColor(R.color.color_999999));
                }
            }
        }

        return convertView;
    }


    class ViewHolder {
        @FindViewById(R.id.background)
        View bgView;
        @FindViewById(R.id.date)
        TextView dateView;
        @FindViewById(R.id.prise)
        TextView priceView;
    }

    /**
     * A day absent from the list counts as unavailable; the first matching entry decides, so a
     * duplicate entry for the same day is ignored.
     */
    private boolean canSelect(int year, int month, int day) {
        boolean canSelect = false;
        for (HouseDateInfo houseDateInfo : list) {
            if (houseDateInfo.getYearMonthDayDate().isToday(year, month, day)) {
                canSelect = houseDateInfo.getCount() > 0;
                break;
            }
        }
        return canSelect;
    }

    /**
     * Returns an empty label for days missing from the list and the rented label when count is
     * zero or less; the price is cast to int, so 299.9 shows as ￥299.
     */
    private String getPrise(int year, int month, int day) {
        String prise = "";
        for (HouseDateInfo houseDateInfo : list) {
            if (houseDateInfo.getYearMonthDayDate().isToday(year, month, day)) {
                if (houseDateInfo.getCount() <= 0) {
                    prise = "已租";
                } else {
                    prise = "￥" + (int) houseDateInfo.getPrice();
                }
                break;
            }
        }
        return prise;
    }

    /**
     * Each click advances a three-step cycle: first pick check-in if the day is available, then
     * pick check-out, then a further click clears both.
     */
    private void onItemClick(int year, int month, int day) {
        if (formDate == null) {
            if (canSelect(year, month, day)) {
                formDate = new YearMonthDay(year, month, day);
                minBreakPoint = null;
            }
        } else if (toDate == null) {
            // Check-out must fall after check-in and not after the break point, so it may land on
            // the break point day itself, while checking out on the same day as check-in is
            // refused.
            if (formDate.isFuture(year, month, day) && (minBreakPoint == null || !minBreakPoint.isFuture(year, month, day))) {
                toDate = new YearMonthDay(year, month, day);
            }
        } else {
            formDate = null;
            toDate = null;
        }
    }
}
