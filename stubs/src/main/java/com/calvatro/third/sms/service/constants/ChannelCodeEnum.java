// Stand-in for the message center's channel codes (com.calvatro.third.sms.service.constants.ChannelCodeEnum).
package com.calvatro.third.sms.service.constants;

public enum ChannelCodeEnum {
    SMS("SMS"),
    APP_PUSH("APP_PUSH"),
    INNER("INNER"),
    EMAIL("EMAIL");

    private final String code;

    ChannelCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
