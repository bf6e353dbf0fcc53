/*
 * Fixed set of warning message types with one constant, whose string code equals its own name and
 * is read through getMessageWarnType.
 */
package com.calvatro.basics.common.model.facade.osc.dto;

/**
 * Message templates for warnings sent to users.
 */
public enum MessageWarnTypeEnum {
    COUPON_EXPIRED("COUPON_EXPIRED");

    private final String messageWarnType;

    MessageWarnTypeEnum(String messageWarnType) {
        this.messageWarnType = messageWarnType;
    }

    public String getMessageWarnType() {
        return messageWarnType;
    }
}
