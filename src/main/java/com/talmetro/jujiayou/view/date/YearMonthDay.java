package com.talmetro.jujiayou.view.date;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar date in local time; month is 1-based (1..12). Built from numbers it is normalized, so
 * day 32 of January is February 1. Equal dates are equal objects.
 */
public class YearMonthDay implements Serializable {
    public int year;
    public int month;
    public int day;

    /**
     * Today.
     */
    public YearMonthDay() {
        this(System.currentTimeMillis());
    }

    public YearMonthDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        set(calendar);
    }

    public YearMonthDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        set(calendar);
    }

    /**
     * From "2024-05-01" (unpadded parts and a trailing time after a space are accepted). A string of
     * digits alone is read as unix seconds. Anything else leaves the fields 0.
     */
    public YearMonthDay(String date) {
        if (date == null) {
            return;
        }
        String[] parts = date.trim().split(" ")[0].split("-");
        if (parts.length == 3 && parts[0].matches("\\d+") && parts[1].matches("\\d+")
                && parts[2].matches("\\d+")) {
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        } else if (date.matches("\\d+")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(date) * 1000L);
            set(calendar);
        }
    }

    public static YearMonthDay currentDate() {
        return new YearMonthDay();
    }

    private void set(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private int key() {
        return year * 10000 + month * 100 + day;
    }

    /**
     * Local midnight at the start of this date.
     */
    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Whether the given date lies before this one.
     */
    public boolean isPass(YearMonthDay other) {
        return other.key() < key();
    }

    public boolean isPass(int year, int month, int day) {
        return isPass(new YearMonthDay(year, month, day));
    }

    /**
     * Whether the given date lies after this one.
     */
    public boolean isFuture(int year, int month, int day) {
        return new YearMonthDay(year, month, day).key() > key();
    }

    /**
     * Whether the given date is this same date.
     */
    public boolean isToday(YearMonthDay other) {
        return other != null && other.key() == key();
    }

    public boolean isToday(int year, int month, int day) {
        return isToday(new YearMonthDay(year, month, day));
    }

    public String toFormatStr() {
        return String.format("%d-%02d-%02d", year, month, day);
    }

    public String toFormatStrNoYear() {
        return String.format("%02d-%02d", month, day);
    }

    @Override
    public String toString() {
        return toFormatStr();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YearMonthDay && ((YearMonthDay) o).key() == key();
    }

    @Override
    public int hashCode() {
        return key();
    }
}
