/*
 * Holds a room-layout record bound from JSON, one private field per @JsonField key, read and
 * written through plain getters and setters. Three boolean helpers turn coded ints into flags:
 * isSheetDayPlace tests sheetreplace against 2, isSheetPeoplePlace tests it against 1, and
 * isBasement tests basement against 1. toString prints every field on one line.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

public class SecondStepInfo {
    @JsonField("id")
    private int id;
    @JsonField("house_type")
    private int houseType;
    /**
     * areas is kept as text rather than a number, so any arithmetic on it needs parsing by the
     * caller.
     */
    @JsonField("areas")
    private String areas;
    @JsonField("basement")
    private int basement;
    @JsonField("room")
    private int room;
    @JsonField("hall")
    private int hall;
    @JsonField("kitchen")
    private int kitchen;
    @JsonField("balcony")
    private int balcony;
    @JsonField("privete_wc")
    private int priveteWC;
    @JsonField("public_wc")
    private int publicWC;
    /**
     * Only the codes 1 and 2 are read by the helpers below. Any other value, including the default
     * 0, makes both isSheetDayPlace and isSheetPeoplePlace return false.
     */
    @JsonField("sheetreplace")
    private int sheetreplace;
    /**
     * Held as a String here, unlike the int of the same name in OrderInfo.
     */
    @JsonField("peaples")
    private String peaples;
    @JsonField("same_house")
    private String sameHouse;

    /**
     * True only for code 2: with sheetreplace 2 this returns true and isSheetPeoplePlace returns
     * false. The two helpers can never both be true.
     */
    public boolean isSheetDayPlace() {
        return sheetreplace == 2;
    }

    public boolean isSheetPeoplePlace() {
        return sheetreplace == 1;
    }

    /**
     * Exact match on 1, so a code of 0, 2 or a negative number all read as no basement.
     */
    public boolean isBasement() {
        return basement == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHouseType() {
        return houseType;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    /**
     * Returns the raw code; use isBasement when only the yes/no meaning is needed.
     */
    public int getBasement() {
        return basement;
    }

    public void setBasement(int basement) {
        this.basement = basement;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public int getHall() {
        return hall;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public int getKitchen() {
        return kitchen;
    }

    public void setKitchen(int kitchen) {
        this.kitchen = kitchen;
    }

    public int getBalcony() {
        return balcony;
    }

    public void setBalcony(int balcony) {
        this.balcony = balcony;
    }

    public int getPriveteWC() {
        return priveteWC;
    }

    public void setPriveteWC(int priveteWC) {
        this.priveteWC = priveteWC;
    }

    public int getPublicWC() {
        return publicWC;
    }

    public void setPublicWC(int publicWC) {
        this.publicWC = publicWC;
    }

    public int getSheetreplace() {
        return sheetreplace;
    }

    public void setSheetreplace(int sheetreplace) {
        this.sheetreplace = sheetreplace;
    }

    public String getPeaples() {
        return peaples;
    }

    public void setPeaples(String peaples) {
        this.peaples = peaples;
    }

    public String getSameHouse() {
        return sameHouse;
    }

    public void setSameHouse(String sameHouse) {
        this.sameHouse = sameHouse;
    }

    /**
     * areas and sameHouse are quoted, while peaples, although a String, is printed bare.
     */
    @Override
    public String toString() {
        return "SecondStepInfo{" +
                "id=" + id +
                ", houseType=" + houseType +
                ", areas='" + areas + '\'' +
                ", basement=" + basement +
                ", room=" + room +
                ", hall=" + hall +
                ", kitchen=" + kitchen +
                ", balcony=" + balcony +
                ", priveteWC=" + priveteWC +
                ", publicWC=" + publicWC +
                ", sheetreplace=" + sheetreplace +
                ", peaples=" + peaples +
                ", sameHouse='" + sameHouse + '\'' +
                '}';
    }
}
