package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * A whole getRefundRule / updateRefundRule reply; data holds the two rules (day counts as strings).
 */
public class RefundRulesInfo {
    @JsonField("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @JsonField("refund_rules")
        private String refund_rules;
        @JsonField("break_contract")
        private String break_contract;

        public String getRefund_rules() {
            return refund_rules;
        }

        public String getBreak_contract() {
            return break_contract;
        }
    }
}
