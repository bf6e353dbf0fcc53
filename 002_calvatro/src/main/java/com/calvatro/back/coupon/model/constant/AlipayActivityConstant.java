/*
 * Holds Integer codes for Alipay use rules and product ranges, plus one enum for each set of
 * Alipay activity states. Every enum except CouponStatusEnum pairs a constant with a Chinese
 * display text; its getValue returns name(), so the value written out is the constant name and
 * valueOf finds the constant for a received code. CouponStatusEnum instead maps an Alipay voucher
 * status to a numeric coupon status.
 */
package com.calvatro.back.coupon.model.constant;

/**
 * Codes of Alipay marketing activities (enroll, plan, voucher and schema states). The enum names are the
 * codes Alipay sends, so that they can be looked up by name.
 */
public final class AlipayActivityConstant {
    private AlipayActivityConstant() {
    }

    /** type of an Alipay use rule: by product, by store */
    public static final Integer ALIPAY_MP_RULE = 1;
    /**
     * These are boxed Integers, so compare them with equals; == on two Integers gives true for 1
     * and 2 only because small values come from the Integer cache.
     */
    public static final Integer ALIPAY_STORE_RULE = 2;

    /** product range of a coupon theme made from an Alipay activity */
    public static final Integer ALL_PRODUCT_APPLY = 0;
    public static final Integer PART_PRODUCT_APPLY = 1;
    public static final Integer PART_PRODUCT_NOT_APPLY = 2;

    /**
     * valueOf on a code not listed here throws IllegalArgumentException, so code reading Alipay
     * states must handle codes outside this set.
     */
    public enum EnrollStatusEnum {
        NO("未报名"), SUBMIT_PLAN("已提交报名"), ENABLED("报名成功"), REJECTED("报名驳回"), SUBMIT_CLOSED("已提交关闭"),
        CLOSING("关闭中"), CLOSED("已关闭");

        private final String content;

        EnrollStatusEnum(String content) {
            this.content = content;
        }

        /**
         * getValue returns the constant name, not the content, so SUBMIT_PLAN yields SUBMIT_PLAN
         * while getContent yields its display text; renaming a constant changes the code it
         * matches.
         */
        public String getValue() {
            return name();
        }

        public String getContent() {
            return content;
        }
    }

    public enum PlanStatusEnum {
        ENABLED("生效"), DISABLED("失效");

        private final String content;

        PlanStatusEnum(String content) {
            this.content = content;
        }

        public String getValue() {
            return name();
        }

        public String getContent() {
            return content;
        }
    }

    public enum PlanContentTypeEnum {
        VOUCHER("券"), GOODS("商品"), STORE("门店");

        private final String content;

        PlanContentTypeEnum(String content) {
            this.content = content;
        }

        public String getValue() {
            return name();
        }

        public String getContent() {
            return content;
        }
    }

    public enum SchemaTypeEnum {
        TEXT("文本"), IMAGE("图片");

        private final String content;

        SchemaTypeEnum(String content) {
            this.content = content;
        }

        public String getValue() {
            return name();
        }

        public String getContent() {
            return content;
        }
    }

    public enum RefundTypeEnum {
        REFUND_VOUCHER("退券"), NOT_REFUND_VOUCHER("不退券");

        private final String content;

        RefundTypeEnum(String content) {
            this.content = content;
        }

        public String getValue() {
            return name();
        }

        public String getContent() {
            return content;
        }
    }

    public enum UseChannelEnum {
        OFFLINE("线下"), ONLINE("线上"), ALL("线上线下");

        private final String content;

        UseChannelEnum(String content) {
            this.content = content;
        }

        public String getValue() {
            return name();
        }

        public String getContent() {
            return content;
        }
    }

    public enum VoucherActivityEnum {
        FIX_VOUCHER("满减券"), DISCOUNT_VOUCHER("折扣券"), SPECIAL_VOUCHER("特价券");

        private final String content;

        VoucherActivityEnum(String content) {
            this.content = content;
        }

        public String getValue() {
            return name();
        }

        public String getContent() {
            return content;
        }
    }

    /** Alipay voucher status (the name) and the coupon status it stands for */
    public enum CouponStatusEnum {
        /**
         * SENDED and ENABLED share alipayStatus ENABLED and status 1, so a search by either field
         * in declaration order finds SENDED first; valueOf by name still tells them apart.
         */
        SENDED("ENABLED", 1), EXPIRED("EXPIRED", 5), USED("USED", 2), ENABLED("ENABLED", 1), DELETE("DELETE", 4);

        private final String alipayStatus;
        private final Integer status;

        CouponStatusEnum(String alipayStatus, Integer status) {
            this.alipayStatus = alipayStatus;
            this.status = status;
        }

        public String getAlipayStatus() {
            return alipayStatus;
        }

        public Integer getStatus() {
            return status;
        }
    }
}
