package com.talmetro.jujiayou.ui.main.home;

/**
 * A row of the home list: type 0 is a hot house (id is the house id), type 1 a city entry (cityId,
 * name). picUrl is relative to Config.baseUrl.
 */
public class HomeItem {
    private int type;
    private int id;
    private String picUrl;
    private float price;
    private String name;
    private String title;
    private String cityId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
