/*
 * Holds one dated entry with a stock count and a price, and turns its date string into a
 * YearMonthDay. Only date, count and price carry @JsonField keys, while special and isClick are
 * state that callers set themselves.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.json.JsonField;

import java.io.Serializable;

public class HouseDateInfo implements Serializable {
    @JsonField("date")
    private String date;
    /**
     * The key "stock" maps to the field count.
     */
    @JsonField("stock")
    private int count;
    @JsonField("price")
    private float price;
    public int special;
    private boolean isClick;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Splits date on "-" and fills year, month and day only when there are exactly three pieces.
     * With any other number of pieces the new YearMonthDay is returned untouched. A non-numeric
     * piece makes Integer.parseInt throw NumberFormatException.
     */
    public YearMonthDay getYearMonthDayDate(){
        YearMonthDay yearMonthDay = new YearMonthDay();
        String[] arrays = date.split("-");
        if(arrays.length == 3){
            yearMonthDay.year = Integer.parseInt(arrays[0]);
            yearMonthDay.month = Integer.parseInt(arrays[1]);
            yearMonthDay.day = Integer.parseInt(arrays[2]);
        }
        return yearMonthDay;
    }
    @Override
    public String toString() {
        return "HouseDateInfo{" +
                "date='" + date + '\'' +
                ", count=" + count +
                ", price='" + price + '\'' +
                '}';
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
