/*
 * Holds a house's pricing and booking terms as private fields with getters and setters, each keyed
 * by @JsonField. Four flags are stored as ints and can be read two ways: a raw int getter and an
 * isX method that turns the value into a boolean. Prices, deposit, times and least days are kept
 * as Strings, while HouseDetailInfo reads several of the same keys as numbers. toString prints
 * every field.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

public class FifthStepInfo {
    @JsonField("id")
    private int id = 0;
    @JsonField("price")
    private String price;
    @JsonField("week_price")
    private String weekPrice;
    /**
     * day7Price and day30Price start as "0" while price and weekPrice start null, so reading a
     * fresh instance gives text for the first two and null for the others.
     */
    @JsonField("day7_price")
    private String day7Price = "0";
    @JsonField("day30_price")
    private String day30Price = "0";
    /**
     * daysDiscount, addBed, foreigner and invoice start at 0, which the isX methods report as
     * false.
     */
    @JsonField("days_discount")
    private int daysDiscount = 0;
    @JsonField("deposit")
    private String deposit;
    @JsonField("pay")
    private String pay;
    @JsonField("cleaning")
    private String cleaning;
    @JsonField("add_bed")
    private int addBed = 0;
    @JsonField("times1")
    private String times1;
    @JsonField("times2")
    private String times2;
    @JsonField("receive_time1")
    private String receiveTime1;
    @JsonField("receive_time2")
    private String receiveTime2;
    /**
     * leastDays is a String here but an int in HouseDetailInfo under the same key.
     */
    @JsonField("least_days")
    private String leastDays;
    @JsonField("foreigner")
    private int foreigner = 0;
    @JsonField("invoice")
    private int invoice = 0;

    /**
     * Returns true only when the stored int is exactly 1. A value of 0, 2 or anything negative
     * gives false, so a 2 sent for this key reads as off.
     */
    public boolean isDaysDiscount() {
        return daysDiscount==1;
    }

    /**
     * Follows the same rule as isDaysDiscount: an addBed of 1 gives true and any other int gives
     * false.
     */
    public boolean isAddBed() {
        return addBed==1;
    }

    /**
     * A foreigner value of 1 gives true, and any other value, including the default 0, gives
     * false.
     */
    public boolean isForeigner() {
        return foreigner==1;
    }

    /**
     * An invoice value of 1 gives true, and anything else gives false.
     */
    public boolean isInvoice() {
        return invoice==1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getWeekPrice() {
        return weekPrice;
    }

    public void setWeekPrice(String weekPrice) {
        this.weekPrice = weekPrice;
    }

    public String getDay7Price() {
        return day7Price;
    }

    public void setDay7Price(String day7Price) {
        this.day7Price = day7Price;
    }

    public String getDay30Price() {
        return day30Price;
    }

    public void setDay30Price(String day30Price) {
        this.day30Price = day30Price;
    }

    /**
     * Returns the raw int behind isDaysDiscount, so a stored 2 shows here even though
     * isDaysDiscount reports false.
     */
    public int getDaysDiscount() {
        return daysDiscount;
    }

    public void setDaysDiscount(int daysDiscount) {
        this.daysDiscount = daysDiscount;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getCleaning() {
        return cleaning;
    }

    public void setCleaning(String cleaning) {
        this.cleaning = cleaning;
    }

    public int getAddBed() {
        return addBed;
    }

    public void setAddBed(int addBed) {
        this.addBed = addBed;
    }

    public String getTimes1() {
        return times1;
    }

    public void setTimes1(String times1) {
        this.times1 = times1;
    }

    public String getTimes2() {
        return times2;
    }

    public void setTimes2(String times2) {
        this.times2 = times2;
    }

    public String getReceiveTime1() {
        return receiveTime1;
    }

    public void setReceiveTime1(String receiveTime1) {
        this.receiveTime1 = receiveTime1;
    }

    public String getReceiveTime2() {
        return receiveTime2;
    }

    public void setReceiveTime2(String receiveTime2) {
        this.receiveTime2 = receiveTime2;
    }

    public String getLeastDays() {
        return leastDays;
    }

    public void setLeastDays(String leastDays) {
        this.leastDays = leastDays;
    }

    public int getForeigner() {
        return foreigner;
    }

    public void setForeigner(int foreigner) {
        this.foreigner = foreigner;
    }

    public int getInvoice() {
        return invoice;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }

    @Override
    public String toString() {
        return "FifthStepInfo{" +
                "id=" + id +
                ", price='" + price + '\'' +
                ", weekPrice='" + weekPrice + '\'' +
                ", day7Price='" + day7Price + '\'' +
                ", day30Price='" + day30Price + '\'' +
                ", daysDiscount=" + daysDiscount +
                ", deposit='" + deposit + '\'' +
                ", pay='" + pay + '\'' +
                ", cleaning='" + cleaning + '\'' +
                ", addBed=" + addBed +
                ", times1='" + times1 + '\'' +
                ", times2='" + times2 + '\'' +
                ", receiveTime1='" + receiveTime1 + '\'' +
                ", receiveTime2='" + receiveTime2 + '\'' +
                ", leastDays='" + leastDays + '\'' +
                ", foreigner=" + foreigner +
                ", invoice=" + invoice +
                '}';
    }
}
