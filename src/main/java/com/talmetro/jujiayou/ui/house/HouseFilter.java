/*
 * A mutable set of search values carried between screens and handed to the request; being
 * Serializable it can ride in an Intent or Bundle. All values except the page are strings, so
 * numbers such as coordinates and prices are formatted by the caller before they are set.
 */
package com.talmetro.jujiayou.ui.house;

import java.io.Serializable;

/**
 * The house search criteria that GetHouseListRequester sends (each field under its own param). A
 * field never set is "" (page 1), meaning no limit.
 */
public class HouseFilter implements Serializable {
    /** Page to load, from 1. */
    private int page = 1;
    /**
     * Latitude and longitude are stored as text; "" leaves location out of the search.
     */
    private String lat = "";
    private String lon = "";
    /** Business-area title searched for. */
    private String keywords = "";
    /**
     * Start and end of the stay, stored as given.
     */
    private String startTime = "";
    private String endTime = "";
    /** "min,max". */
    private String price = "";
    /** City id. */
    private String city = "";
    /**
     * Stored as text like the other filters.
     */
    private String peaples = "";
    private String room = "";
    /** Facility indices, comma-separated. */
    private String facilityCharge = "";
    /** House type indices, comma-separated. */
    private String houseType = "";
    /** distance, all_comments or price. */
    private String order = "";
    /** asc or desc. */
    private String by = "";

    public int getPage() {
        return page;
    }

    /**
     * No range check: a page of 0 or less is stored as given.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPeaples() {
        return peaples;
    }

    public void setPeaples(String peaples) {
        this.peaples = peaples;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getFacilityCharge() {
        return facilityCharge;
    }

    public void setFacilityCharge(String facilityCharge) {
        this.facilityCharge = facilityCharge;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Pairs with by: order picks the sort field and by its direction, e.g. price with asc.
     */
    public void setOrder(String order) {
        this.order = order;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }
}
