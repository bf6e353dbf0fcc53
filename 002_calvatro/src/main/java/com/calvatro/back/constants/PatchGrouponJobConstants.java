package com.calvatro.back.constants;

/**
 * 拼团
 */
public class PatchGrouponJobConstants {

    /**
     * 拼团常量之定时器开始发送预警
     */
    public static final String PATCH_GROUPON_START_WARN = "PATCH_GROUPON_START_WARN";

}
