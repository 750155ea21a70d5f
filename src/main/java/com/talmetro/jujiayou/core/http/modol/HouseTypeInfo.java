package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A house type option (getHouseType): a 1-based index and its title. checked is client state.
 */
public class HouseTypeInfo {
    @JsonField("index")
    private int index;
    @JsonField("title")
    private String title;
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
