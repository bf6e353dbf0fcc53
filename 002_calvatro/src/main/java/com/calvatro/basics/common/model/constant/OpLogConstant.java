package com.calvatro.basics.common.model.constant;

/**
 * Operation log constants.
 */
public class OpLogConstant {

    /** What was done to an activity; the description is the text written to the log. */
    public enum OperationType {
        /**
         * Each description is the literal log text. Renaming a constant keeps the text, but
         * editing a string changes what later entries show.
         */
        CREATE("创建"),
        EDIT("编辑"),
        DETAIL("查看"),
        CLONE("复制"),
        CLOSE("关闭"),
        SUBMIT_AUDIT("提交审核"),
        AUDIT("审核"),
        APPEND_MP("追加商品"),
        FORCE_GROUPON("强制成团"),
        COUPON_CREATE("生成优惠券"),
        COUPON_SEND("发放优惠券"),
        COUPON_INVALID("作废优惠券"),
        LOTTERY_EFFECT("抽奖活动生效");

        private final String desc;

        OperationType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
