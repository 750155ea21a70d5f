/*
 * Renders one month as a fixed grid of 42 cells, six rows of seven, whose contents come from a
 * DateMonthViewAdapter. The constructor inflates the layout, injects the views, and adds one
 * weighted FrameLayout per cell to the six row containers. It then reads styled attributes for the
 * year, month, title height and weekday bar colour. Both setYearAndMonth and setAdapter end in
 * checkDate, which works out each cell's date from the first of the month. checkDate also hands
 * each cell's previous content view back to the adapter for reuse.
 */
package com.talmetro.jujiayou.view.date;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.Calendar;

public class DateMonthView extends FrameLayout {


    /**
     * Null until setAdapter is called; checkDate does nothing while it is null, so the grid stays
     * empty until an adapter is set.
     */
    private DateMonthViewAdapter adapter;
    @FindViewById(R.id.date_title)
    private TextView titleView;

    @FindViewById(R.id.date_weak_title)
    private View dateWeakTitle;

    @FindViewById(R.id.date_container_1)
    private LinearLayout dateContainer1;
    @FindViewById(R.id.date_container_2)
    private LinearLayout dateContainer2;
    @FindViewById(R.id.date_container_3)
    private LinearLayout dateContainer3;
    @FindViewById(R.id.date_container_4)
    private LinearLayout dateContainer4;
    @FindViewById(R.id.date_container_5)
    private LinearLayout dateContainer5;
    @FindViewById(R.id.date_container_6)
    private LinearLayout dateContainer6;
    /**
     * Shown only when the month needs a sixth week; checkDate toggles it.
     */
    @FindViewById(R.id.date_container_last)
    private View lastContainer;

    /**
     * The month is 1-based (1–12) here, unlike Calendar.MONTH; checkDate subtracts one before
     * calling Calendar.set.
     */
    private int year = 2016, month = 5;



    public DateMonthView(Context context) {
        this(context, null);
    }

    public DateMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout directly to this FrameLayout, so the
        // injected fields are found inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_date_month, this);
        ViewInjecter.inject(this, view);
        // Must run after injection, because it adds cells to the injected row containers;
        // monthViewItems already exists here, since field initializers run before the constructor
        // body.
        initChild();


        //  属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateMonthView);

        // Styled attribute index 0 gives the year and index 1 gives the month; the defaults match
        // the field defaults.
        int year = typedArray.getInt(0, 2016);
        int month = typedArray.getInt(1, 5);
        // The adapter is still null at this point, so this call only sets the title and the
        // fields; the first real fill happens in setAdapter below.
        setYearAndMonth(year,month);

        setAdapter(new NormalDateAdapter(context));

        // 标题栏高度
        ViewGroup.LayoutParams param = titleView.getLayoutParams();
        // Index 2 is the title height in pixels; the fallback converts 33dp for the current screen
        // density.
        param.height = typedArray.getDimensionPixelSize(2, BaseActivity.dipToPx(getContext(), 33f));
        titleView.setLayoutParams(param);

        // 周几栏背景色
        dateWeakTitle.setBackgroundColor(typedArray.getColor(3, getResources().getColor(R.color.white)));
        // Released only after the last read at index 3; values cannot be read after recycle.
        typedArray.recycle();
    }

    private void initChild() {


        // Maps the loop index to the six row containers; cell i*7+j is row i, column j, so indices
        // 0–41 fill the array in reading order.
        for (int i = 0; i < 6; i++) {
            LinearLayout linearLayout;
            if (i == 0) {
                linearLayout = dateContainer1;
            } else if (i == 1) {
                linearLayout = dateContainer2;
            } else if (i == 2) {
                linearLayout = dateContainer3;
            } else if (i == 3) {
                linearLayout = dateContainer4;
            } else if (i == 4) {
                linearLayout = dateContainer5;
            } else if (i == 5) {
                linearLayout = dateContainer6;
            } else {
                throw new RuntimeException("不存在的选项");
            }

            for (int j = 0; j < 7; j++) {
                MonthViewItem monthViewItem = new MonthViewItem();
                monthViewItems[i * 7 + j] = monthViewItem;

                FrameLayout frameLayout = new FrameLayout(getContext());
                monthViewItem.container = frameLayout;
                // A width of 0 with weight 1 splits each row's width equally among its seven
                // cells.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                param.weight = 1;
                linearLayout.addView(frameLayout, param);
            }
        }
    }

    /**
     * 设置代理
     */
    public void setAdapter(DateMonthViewAdapter adapter) {
        this.adapter = adapter;
        // Regenerates the grid at once, so the new adapter draws every cell.
        checkDate();
    }

    /**
     * 设置年月
     */
    public void setYearAndMonth(int year ,@IntRange(from = 1, to = 12) int month) {
        // For example, year 2016 and month 5 give the title "2016年05月".
        titleView.setText(String.format("%d年%02d月", year,month));
        this.year = year;
        this.month = month;
        checkDate();
    }

    /**
     * 42 slots are six weeks of seven days; every checkDate pass refreshes all of them, whatever
     * the month's length.
     */
    private MonthViewItem[] monthViewItems = new MonthViewItem[42];


    /**
     * 根据 年 月 生成日历
     */
    private void checkDate() {
        if (adapter != null) {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1; the day becomes the 1st, while the
            // time of day keeps the current clock value.
            calendar.set(year, month - 1, 1);
            int weak = calendar.get(Calendar.DAY_OF_WEEK); // 本月第一天是周几
            // DAY_OF_WEEK is 1 for Sunday, so space counts the cells before the 1st in a
            // Sunday-first row; a month starting on Wednesday (4) gives space 3.
            int space = weak - 1;

            int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 最大天数

            /**********************************检测最后一行是否需要显示******************************************/
            if (space + dayMax > 35) {
                if (lastContainer.getVisibility() != View.VISIBLE) {
                    lastContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (lastContainer.getVisibility() != View.GONE) {
                    lastContainer.setVisibility(View.GONE);
                }
            }
             /**********************************结束******************************************/

            /**********************************开始加载数据******************************************/
            long currentTime = calendar.getTimeInMillis();
            // Cells are dated by adding whole days, in milliseconds, to the 1st of the month.
            long oneDay = 24 * 60 * 60 * 1000;

            for (int i = 0; i < monthViewItems.length; i++) {
                MonthViewItem monthViewItem = monthViewItems[i];
                // Cell i lies (i - space) days from the 1st. Cells before index space fall in the
                // previous month, and cells past space + dayMax - 1 fall in the next; with space
                // 3, cell 0 is three days before the 1st.
                long itemTime = currentTime + (i - space) * oneDay;

                // 时间
                Calendar calendarItem = Calendar.getInstance();
                calendarItem.setTimeInMillis(itemTime);

                // These locals shadow the fields; this.month below still refers to the displayed
                // month.
                int  year = calendarItem.get(Calendar.YEAR);
                int month = calendarItem.get(Calendar.MONTH) + 1;
                int day = calendarItem.get(Calendar.DAY_OF_MONTH);
                // Shifted so that Sunday is 0 and Saturday is 6, the range the adapter declares.
                weak = calendarItem.get(Calendar.DAY_OF_WEEK) -1;

                // Only the month number is compared, so leading and trailing days get false. The
                // previous contentView goes in as convertView, and whatever the adapter returns is
                // kept, including null.
                monthViewItem.contentView = adapter.getItem(year ,month, day, weak, month==this.month, monthViewItem.contentView,monthViewItem.container);
                // Clearing before re-adding keeps a reused view from being added twice, and a null
                // result leaves the cell empty.
                monthViewItem.container.removeAllViews();
                if(monthViewItem.contentView != null) {
                    monthViewItem.container.addView(monthViewItem.contentView);
                }
            }
            /**********************************结束******************************************/
        }


    }


    /**
     * Pairs one grid cell's fixed container with the adapter-supplied view now shown in it.
     */
    private class MonthViewItem {
        FrameLayout container;
        View contentView;
    }

}
