/*
 * Holds the step-six listing form, both as parsed from the server and as edited before it is sent
 * back. Every string field starts as an empty string instead of null, so an instance built on the
 * client has no null text. It is Serializable, so a whole instance can be passed between screens
 * in an Intent or Bundle. Every field except id and cbdName has a setter.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.io.Serializable;

/**
 * Step 6 of a listing (getStep6/sendStep6): title, place and texts. The server's default title
 * "未命名标题" means none was set.
 */
public class SixStepInfo implements Serializable {
    @JsonField("id")
    private int id;
    /**
     * To test for a missing title, compare with the server's default title using equals rather
     * than checking for emptiness: an untitled listing arrives with that placeholder, not "".
     */
    @JsonField("title")
    private String title = "";
    @JsonField("house_alias")
    private String houseAlias = "";
    /**
     * cityId and cbdId start at 0 on an instance built on the client.
     */
    @JsonField("city_id")
    private int cityId;
    @JsonField("cbd_id")
    private int cbdId;
    /**
     * cbdName has no setter and is only read from the reply, so changing cbdId locally leaves the
     * old name in place.
     */
    @JsonField("cbd_name")
    private String cbdName = "";
    @JsonField("address")
    private String address = "";
    /**
     * Coordinates are strings such as "31.23"; parse them with Double.parseDouble before use, and
     * expect "" on an instance built on the client.
     */
    @JsonField("lat")
    private String lat = "";
    @JsonField("lon")
    private String lon = "";
    @JsonField("intro")
    private String intro = "";
    @JsonField("traffic")
    private String traffic = "";
    @JsonField("periphery")
    private String periphery = "";
    @JsonField("message")
    private String message = "";
    @JsonField("other")
    private String other = "";

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHouseAlias() {
        return houseAlias;
    }

    public void setHouseAlias(String houseAlias) {
        this.houseAlias = houseAlias;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCbdId() {
        return cbdId;
    }

    public void setCbdId(int cbdId) {
        this.cbdId = cbdId;
    }

    public String getCbdName() {
        return cbdName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public String getPeriphery() {
        return periphery;
    }

    public void setPeriphery(String periphery) {
        this.periphery = periphery;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
