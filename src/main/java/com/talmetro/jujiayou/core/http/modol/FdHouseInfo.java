/*
 * Reads one landlord house from JSON. Every field is read-only except is_on, and the integer flags
 * are returned raw, except is_on, which isOn folds into a boolean.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.io.Serializable;

/**
 * One of the landlord's houses (getFdHousing). over 0 is a draft, 1 complete; status 0 pending, 1
 * approved, 2 rejected; is_on 1 online.
 */
public class FdHouseInfo implements Serializable {
    @JsonField("id")
    private int id;
    @JsonField("title")
    private String title;
    @JsonField("cover_id")
    private String coverId;
    /**
     * A float keeps about seven significant digits, enough for display but not for exact sums.
     */
    @JsonField("price")
    private float price;
    @JsonField("address")
    private String address;
    @JsonField("over")
    private int over;
    @JsonField("status")
    private int status;
    @JsonField("is_on")
    private int isOn;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverId() {
        return coverId;
    }

    public float getPrice() {
        return price;
    }

    public String getAddress() {
        return address;
    }

    public int getOver() {
        return over;
    }

    public int getStatus() {
        return status;
    }

    public boolean isOn() {
        // Only exactly 1 counts as online; 0, 2 or any other value reads as offline.
        return isOn == 1;
    }

    /**
     * Updates only this object; pass 1 for online, since isOn tests for exactly 1.
     */
    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }
}
