/*
 * Read-only view of one invoice as the JSON mapper fills it.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * An issued invoice (getInvoice). receipt_type 1 is personal, 2 company; send_time is in seconds.
 */
public class InvoiceInfo {
    /**
     * A double cannot hold values such as 0.1 exactly, so round when formatting.
     */
    @JsonField("money")
    private double money;
    @JsonField("post_name")
    private String postName;
    @JsonField("post_phone")
    private String postPhone;
    /**
     * Raw code; callers compare it with 1 or 2 themselves.
     */
    @JsonField("receipt_type")
    private int receiptType;
    /**
     * In seconds, so multiply by 1000 for millisecond time APIs.
     */
    @JsonField("send_time")
    private long sendTime;

    public double getMoney() {
        return money;
    }

    public String getPostName() {
        return postName;
    }

    public String getPostPhone() {
        return postPhone;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public long getSendTime() {
        return sendTime;
    }
}
