/*
 * Read-only summary of one house that has comments, filled from JSON.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A house of the landlord with a new comment (getFdComment).
 */
public class LandlordCommentInfo {
    @JsonField("house_id")
    private int houseId;
    @JsonField("title")
    private String title;
    @JsonField("address")
    private String address;
    /**
     * The field is named imagePath but maps from cover_id, the key that other models store as
     * coverId.
     */
    @JsonField("cover_id")
    private String imagePath;

    public int getHouseId() {
        return houseId;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getImagePath() {
        return imagePath;
    }
}
