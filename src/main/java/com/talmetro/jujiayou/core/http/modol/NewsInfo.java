/*
 * Read-only news list item filled from JSON: title, cover, time, view count and a url.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A travel news item (getNews). create_time is in seconds.
 */
public class NewsInfo {
    @JsonField("title")
    private String title;
    @JsonField("cover_id")
    private String coverId;
    /**
     * In seconds, so multiply by 1000 before building a Date.
     */
    @JsonField("create_time")
    private long createTime;
    @JsonField("view")
    private int view;
    @JsonField("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCoverId() {
        return coverId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getView() {
        return view;
    }

    public String getUrl() {
        return url;
    }
}
