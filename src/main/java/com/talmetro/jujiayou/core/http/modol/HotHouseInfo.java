/*
 * Read-only card data for one home-page house, filled from JSON and exposed only through getters.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A hot house on the home page (hothouse.html).
 */
public class HotHouseInfo {
    @JsonField("id")
    private int id;
    @JsonField("title")
    private String title;
    @JsonField("picture")
    private String picture;
    /**
     * A float here, unlike SimpleHouseInfo, which keeps price as a string; format it before
     * display.
     */
    @JsonField("price")
    private float price;
    @JsonField("city")
    private String city;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public float getPrice() {
        return price;
    }

    public String getCity() {
        return city;
    }
}
