/*
 * Holds one payout account of the user as parsed from JSON: the account number, holder name, bank,
 * branch and location, plus two integer flags. Every field has a setter, so an edit screen can
 * fill in the same object, and Serializable lets it pass between screens. The is_default flag is
 * exposed both raw and as a boolean through isDefault().
 */
package com.talmetro.jujiayou.core.http.modol.card;

import com.normetec.library.json.JsonField;

import java.io.Serializable;

/**
 * An Alipay account (type 1) or bank card (type 2) of the user (getBank, getBankDetail).
 * bank_name is the holder's name.
 */
public class CardInfo implements Serializable {
    @JsonField("id")
    private int id;
    @JsonField("type")
    private int type;
    /**
     * Holds the Alipay account or the card number, depending on type.
     */
    @JsonField("card")
    private String account;
    @JsonField("bank_name")
    private String userName;
    @JsonField("bank")
    private String bank;
    @JsonField("branch")
    private String branch;
    @JsonField("province")
    private String province;
    @JsonField("city")
    private String city;
    /**
     * Raw integer flag from the server; isDefault() reads it as a boolean.
     */
    @JsonField("is_default")
    private int isDefault;
    @JsonField("is_public")
    private int isPublic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * Only exactly 1 counts as default: 0, 2 or -1 all give false, and so does a card whose flag
     * was never set, since an int field starts at 0.
     */
    public boolean isDefault() {
        return isDefault == 1;
    }
}
