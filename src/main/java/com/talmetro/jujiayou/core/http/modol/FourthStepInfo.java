/*
 * Carries the two facility selections of a listing as raw comma-separated index strings; the
 * setters let the client replace both strings before they are sent.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * Step 4 of a listing (getStep4/sendStep4): free and charged facility indices, comma-separated.
 */
public class FourthStepInfo {
    @JsonField("id")
    private int id;
    @JsonField("facility_free")
    private String free;
    @JsonField("facility_charge")
    private String charge;

    public int getId() {
        return id;
    }

    public String getFree() {
        return free;
    }

    /**
     * Splitting and joining the list, such as "1,3,4", is left to callers; the value is stored as
     * given.
     */
    public void setFree(String free) {
        this.free = free;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
