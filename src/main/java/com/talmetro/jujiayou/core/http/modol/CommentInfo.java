/*
 * Holds one comment record as public fields, each tagged by @JsonField with a key name that can
 * differ from the Java name, such as "username" for userName. Callers read and write the fields
 * directly, and toString lists every field. The class is Serializable, so an instance can be
 * passed through Java serialization.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.io.Serializable;
import java.util.List;

public class CommentInfo implements Serializable {
    @JsonField("id")
    public int id = 0;
    @JsonField("uid")
    public int uid = 0;
    @JsonField("username")
    public String userName = "";
    @JsonField("comment")
    public String comment = "";
    /**
     * createTime is a long while replyTime is a String, so the two times need different handling
     * when shown or compared.
     */
    @JsonField("create_time")
    public long createTime = 0;
    @JsonField("house_id")
    public int houseId = 0;
    @JsonField("order_id")
    public int orderId = 0;
    @JsonField("reply")
    public String reply = "";
    @JsonField("reply_time")
    public String replyTime = "";
    /**
     * The five good_* ratings are ints here, while CommentStarInfo reads the same keys as floats.
     */
    @JsonField("good_house")
    public int goodHouse = 0;
    @JsonField("good_service")
    public int goodService = 0;
    @JsonField("good_traffic")
    public int goodTraffic = 0;
    @JsonField("good_facility")
    public int goodFacility = 0;
    @JsonField("good_price")
    public int goodPrice = 0;
    /**
     * headPic and commentPic have no default and stay null until set, unlike the String fields
     * above, which start empty.
     */
    @JsonField("head_pic")
    public String headPic;
    @JsonField("comment_pic")
    public List<String> commentPic;

    @Override
    public String toString() {
        return "CommentInfo{" +
                "id=" + id +
                ", uid=" + uid +
                ", userName='" + userName + '\'' +
                ", comment='" + comment + '\'' +
                ", createTime=" + createTime +
                ", houseId=" + houseId +
                ", orderId=" + orderId +
                ", reply='" + reply + '\'' +
                ", replyTime='" + replyTime + '\'' +
                ", goodHouse=" + goodHouse +
                ", goodService=" + goodService +
                ", goodTraffic=" + goodTraffic +
                ", goodFacility=" + goodFacility +
                ", goodPrice=" + goodPrice +
                ", headPic='" + headPic + '\'' +
                ", commentPic=" + commentPic +
                '}';
    }
}
