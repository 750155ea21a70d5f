package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A home banner (journey.html): an image path and the page it opens.
 */
public class JourneyInfo {
    @JsonField("path")
    private String path;
    @JsonField("url")
    private String url;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
