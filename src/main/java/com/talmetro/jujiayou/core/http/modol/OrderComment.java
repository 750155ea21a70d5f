/*
 * The outer class has no fields of its own. All content sits in the nested DataBean, which models
 * one order, with its house and comment as further nested beans. Most values arrive as strings,
 * including id and house_id, so callers must parse them. is_comment is the only field with a
 * setter, so the client can mark an order as commented locally.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * The commentManager reply; only its list items (DataBean, one order each) are read.
 */
public class OrderComment {

    /**
     * An order and its comment. house_id is a numeric string; is_comment is 1 once commented.
     */
    public static class DataBean {
        @JsonField("id")
        private String id;
        @JsonField("order_no")
        private String order_no;
        @JsonField("house_id")
        private String house_id;
        @JsonField("pay_money")
        private String pay_money;
        /**
         * An int, unlike the string ids; compare it with 1.
         */
        @JsonField("is_comment")
        private int is_comment;
        @JsonField("house_info")
        private HouseInfoBean house_info;
        /**
         * Both the key and the type keep the spelling conment used in the reply; changing the key
         * string would stop this field from being filled.
         */
        @JsonField("conment")
        private ConmentBean conment;

        public String getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getHouse_id() {
            return house_id;
        }

        public String getPay_money() {
            return pay_money;
        }

        public int getIs_comment() {
            return is_comment;
        }

        /**
         * Pass 1 to mark the order as commented, matching the value the server sends.
         */
        public void setIs_comment(int is_comment) {
            this.is_comment = is_comment;
        }

        public HouseInfoBean getHouse_info() {
            return house_info;
        }

        public ConmentBean getConment() {
            return conment;
        }

        /**
         * Only the house cover is mapped; other house keys are ignored.
         */
        public static class HouseInfoBean {
            @JsonField("cover_id")
            private String cover_id;

            public String getCover_id() {
                return cover_id;
            }
        }

        /**
         * Only the comment text is mapped.
         */
        public static class ConmentBean {
            @JsonField("comment")
            private String comment;

            public String getComment() {
                return comment;
            }
        }
    }
}
