package com.talmetro.jujiayou.ui.house.landlord;

/**
 * A bed type of step 3 (id, name) and how many of it the house has.
 */
public class LocalBedInfo {
    private int id;
    private String name;
    private int num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
