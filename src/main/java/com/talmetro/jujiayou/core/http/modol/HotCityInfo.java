package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.io.Serializable;

/**
 * A city (getCity). cbdId/cbdName are filled on the client when a business area is picked for it,
 * sortLetters for the A-Z list; an id of -1 marks an empty grid cell.
 */
public class HotCityInfo implements Serializable {
    @JsonField("id")
    private int id;
    @JsonField("city")
    private String city;
    @JsonField("is_hot")
    private int isHot;
    private int cbdId;
    private String cbdName;
    private String sortLetters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCbdId() {
        return cbdId;
    }

    public void setCbdId(int cbdId) {
        this.cbdId = cbdId;
    }

    public String getCbdName() {
        return cbdName;
    }

    public void setCbdName(String cbdName) {
        this.cbdName = cbdName;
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

    public boolean isCbd() {
        return cbdName != null && !cbdName.isEmpty();
    }
}
