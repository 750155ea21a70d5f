/*
 * Holds one order record bound from JSON. Each field carries a @JsonField annotation naming the
 * key it maps to, and two nested static classes hold the house details under "house_info" and the
 * comment flags under "comment". Every getter and setter only reads or writes one field, except
 * getOrderMoneyFloat, which parses the order amount text into a float. Every field except nickName
 * is public, so callers can use the field directly or its accessor, while nickName is reached only
 * through getNickName and setNickName. toString builds a one-line dump of the order with the
 * nested objects' own text inside it.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A new instance starts from the initializer values below. trueName, phone, orderNo, orderMoney,
 * fdId, turnOut, checkIn, coupon_used, rate and commentStateInfo have no initializer, so they stay
 * null until something assigns them. Every other field starts non-null: an empty string, "0", 0, 1
 * or a fresh object.
 */
public class OrderInfo {
    @JsonField("id")
    public String id = "";
    @JsonField("uid")
    public int uid = 0;
    /**
     * houseId, payMoney and optionId default to the text "0" rather than an empty string, so an
     * unassigned value still reads as a zero amount or id.
     */
    @JsonField("house_id")
    public String houseId = "0";
    @JsonField("s_time")
    public String startTime = "";
    @JsonField("point")
    public String point="";
    @JsonField("e_time")
    public String endTime = "";
    /**
     * rooms is the only field that starts at 1 rather than 0, so an order with no value assigned
     * counts as one room.
     */
    @JsonField("rooms")
    public int rooms = 1;
    @JsonField("fd_check")
    public int fdCheck = 0;
    /**
     * orderTime and payTime are held as long numbers, while startTime and endTime are held as
     * strings; code comparing these times must convert between the two forms.
     */
    @JsonField("order_time")
    public long orderTime = 0;
    @JsonField("pay_type")
    public String payType = "";
    @JsonField("pay_money")
    public String payMoney = "0";
    @JsonField("pay_time")
    public long payTime = 0;
    @JsonField("pay_no")
    public String payNo = "";
    @JsonField("status")
    public int status = 0;
    @JsonField("peaples")
    public int peaples = 0;
    @JsonField("true_name")
    public String trueName;
    @JsonField("phone")
    public String phone;
    @JsonField("order_no")
    public String orderNo;
    @JsonField("order_money")
    public String orderMoney;
    @JsonField("fd_id")
    public String fdId;
    @JsonField("turn_out")
    public String turnOut;
    @JsonField("optionid")
    public String optionId = "0";
    @JsonField("checkin")
    public String checkIn;
    /**
     * The field keeps the underscore from its JSON key, so its accessors are named getCoupon_used
     * and setCoupon_used.
     */
    @JsonField("coupon_used")
    public String coupon_used;
    @JsonField("is_channel")
    public int  isChannel=0;
    @JsonField("is_check")
    public int isCheck = 0;
    @JsonField("rate")
    public String rate;
    @JsonField("is_pay")
    public int  isPay=0;
    /**
     * This top-level is_comment value is separate from the is_comment inside commentStateInfo;
     * writing one never changes the other.
     */
    @JsonField("is_comment")
    public int isComment = 0;
    /**
     * Created eagerly, so getOrderHouseInfo returns a usable object even when no house data was
     * assigned. Its own fields still start at 0 or null, and a null passed to setOrderHouseInfo
     * removes this default.
     */
    @JsonField("house_info")
    public OrderHouseInfo orderHouseInfo = new OrderHouseInfo();
    /**
     * Private, unlike every other field here, so setNickName is the way to change it from outside
     * the class.
     */
    @JsonField("nick_name")
    private String nickName = "";
    /**
     * No initializer, so this stays null until assigned; callers of getCommentStateInfo must
     * handle null, and toString prints the text null for it.
     */
    @JsonField("comment")
    public CommentStateInfo commentStateInfo;
    /**
     * Fields appear in a different order from their declarations. Strings are wrapped in single
     * quotes except point, which is printed bare, and coupon_used and rate are not included.
     * Nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "id='" + id + '\'' +
                ", uid=" + uid +
                ", houseId='" + houseId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", rooms=" + rooms +
                ", fdCheck=" + fdCheck +
                ", orderTime=" + orderTime +
                ", payType='" + payType + '\'' +
                ", payMoney='" + payMoney + '\'' +
                ", payTime=" + payTime +
                ", payNo='" + payNo + '\'' +
                ", status=" + status +
                ", peaples=" + peaples +
                ", trueName='" + trueName + '\'' +
                ", phone='" + phone + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderMoney='" + orderMoney + '\'' +
                ", fdId='" + fdId + '\'' +
                ", turnOut='" + turnOut + '\'' +
                ", optionId='" + optionId + '\'' +
                ", checkIn='" + checkIn + '\'' +
                ", isChannel=" + isChannel +
                ", point=" + point +
                ", isCheck=" + isCheck +
                ", isPay=" + isPay +
                ", isComment=" + isComment +
                ", orderHouseInfo=" + orderHouseInfo +
                ", nickName='" + nickName + '\'' +
                ", commentStateInfo=" + commentStateInfo +
                '}';
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIsChannel() {
        return isChannel;
    }

    public void setIsChannel(int isChannel) {
        this.isChannel = isChannel;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getFdCheck() {
        return fdCheck;
    }

    public void setFdCheck(int fdCheck) {
        this.fdCheck = fdCheck;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFdId() {
        return fdId;
    }

    public void setFdId(String fdId) {
        this.fdId = fdId;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCoupon_used() {
        return coupon_used;
    }

    public void setCoupon_used(String coupon_used) {
        this.coupon_used = coupon_used;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * Parses orderMoney on every call: "12.50" gives 12.5f. A null orderMoney throws
     * NullPointerException, and text that is not a number, such as an empty string, throws
     * NumberFormatException. payMoney is not consulted.
     */
    public float getOrderMoneyFloat() {
        return Float.parseFloat(orderMoney);
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getPeaples() {
        return peaples;
    }

    public void setPeaples(int peaples) {
        this.peaples = peaples;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRooms() {
        return rooms;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getTurnOut() {
        return turnOut;
    }

    public void setTurnOut(String turnOut) {
        this.turnOut = turnOut;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Returns the stored instance itself, so changing its fields changes this order's house
     * details.
     */
    public OrderHouseInfo getOrderHouseInfo() {
        return orderHouseInfo;
    }

    public void setOrderHouseInfo(OrderHouseInfo orderHouseInfo) {
        this.orderHouseInfo = orderHouseInfo;
    }

    public CommentStateInfo getCommentStateInfo() {
        return commentStateInfo;
    }

    public void setCommentStateInfo(CommentStateInfo commentStateInfo) {
        this.commentStateInfo = commentStateInfo;
    }

    /**
     * House details nested in an order. deposit, title, coverId, room and hall are public.
     * address, lat, lng, fdName and fdPhone are private and reached only through their accessors.
     * Unassigned numbers stay 0 and unassigned strings stay null.
     */
    public static class OrderHouseInfo {
        @JsonField("deposit")
        public int deposit;
        @JsonField("title")
        public String title;
        @JsonField("cover_id")
        public String coverId;
        @JsonField("room")
        public int room;
        @JsonField("hall")
        public int hall;
        @JsonField("address")
        private String address;
        @JsonField("lat")
        private float lat;
        /**
         * The Java field is named lng, but it binds to the JSON key "lon".
         */
        @JsonField("lon")
        private float lng;
        @JsonField("fd_name")
        private String fdName;
        @JsonField("fd_phone")
        private String fdPhone;

        /**
         * Prints title first, ahead of deposit, and quotes every string field; an unset lat or lng
         * shows as 0.0.
         */
        @Override
        public String toString() {
            return "OrderHouseInfo{" +
                    "title='" + title + '\'' +
                    ", deposit=" + deposit +
                    ", coverId='" + coverId + '\'' +
                    ", room=" + room +
                    ", hall=" + hall +
                    ", address='" + address + '\'' +
                    ", lat=" + lat +
                    ", lng=" + lng +
                    ", fdName='" + fdName + '\'' +
                    ", fdPhone='" + fdPhone + '\'' +
                    '}';
        }

        public int getDeposit() {
            return deposit;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFdName() {
            return fdName;
        }

        public void setFdName(String fdName) {
            this.fdName = fdName;
        }

        public String getFdPhone() {
            return fdPhone;
        }

        public void setFdPhone(String fdPhone) {
            this.fdPhone = fdPhone;
        }

        public float getLat() {
            return lat;
        }

        public void setLat(float lat) {
            this.lat = lat;
        }

        public float getLng() {
            return lng;
        }

        public void setLng(float lng) {
            this.lng = lng;
        }

        public String getCoverId() {
            return coverId;
        }

        public void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        public int getHall() {
            return hall;
        }

        public void setHall(int hall) {
            this.hall = hall;
        }

        public int getRoom() {
            return room;
        }

        public void setRoom(int room) {
            this.room = room;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Two flags bound from the "comment" object, both private ints that read 0 until assigned. The
     * class itself does not interpret their values.
     */
    public static class CommentStateInfo {
        @JsonField("is_comment")
        private int isComment;
        @JsonField("is_reply")
        private int isReply;

        public int getIsComment() {
            return isComment;
        }

        public void setIsComment(int isComment) {
            this.isComment = isComment;
        }

        public int getIsReply() {
            return isReply;
        }

        public void setIsReply(int isReply) {
            this.isReply = isReply;
        }

        /**
         * Prints both raw int values, for example CommentStateInfo{isComment=1, isReply=0}.
         */
        @Override
        public String toString() {
            return "CommentStateInfo{" +
                    "isComment=" + isComment +
                    ", isReply=" + isReply +
                    '}';
        }
    }
}
