/*
 * Mixes two kinds of state. index and title come from JSON, while icon, type and checked have no
 * JsonField mapping, so they stay at 0, 0 and false until the client sets them.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A facility option (getFacilityCharge): a 1-based index and its title. icon, type and checked are
 * client state.
 */
public class FacilityChargeInfo {
    @JsonField("index")
    private int index;
    @JsonField("title")
    private String title;
    /**
     * Not mapped from JSON; it stays 0 until setIcon is called.
     */
    private int icon;
    private int type;
    /**
     * Never sent by the server, so a freshly parsed list starts with every item unchecked.
     */
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
