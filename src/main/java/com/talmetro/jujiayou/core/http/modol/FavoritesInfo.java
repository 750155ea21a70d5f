/*
 * Holds one favorite entry as private fields with getters and setters, each tagged by a @JsonField
 * key. The id, houseId, price and distance fields are Strings, while comment, room, book and
 * peopleCount are ints that start at 0. toString sits among the accessors and prints every field.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

public class FavoritesInfo {
    /**
     * id and houseId are Strings here, while HouseDetailInfo keeps its id as an int, so matching
     * the two needs a conversion.
     */
    @JsonField("id")
    private String id;
    @JsonField("house_id")
    private String houseId;
    @JsonField("title")
    private String title;
    /**
     * coverId is a single String here, while HouseDetailInfo reads the same cover_id key as a List
     * of Strings.
     */
    @JsonField("cover_id")
    private String coverId;
    /**
     * price is kept as text, so any arithmetic on it needs parsing first.
     */
    @JsonField("price")
    private String price;
    @JsonField("comment")
    private int comment = 0;
    @JsonField("house_type")
    private String houseType;
    @JsonField("room")
    private int room = 0;
    @JsonField("book")
    private int book = 0;
    /**
     * The JSON key "peaples" and the Java name peopleCount differ, so a search for one will not
     * find the other.
     */
    @JsonField("peaples")
    private int peopleCount = 0;
    /**
     * distance is a String with no default, so it stays null until set.
     */
    @JsonField("distance")
    private String distance;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "FavoritesInfo{" +
                "id='" + id + '\'' +
                ", houseId='" + houseId + '\'' +
                ", title='" + title + '\'' +
                ", coverId='" + coverId + '\'' +
                ", price='" + price + '\'' +
                ", comment=" + comment +
                ", houseType='" + houseType + '\'' +
                ", room=" + room +
                ", book=" + book +
                ", peopleCount=" + peopleCount +
                ", distance='" + distance + '\'' +
                '}';
    }

    public int getBook() {
        return book;
    }

    public void setBook(int book) {
        this.book = book;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
