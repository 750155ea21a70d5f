/*
 * Read-only search-result card filled from JSON; id, comment, room, book and the people count are
 * ints, while price and house type stay strings as sent.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A house in search results (getHousing), with the keys of FavoritesInfo but an int id.
 */
public class SimpleHouseInfo {
    @JsonField("id")
    private int id;
    @JsonField("title")
    private String title;
    @JsonField("cover_id")
    private String coverId;
    /**
     * A string here, unlike HotHouseInfo's float; parse it before any arithmetic.
     */
    @JsonField("price")
    private String price;
    /**
     * An int here, not comment text.
     */
    @JsonField("comment")
    private int comment;
    @JsonField("house_type")
    private String houseType;
    @JsonField("room")
    private int room;
    @JsonField("book")
    private int book;
    /**
     * The key keeps the spelling peaples used in the reply, while the Java field is peopleCount,
     * so search for both names.
     */
    @JsonField("peaples")
    private int peopleCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverId() {
        return coverId;
    }

    public String getPrice() {
        return price;
    }

    public int getComment() {
        return comment;
    }

    public String getHouseType() {
        return houseType;
    }

    public int getRoom() {
        return room;
    }

    public int getBook() {
        return book;
    }

    public int getPeopleCount() {
        return peopleCount;
    }
}
