/*
 * Groups a page of comments into one object: a count, a CommentHouseInfo under key "house", a
 * CommentStarInfo under "star" and a list of CommentInfo under "comment". The fields are private
 * and reached through paired getters and setters, and toString prints the nested objects through
 * their own toString.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.util.List;

public class CommentListInfo{
    @JsonField("count")
    private int count;
    @JsonField("house")
    private CommentHouseInfo houseInfo;
    @JsonField("star")
    private CommentStarInfo starInfo;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public CommentHouseInfo getHouseInfo() {
        return houseInfo;
    }

    public void setHouseInfo(CommentHouseInfo houseInfo) {
        this.houseInfo = houseInfo;
    }


    public CommentStarInfo getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(CommentStarInfo starInfo) {
        this.starInfo = starInfo;
    }

    /**
     * The list is read from the key "comment", not "comments", and stays null until set.
     */
    @JsonField("comment")
    private List<CommentInfo> commentInfos;

    public List<CommentInfo> getCommentInfos() {
        return commentInfos;
    }

    public void setCommentInfos(List<CommentInfo> commentInfos) {
        this.commentInfos = commentInfos;
    }

    @Override
    public String toString() {
        return "CommentListInfo{" +
                "count=" + count +
                ", houseInfo=" + houseInfo +
                ", starInfo=" + starInfo +
                ", commentInfos=" + commentInfos +
                '}';
    }
}
