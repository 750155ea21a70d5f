/*
 * Holds the full record of one house as public fields, each tagged with a @JsonField key. The
 * fields cover layout, bed counts, facilities, prices, booking rules, contact, location, counters
 * and the newest comment. Callers read the fields directly, because there are no accessors and no
 * checks. Numeric fields start at Java's default of 0, and most Strings start empty, but
 * facilityCharge, cleaning, times1, times2, receiveTime1 and receive_time2 start null. Being
 * Serializable lets the object pass through Java serialization, and the nested CommentInfo is
 * Serializable as well.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.io.Serializable;
import java.util.List;

public class HouseDetailInfo implements Serializable{
    @JsonField("id")
    public int id;
    @JsonField("uid")
    public int uid;
    @JsonField("username")
    public String userName = "";
    @JsonField("title")
    public String title = "";
    /**
     * types and houseType are separate ints read from the different keys "types" and "house_type".
     */
    @JsonField("types")
    public int types;
    @JsonField("map_site")
    public String mapSite = "";
    @JsonField("house_type")
    public int houseType;
    @JsonField("basement")
    public int basement;
    @JsonField("areas")
    public int areas;
    @JsonField("room")
    public int room;
    @JsonField("hall")
    public int hall;
    @JsonField("kitchen")
    public int kitchen;
    @JsonField("balcony")
    public int balcony;
    /**
     * Key names here keep their own spelling, such as "privete_wc" and "peaples", and the Java
     * names follow them, so searches must use these spellings.
     */
    @JsonField("privete_wc")
    public int priveteWc;
    @JsonField("public_wc")
    public int publicWc;
    @JsonField("peaples")
    public int peaples;
    /**
     * Each bed field is an independent count under its own key. Nothing here totals them, so a sum
     * of beds must be built by the caller.
     */
    @JsonField("bed_double")
    public int bedDouble;
    @JsonField("bed_double1")
    public int bedDouble1;
    @JsonField("bed_double2")
    public int bedDouble2;
    @JsonField("bed_single")
    public int bedSingle;
    @JsonField("bed_deck")
    public int bedDeck;
    @JsonField("bed_onesofa")
    public int bedOneSofa;
    @JsonField("bed_twosofa")
    public int bedTwoSofa;
    @JsonField("bed_childen")
    public int bedChilden;
    @JsonField("bed_baby")
    public int bedBaby;
    @JsonField("tatami")
    public int tatami;
    @JsonField("bed_round")
    public int bedRound;
    @JsonField("bed_air")
    public int bedAir;
    @JsonField("bed_kang")
    public int bedKang;
    @JsonField("cook")
    public String cook = "";
    @JsonField("cook_price")
    public int cookPrice;
    @JsonField("dressing")
    public int dressing;
    @JsonField("facility_free")
    public String facilityFree = "";
    /**
     * facilityCharge starts null while facilityFree starts empty, so code that reads both must
     * handle the two cases differently.
     */
    @JsonField("facility_charge")
    public String facilityCharge;
    @JsonField("charge_price")
    public String chargePrice = "";
    @JsonField("service")
    public int service;
    @JsonField("service_waning")
    public String serviceWaning = "";
    @JsonField("other_service")
    public String otherService = "";
    @JsonField("house_alias")
    public String houseAlias = "";
    /**
     * same_house keeps its underscore in the Java name, unlike most fields here.
     */
    @JsonField("same_house")
    public int same_house;
    @JsonField("intro")
    public String intro = "";
    @JsonField("landmark")
    public String landMark = "";
    @JsonField("traffic")
    public String traffic = "";
    @JsonField("periphery")
    public String periphery = "";
    @JsonField("message")
    public String message = "";
    @JsonField("other")
    public String other = "";
    @JsonField("picture")
    public String picture = "";
    /**
     * Here price and weekPrice are floats, and day7Price, day30Price and deposit are ints.
     * FifthStepInfo reads the same keys as Strings, so values moved between the two classes need
     * converting.
     */
    @JsonField("price")
    public float price;
    @JsonField("week_price")
    public float weekPrice;
    @JsonField("day7_price")
    public int day7Price;
    @JsonField("day30_price")
    public int day30Price;
    @JsonField("days_discount")
    public int daysDiscount;
    @JsonField("deposit")
    public int deposit;
    @JsonField("cleaning")
    public String cleaning;
    @JsonField("add_bed")
    public int addBed;
    @JsonField("accounts")
    public String accounts = "";
    @JsonField("phone")
    public String phone = "";
    @JsonField("phone2")
    public String phone2 = "";
    @JsonField("pay")
    public String pay = "";
    @JsonField("refund")
    public int refund;
    @JsonField("before_check")
    public int beforeCheck;
    @JsonField("after_check")
    public int afterCheck;
    /**
     * times1, times2, receiveTime1 and receive_time2 have no default and stay null until set.
     * receive_time2 keeps its underscore in the Java name, unlike receiveTime1.
     */
    @JsonField("times1")
    public String times1;
    @JsonField("times2")
    public String times2;
    @JsonField(value = "receive_time1")
    public String receiveTime1 ;
    @JsonField("receive_time2")
    public String receive_time2 ;
    /**
     * leastDays is an int while mostDays is a String that starts empty, so comparing them needs
     * mostDays parsed first.
     */
    @JsonField("least_days")
    public int leastDays;
    @JsonField("most_days")
    public String mostDays = "";
    @JsonField("foreigner")
    public int foreigner;
    @JsonField("invoice")
    public int invoice;
    /**
     * status and step are plain ints, and no code here gives meaning to their values.
     */
    @JsonField("status")
    public int status;
    /**
     * createTime is a long, the same type CommentInfo uses for its create_time key.
     */
    @JsonField("create_time")
    public long createTime;
    @JsonField("sheetreplace")
    public int sheetReplace;
    @JsonField("step")
    public int step;
    @JsonField("city_id")
    public int cityId;
    @JsonField("address")
    public String address = "";
    /**
     * comment here is an int under the key "comment", while CommentListInfo uses the same key for
     * a list of CommentInfo.
     */
    @JsonField("comment")
    public int comment;
    @JsonField("book")
    public int book;
    @JsonField("loves")
    public int loves;
    /**
     * isDelete is an int read from "is_delete". No method here turns it into a boolean, unlike the
     * isX methods in FifthStepInfo.
     */
    @JsonField("is_delete")
    public int isDelete;
    /**
     * lat and lon are Strings, so they need parsing before any numeric use.
     */
    @JsonField("lat")
    public String lat = "";
    @JsonField("lon")
    public String lon = "";
    /**
     * coverId holds a List of Strings from cover_id, while FavoritesInfo reads the same key as a
     * single String.
     */
    @JsonField("cover_id")
    public List<String> coverId;
    @JsonField("favorites")
    public int favorites;
    @JsonField("fd_head_pic")
    public String fdHeadPic = "";
    /**
     * newComment nests a whole CommentInfo, and toString prints it through that class's own
     * toString.
     */
    @JsonField("new_comment")
    public CommentInfo newComment;
    @Override
    public String toString() {
        return "HouseDetailInfo{" +
                "id=" + id +
                ", uid=" + uid +
                ", userName='" + userName + '\'' +
                ", title='" + title + '\'' +
                ", types=" + types +
                ", mapSite='" + mapSite + '\'' +
                ", houseType=" + houseType +
                ", basement=" + basement +
                ", areas=" + areas +
                ", room=" + room +
                ", hall=" + hall +
                ", kitchen=" + kitchen +
                ", balcony=" + balcony +
                ", priveteWc=" + priveteWc +
                ", publicWc=" + publicWc +
                ", peaples=" + peaples +
                ", bedDouble=" + bedDouble +
                ", bedDouble1=" + bedDouble1 +
                ", bedDouble2=" + bedDouble2 +
                ", bedSingle=" + bedSingle +
                ", bedDeck=" + bedDeck +
                ", bedOneSofa=" + bedOneSofa +
                ", bedTwoSofa=" + bedTwoSofa +
                ", bedChilden=" + bedChilden +
                ", bedBaby=" + bedBaby +
                ", tatami=" + tatami +
                ", bedRound=" + bedRound +
                ", bedAir=" + bedAir +
                ", bedKang=" + bedKang +
                ", cook='" + cook + '\'' +
                ", cookPrice=" + cookPrice +
                ", dressing=" + dressing +
                ", facilityFree='" + facilityFree + '\'' +
                ", facilityCharge=" + facilityCharge +
                ", chargePrice='" + chargePrice + '\'' +
                ", service=" + service +
                ", serviceWaning='" + serviceWaning + '\'' +
                ", otherService='" + otherService + '\'' +
                ", houseAlias='" + houseAlias + '\'' +
                ", same_house=" + same_house +
                ", intro='" + intro + '\'' +
                ", landMark='" + landMark + '\'' +
                ", traffic='" + traffic + '\'' +
                ", periphery='" + periphery + '\'' +
                ", message='" + message + '\'' +
                ", other='" + other + '\'' +
                ", picture='" + picture + '\'' +
                ", price=" + price +
                ", weekPrice=" + weekPrice +
                ", day7Price=" + day7Price +
                ", day30Price=" + day30Price +
                ", daysDiscount=" + daysDiscount +
                ", deposit=" + deposit +
                ", cleaning=" + cleaning +
                ", addBed=" + addBed +
                ", accounts='" + accounts + '\'' +
                ", phone='" + phone + '\'' +
                ", phone2='" + phone2 + '\'' +
                ", pay='" + pay + '\'' +
                ", refund=" + refund +
                ", beforeCheck=" + beforeCheck +
                ", afterCheck=" + afterCheck +
                ", times1=" + times1 +
                ", times2=" + times2 +
                ", receiveTime1=" + receiveTime1 +
                ", receive_time2=" + receive_time2 +
                ", leastDays=" + leastDays +
                ", mostDays='" + mostDays + '\'' +
                ", foreigner=" + foreigner +
                ", invoice=" + invoice +
                ", status=" + status +
                ", createTime=" + createTime +
                ", sheetReplace=" + sheetReplace +
                ", step=" + step +
                ", cityId=" + cityId +
                ", address='" + address + '\'' +
                ", comment=" + comment +
                ", book=" + book +
                ", loves=" + loves +
                ", isDelete=" + isDelete +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", coverId=" + coverId +
                ", favorites=" + favorites +
                ", fdHeadPic='" + fdHeadPic + '\'' +
                ", newComment=" + newComment +
                '}';
    }
}
