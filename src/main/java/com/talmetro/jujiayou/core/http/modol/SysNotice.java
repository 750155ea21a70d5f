/*
 * Holds one system notice parsed from JSON through the field annotations; only the read flag can
 * change after parsing.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A system notice (getNoticeList). is_read is "1" once read.
 */
public class SysNotice {
    @JsonField("id")
    private String id;
    @JsonField("title")
    private String title;
    @JsonField("intro")
    private String intro;
    @JsonField("url")
    private String url;
    /**
     * Starts as "0" (unread) until a parsed value or setIsRead replaces it.
     */
    @JsonField("is_read")
    private String isRead = "0";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the raw string flag, not a boolean, so callers compare it with "1".
     */
    public String isRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
