/*
 * Holds one check-in person as parsed from JSON, with setters so the client can also build or edit
 * an entry; being Serializable, it can travel in an Intent or Bundle.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.io.Serializable;

/**
 * A check-in person (getCheckin, getCheckinForId): id is the checkin id, card the id number.
 */
public class TenantInfo implements Serializable {
    @JsonField("id")
    private String id;
    /**
     * The Java names differ from the JSON keys here and below, so trace server data by the key,
     * not the field name.
     */
    @JsonField("true_name")
    private String userName;
    @JsonField("card")
    private String identity;
    /**
     * Kept as the raw string the server sends; nothing here checks it against the identity number.
     */
    @JsonField("card_type")
    private String cardType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
