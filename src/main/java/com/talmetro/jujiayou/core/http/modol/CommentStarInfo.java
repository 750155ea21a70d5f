/*
 * Holds float scores under the keys good_house, good_service, good_traffic, good_facility,
 * good_price and all, each reached through a getter and setter pair. The same good_* keys appear
 * as ints in CommentInfo, so this class can hold fractional values where a single comment holds
 * whole numbers.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

public class CommentStarInfo {

    /**
     * Every score starts at 0f, so a new instance reports zero for any value that has not been
     * set.
     */
    @JsonField("good_house")
    private float goodHouse = 0f;
    @JsonField("good_service")
    private float goodService = 0f;
    @JsonField("good_traffic")
    private float goodTraffic = 0f;
    @JsonField("good_facility")
    private float goodFacility = 0f;
    @JsonField("good_price")
    private float goodPrice = 0f;
    /**
     * The key "all" maps to the field all. It is stored on its own, and no method here derives it
     * from the other five scores.
     */
    @JsonField("all")
    private float all = 0f;

    public float getGoodHouse() {
        return goodHouse;
    }

    public void setGoodHouse(float goodHouse) {
        this.goodHouse = goodHouse;
    }

    public float getGoodService() {
        return goodService;
    }

    public void setGoodService(float goodService) {
        this.goodService = goodService;
    }

    public float getGoodTraffic() {
        return goodTraffic;
    }

    public void setGoodTraffic(float goodTraffic) {
        this.goodTraffic = goodTraffic;
    }

    public float getGoodFacility() {
        return goodFacility;
    }

    public void setGoodFacility(float goodFacility) {
        this.goodFacility = goodFacility;
    }

    public float getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(float goodPrice) {
        this.goodPrice = goodPrice;
    }

    public float getAll() {
        return all;
    }

    public void setAll(float all) {
        this.all = all;
    }

    @Override
    public String toString() {
        return "CommentStarInfo{" +
                "goodHouse=" + goodHouse +
                ", goodService=" + goodService +
                ", goodTraffic=" + goodTraffic +
                ", goodFacility=" + goodFacility +
                ", goodPrice=" + goodPrice +
                ", all=" + all +
                '}';
    }
}
