/*
 * Renders each day cell of a month calendar of house availability and turns touches on the cells
 * into date events. Per-day state lives in a list of HouseDateInfo entries: a count of zero or
 * less means rented, and a click flag means selected. The change and set methods edit that list,
 * and getItem reads it whenever the month view asks for a cell. Days before the date captured at
 * construction are drawn grey with no price, and days outside the shown month get no view. Drawing
 * reports each current or future day to the choose listener, while a touch reports the tapped day,
 * or each day crossed by a horizontal drag, to the touch listener, followed by a null end marker.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.HouseDateInfo;
import com.talmetro.jujiayou.view.date.DateMonthViewAdapter;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HouseDetailDateAdapter implements DateMonthViewAdapter {

    private List<HouseDateInfo> houseDateInfoList = new ArrayList<>();

    /**
     * Where the last ACTION_DOWN landed, in the touched cell's own coordinates. Every cell's
     * listener shares these fields, so only one gesture is tracked at a time.
     */
    float firstX = 0;
    float firstY = 0;
    /**
     * Read only when a cell view is first inflated, to decide whether its root is clickable.
     */
    private boolean editEnable = false;
    private OnDateClickListener onDateClickListener;
    private Context content;

    private OnDateTouchListener onDateTouchListener;

    /**
     * Toggles availability of the first entry whose isToday matches: a count of zero or less
     * becomes 1, and any positive count becomes 0, so a count of 3 also ends as 0. With no match
     * the list is unchanged, and the cell shows the change only when getItem runs again.
     */
    public void changeState(YearMonthDay yearMonthDay) {
        for (HouseDateInfo houseDateInfo : houseDateInfoList) {
            if (houseDateInfo.getYearMonthDayDate().isToday(yearMonthDay)) {
                if (houseDateInfo.getCount() <= 0) {/// > 0可预定 <= 0 不可预定
                    houseDateInfo.setCount(1);
                } else {
                    houseDateInfo.setCount(0);
                }
                break;
            }
        }
    }


    /**
     * Flips the selected flag of the first matching entry only; later entries for the same date
     * keep their flag.
     */
    public void changeChooseState(YearMonthDay yearMonthDay) {
        for (HouseDateInfo houseDateInfo : houseDateInfoList) {
            if (houseDateInfo.getYearMonthDayDate().isToday(yearMonthDay)) {
                if (houseDateInfo.isClick()) {
                    houseDateInfo.setClick(false);
                } else {
                    houseDateInfo.setClick(true);
                }
                break;
            }
        }
    }

    /**
     * Unlike the toggles, this loop has no break, so every entry for the date is cleared.
     */
    public void clearChooseState(YearMonthDay yearMonthDay) {
        for (HouseDateInfo houseDateInfo : houseDateInfoList) {
            if (houseDateInfo.getYearMonthDayDate().isToday(yearMonthDay)) {
                houseDateInfo.setClick(false);
            }
        }
    }

    /**
     * Returns null when no entry matches.
     */
    public HouseDateInfo getHouseDateInfo(YearMonthDay yearMonthDay) {
        for (HouseDateInfo houseDateInfo : houseDateInfoList) {
            if (houseDateInfo.getYearMonthDayDate().isToday(yearMonthDay)) {
                return houseDateInfo;
            }
        }
        return null;
    }


    public void addData(HouseDateInfo newData) {
        houseDateInfoList.add(newData);
    }

    public void setEditEnable(boolean enable) {
        editEnable = enable;
    }

    /**
     * Copies the given entries into the adapter's own list, replacing the earlier ones; the passed
     * list itself is not kept.
     */
    public void setData(List<HouseDateInfo> houseDateInfoList) {
        this.houseDateInfoList.clear();
        this.houseDateInfoList.addAll(houseDateInfoList);
    }

    /**
     * Appends without checking for dates already present; lookups then find the earlier entry
     * first.
     */
    public void addData(List<HouseDateInfo> houseDateInfoList) {
        this.houseDateInfoList.addAll(houseDateInfoList);
    }

    /**
     * Today's date, fixed when the adapter is built, with a 1-based month. Cells compare against
     * it, so it does not advance if the adapter outlives midnight.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    public HouseDetailDateAdapter(Context content) {
        this.content = content;
        final Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;/// 月是从0 开始的
        todayDay = calendar.get(Calendar.DATE);
    }

    /**
     * Builds or reuses the cell for one day, then picks one of three looks. Past days are grey and
     * unclickable. Selected days are green and labelled 已选. Other days are white with a price, or
     * tinted and labelled 已租 when the count is zero or less. Each current or future day also sends
     * its state to the choose listener every time it is drawn.
     */
    @Override
    public View getItem(final int year, final int month, final int day, int weak, boolean isCurrentMoth,
                        @Nullable
                                View convertView, @NonNull
                                ViewGroup parent) {
        //isCurrentMoth 屏蔽非本月之外的天数
        if (!isCurrentMoth) {
            return null;
        }
        final ViewHolder viewHolder;
        /// 复用convertView
        if (convertView == null || convertView.getTag() == null) {
            // Views arriving without a holder tag are inflated anew, so the cast below always
            // finds a ViewHolder.
            convertView = LayoutInflater.from(content).inflate(R.layout.adapter_house_detail_date, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootView = convertView;
            ViewInjecter.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
            // Clickability is set only here, at inflation, so changing editEnable later affects
            // only newly inflated cells. A clickable root claims ACTION_DOWN, and that is what
            // lets the touch listener receive the matching ACTION_UP.
            if (editEnable) {
                viewHolder.rootView.setClickable(true);
            } else {
                viewHolder.rootView.setClickable(false);
            }

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //不可预定时间直接返回
        if ((year < todayYear) || (year == todayYear && month < todayMonth) ||
                (year == todayYear && month == todayMonth && day < todayDay)) {
            viewHolder.rootView.setClickable(false);
            viewHolder.backgroundView.setBackgroundColor(getColor(R.color.white));
            viewHolder.dateView.setText("" + day);
            viewHolder.dateView.setTextColor(getColor(R.color.color_999999));
            viewHolder.priseView.setText("");
            return convertView;
        }

        viewHolder.backgroundView.setTag(false);
        final ViewHolder holder = viewHolder;
        /// 设置左右滑动
        viewHolder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        firstX = event.getX();
                        firstY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float secondX = event.getX();
                        float secondY = event.getY();
                        // Less than 5 pixels of travel on both axes counts as a tap on this day.
                        if (Math.abs(secondX - firstX) < 5 && Math.abs(secondY - firstY) < 5) {
                            onDateTouchListener.onDateTouch(new YearMonthDay(year, month, day), true);
                        } else {
                            // getX stays relative to the cell that got ACTION_DOWN, so it can lie
                            // beyond that cell's width. firstViewSlide is the distance from the
                            // press to the cell's right edge, and what remains after it tells how
                            // many further cells were crossed. Example with width 100, press at 30
                            // and release at 250: slide is 220 and the remainder is 150, so day,
                            // day+1 and day+2 are reported, the last cell covering 200 to 300.
                            float slide = event.getX() - firstX;
                            float firstViewSlide = (float) holder.rootView.getWidth() - firstX;
                            float UnIncludeFirstViewSlide = slide - firstViewSlide;
                            if (UnIncludeFirstViewSlide > 0) {
                                onDateTouchListener.onDateTouch(new YearMonthDay(year, month, day), true);
                                // A remainder within one width ends in the next cell; for example,
                                // a release at 150 gives a remainder of 50 and reports day+1.
                                if ((UnIncludeFirstViewSlide <= (float) holder.rootView.getWidth()) && (UnIncludeFirstViewSlide > 0)) {
                                    onDateTouchListener.onDateTouch(new YearMonthDay(year, month, day + 1), true);
                                } else {
                                    // Each pass subtracts one width and reports one more day. The
                                    // offset is added to day as it is, with year and month
                                    // unchanged.
                                    int iday = 0;
                                    do {
                                        UnIncludeFirstViewSlide = UnIncludeFirstViewSlide - (float) holder.rootView.getWidth();
                                        iday = iday + 1;
                                        onDateTouchListener.onDateTouch(new YearMonthDay(year, month, day + iday), true);
                                    } while ((UnIncludeFirstViewSlide > 0));
                                }
                            } else if ((UnIncludeFirstViewSlide <= 0) && (UnIncludeFirstViewSlide >= -(float) holder.rootView.getWidth()))/// 同一个View 左滑
                            {
                                // A remainder between minus one width and zero means the release
                                // stayed in this cell, for example a press at 30 and a release at
                                // 10.
                                onDateTouchListener.onDateTouch(new YearMonthDay(year, month, day), true);
                            } else///左滑
                            {
                                // Leftward drag past this cell: each pass adds one width and
                                // reports day minus the count so far, starting with this day. With
                                // width 100, press at 30 and release at -120, the remainder -220
                                // becomes -120, -20 and then 80, reporting day, day-1 and day-2,
                                // and the loop stops once it reaches the firstViewSlide of 70.
                                int iday = 0;
                                while (UnIncludeFirstViewSlide < firstViewSlide) {
                                    UnIncludeFirstViewSlide = UnIncludeFirstViewSlide + (float) holder.rootView.getWidth();
                                    onDateTouchListener.onDateTouch(new YearMonthDay(year, month, day - iday), true);
                                    iday++;
                                }
                            }
                        }
                        // Sent after every ACTION_UP, tap or drag, to mark the end of the gesture.
                        onDateTouchListener.onDateTouch(null, false);
                        break;
                    default:
                        break;
                }

                return false;
            }

        });

        // The text colour is reset first, because a reused view may still carry the grey of a past
        // day.
        viewHolder.dateView.setTextColor(getColor(R.color.color_333333));
        if (year == todayYear && month == todayMonth && day == todayDay) {
            viewHolder.dateView.setText("今天");
        } else {
            viewHolder.dateView.setText("" + day);
        }
        boolean isRented = false;
        boolean isClick = false;/// 是否被选中
        String prise = "";
        // The first matching entry wins. A date with no entry keeps an empty price and is treated
        // as neither rented nor selected.
        for (HouseDateInfo houseDateInfo : houseDateInfoList) {
            if (houseDateInfo.getYearMonthDayDate().isToday(year, month, day)) {
                isClick = houseDateInfo.isClick();
                if (houseDateInfo.getCount() <= 0) {/// > 0可预定 <= 0 不可预定
                    prise = "已租";
                    isRented = true;
                } else {
                    // The cast drops any fraction, so a price of 199.9 shows as ￥199.
                    prise = "￥" + (int) houseDateInfo.getPrice();
                    isRented = false;
                }
                break;
            }
        }

        // Selection takes precedence over rented: a selected rented day is drawn green with 已选,
        // though its isRented value is still passed to the listener.
        if (isClick) {///被选中
            viewHolder.backgroundView.setBackgroundColor(getColor(R.color.color_00CC99));
            viewHolder.priseView.setText("已选");
            viewHolder.priseView.setTextColor(getColor(R.color.white));
            viewHolder.dateView.setTextColor(getColor(R.color.white));
            onDateChooseListener.onDateChoose(new YearMonthDay(year, month, day), isRented, true);
        } else {///未选中
            viewHolder.priseView.setTextColor(getColor(R.color.color_445566));
            viewHolder.dateView.setTextColor(getColor(R.color.color_445566));
            if (onDateChooseListener != null) {
                onDateChooseListener.onDateChoose(new YearMonthDay(year, month, day), isRented, false);
            }
            if (isRented) {
                viewHolder.backgroundView.setBackgroundColor(getColor(R.color.color_FFE4C4));
                viewHolder.priseView.setText("已租");
            } else {
                viewHolder.backgroundView.setBackgroundColor(getColor(R.color.white));
                viewHolder.priseView.setText(prise);
            }
        }

        return convertView;

    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    public interface OnDateClickListener {
        void onDateClick(YearMonthDay yearMonthDay);

        void onDateLongClick(YearMonthDay yearMonthDay);
    }

    public void setOnDateTouchListener(OnDateTouchListener onDateTouchkListener) {
        this.onDateTouchListener = onDateTouchkListener;
    }

    public interface OnDateTouchListener {
        void onDateTouch(YearMonthDay yearMonthDay, boolean istouching);
    }


    public void setOnDateChooseListener(OnDateChooseListener onDateChooseListener) {
        this.onDateChooseListener = onDateChooseListener;
    }

    public interface OnDateChooseListener {
        void onDateChoose(YearMonthDay yearMonthDay, boolean hasRented, boolean Click);
    }

    private OnDateChooseListener onDateChooseListener;


    /**
     * ViewInjecter.inject fills the fields marked FindViewById from the inflated layout. rootView
     * has no id and is assigned by hand just before that call.
     */
    class ViewHolder {
        @FindViewById(R.id.prise)
        TextView priseView;

        @FindViewById(R.id.date)
        TextView dateView;

        @FindViewById(R.id.background)
        View backgroundView;

        View rootView;

    }


    /**
     * 获取color
     */
    private int getColor(@ColorRes int res) {
        // Resolves a colour resource through the Context passed to the constructor.
        return content.getResources().getColor(res);
    }

    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        if (ev.getX() < x ||
                ev.getX() > (x + view.getWidth()) ||
                ev.getY() < y ||
                ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

}
