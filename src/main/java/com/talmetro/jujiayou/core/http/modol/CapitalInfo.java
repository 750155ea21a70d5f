/*
 * Holds one money record as the JSON mapper fills it, read-only, with getters and no setters.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * One money record (getCapitalList*, getCapitalDetail). type 2 is a withdrawal, anything else order
 * income. create_time is in seconds.
 */
public class CapitalInfo {
    @JsonField("id")
    private int id;
    @JsonField("type")
    private int type;
    /**
     * capital and balance stay strings exactly as sent, so formatting and arithmetic are left to
     * the caller.
     */
    @JsonField("capital")
    private String capital;
    @JsonField("content")
    private String content;
    @JsonField("intro")
    private String intro;
    @JsonField("balance")
    private String balance;
    /**
     * Named createDate but mapped from create_time; multiply by 1000 before building a Date.
     */
    @JsonField("create_time")
    private long createDate;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCapital() {
        return capital;
    }

    public String getContent() {
        return content;
    }

    public String getIntro() {
        return intro;
    }

    public String getBalance() {
        return balance;
    }

    public long getCreateDate() {
        return createDate;
    }
}
