package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A city entry on the home page and the journey list (slide.html).
 */
public class SlideInfo {
    @JsonField("id")
    private int id;
    @JsonField("path")
    private String path;
    @JsonField("name")
    private String name;
    @JsonField("city_id")
    private String cityId;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getCityId() {
        return cityId;
    }
}
