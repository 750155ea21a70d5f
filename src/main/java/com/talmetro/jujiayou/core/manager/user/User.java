/*
 * Holds a user's profile as a mutable bean. Each field is mapped to a JSON key through JsonField.
 * IntDef annotations group the int constants for login type, user type and sex, so lint can check
 * the setters. Every field starts with a non-null default: empty strings, uid 0, tenant type and
 * SEX_NAN. Age is worked out from the ID card number, and clone returns a shallow copy.
 */
package com.talmetro.jujiayou.core.manager.user;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.normetec.library.json.JsonField;
import com.normetec.library.util.CheckIdCardUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class User implements Cloneable{
    /**
     * Source-retention IntDef that lets lint check loginType and setLoginType against the values
     * 0, 1 and 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOGIN_TYPE_NONE,LOGIN_TYPE_PHONE_NUMBER,LOGIN_TYPE_JJY_ACCOUNT})
    public @interface LoginType{}
    public final static int LOGIN_TYPE_NONE = 0;
    public final static int LOGIN_TYPE_PHONE_NUMBER= 1;
    public final static int LOGIN_TYPE_JJY_ACCOUNT= 2;

    /**
     * Source-retention IntDef restricting getType and setType to TYPE_TENANT or TYPE_LANDLORD.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_TENANT,TYPE_LANDLORD})
    public @interface UserType{}
    public static final int TYPE_TENANT = 1;//租客
    public static final int TYPE_LANDLORD = 2;//房东

    public static final int SEX_UNKNOWN = 0;
    public static final int SEX_NAN = 1;
    public static final int SEX_NV = 2;

    /**
     * Lint constraint for the sex field, getSex and setSex. It covers the three SEX_ values.
     */
    @IntDef({SEX_UNKNOWN,SEX_NAN,SEX_NV})
    public @interface SexMode{}

    /**
     * Stays 0 until a value is parsed or set through setUid.
     */
    @JsonField("uid") private int uid = 0;
    /**
     * New instances default to tenant.
     */
    @JsonField("user_type") private int type = TYPE_TENANT;
    @JsonField("username") private String name = "";

    // 积分
    @JsonField("point") private String point = "";
    @JsonField("rc_num") private String rcNum = "";
    // 返点
    @JsonField("rc") private String rc = "";

    /**
     * These two fields keep the exact spelling of their JSON keys, and their getters and setters
     * follow the same names.
     */
    @JsonField("COUPON_REC_STATE_VALUE") private String COUPON_REC_STATE_VALUE = "";
    @JsonField("COUPON_REC_STATE_VALUE_OTHER") private String COUPON_REC_STATE_VALUE_OTHER = "";

    @JsonField("token") private String token = "";

    @JsonField("login_type")
    @LoginType
    private int loginType = LOGIN_TYPE_NONE;
    @JsonField("mobile") private String phoneNum = "";
    /**
     * AvatarGetter returns this value directly when the requested uid is the signed-in user.
     */
    @JsonField("head_pic") private String headUrl = "";
    @JsonField("bg") private String bgUrl = "";

    @JsonField("true_name") private String trueName = "";
    @JsonField("sex")
    @SexMode
    private int sex = SEX_NAN;
    @JsonField("card") private String card = "";
    @JsonField("occupation") private String occupation = "";

    public String getCOUPON_REC_STATE_VALUE_OTHER() {
        return COUPON_REC_STATE_VALUE_OTHER;
    }

    public void setCOUPON_REC_STATE_VALUE_OTHER(String COUPON_REC_STATE_VALUE_OTHER) {
        this.COUPON_REC_STATE_VALUE_OTHER = COUPON_REC_STATE_VALUE_OTHER;
    }

    public String getCOUPON_REC_STATE_VALUE() {
        return COUPON_REC_STATE_VALUE;

    }

    public void setCOUPON_REC_STATE_VALUE(String COUPON_REC_STATE_VALUE) {
        this.COUPON_REC_STATE_VALUE = COUPON_REC_STATE_VALUE;
    }

    public String getRcNum() {
        return rcNum;
    }

    public void setRcNum(String rcNum) {
        this.rcNum = rcNum;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public String toString() {
        // point, rcNum and rc are not in this string, but token is.
        return "User{" +
                ", uid=" + uid +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", loginType=" + loginType +
                ", phoneNum='" + phoneNum + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", bgUrl='" + bgUrl + '\'' +
                ", trueName='" + trueName + '\'' +
                ", sex=" + sex +
                ", card='" + card + '\'' +
                ", occupation='" + occupation + '\'' +
                ", COUPON_REC_STATE_VALUE='" + COUPON_REC_STATE_VALUE + '\'' +
                ", COUPON_REC_STATE_VALUE_OTHER='" + COUPON_REC_STATE_VALUE_OTHER + '\'' +
                '}';
    }



    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }



    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    /**
     * Returns the age from CheckIdCardUtils only when validateCard accepts the card number.
     * Otherwise it returns 0, so a result of 0 can mean either an invalid card or an actual age of
     * 0.
     */
    public int getAge(){
        return CheckIdCardUtils.validateCard(card)?CheckIdCardUtils.getAgeByIdCard(card):0;
    }

    @SexMode
    public int getSex() {
        return sex;
    }

    public void setSex(@SexMode int sex) {
        this.sex = sex;
    }

    @NonNull
    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    /**
     * Object.clone copies ints and String references, and Strings are immutable, so the copy
     * shares no mutable state. The class implements Cloneable, so super.clone does not throw here;
     * the catch would return a default User.
     */
    @Override
    public User clone() {
        try {
            return (User)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new User();
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(@LoginType int loginType) {
        this.loginType = loginType;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * The NonNull annotation lets lint flag null arguments, which keeps getToken's NonNull promise
     * for callers that heed it.
     */
    public void setToken(@NonNull String token) {
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * The UserType annotation is checked only by lint. At runtime any int stored by setType or
     * JSON parsing is returned as it is.
     */
    @UserType
    public int getType() {
        return type;
    }

    public void setType(@UserType int type) {
        this.type = type;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }
}
