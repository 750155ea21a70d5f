package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

import java.util.List;

/**
 * A whole getCouponList reply: the total count (a numeric string) beside the data list.
 */
public class CouponListInfo {
    @JsonField("count")
    private String count;
    @JsonField("data")
    private List<DataBean> data;

    public String getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One coupon; create_time is in seconds, as a string.
     */
    public static class DataBean {
        @JsonField("create_time")
        private String create_time;
        @JsonField("coupon_all")
        private String coupon_all;
        @JsonField("face_value")
        private String face_value;
        @JsonField("remark")
        private String remark;

        public String getCreate_time() {
            return create_time;
        }

        public String getCoupon_all() {
            return coupon_all;
        }

        public String getFace_value() {
            return face_value;
        }

        public String getRemark() {
            return remark;
        }
    }
}
