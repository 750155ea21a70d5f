package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.util.List;

/**
 * Step 1 of a listing (getStep1): picture paths in order, the first being the cover, and cover_id,
 * the matching upload ids joined by commas.
 */
public class FirstStepInfo {
    @JsonField("id")
    private int id;
    @JsonField("picture")
    private List<String> picture;
    @JsonField("cover_id")
    private String coverId;

    public int getId() {
        return id;
    }

    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public String getCoverId() {
        return coverId;
    }
}
