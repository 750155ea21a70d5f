package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.io.Serializable;

/**
 * A business area of a city (getCbd). sortLetters is set on the client for the A-Z list; an id of -1
 * marks a group header built by CbdFilterActivity.
 */
public class CbdInfo implements Serializable {
    @JsonField("id")
    private int id;
    @JsonField("title")
    private String title;
    @JsonField("is_hot")
    private int isHot;
    private String sortLetters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isHot() {
        return isHot == 1;
    }
}
