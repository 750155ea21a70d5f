package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A browsed house (history), with the keys of FavoritesInfo.
 */
public class HistoryInfo {
    @JsonField("id")
    private String id;
    @JsonField("house_id")
    private String houseId;
    @JsonField("title")
    private String title;
    @JsonField("cover_id")
    private String coverId;
    @JsonField("price")
    private String price;
    @JsonField("comment")
    private int comment;
    @JsonField("house_type")
    private String houseType;
    @JsonField("room")
    private int room;
    @JsonField("book")
    private int book;
    @JsonField("peaples")
    private int peopleCount;

    public String getId() {
        return id;
    }

    public String getHouseId() {
        return houseId;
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
