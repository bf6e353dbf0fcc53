/*
 * Lists three cut-price instance states with Integer codes 0, 1 and 2 and Chinese display labels.
 * Because the codes are Integer objects, callers should compare them with equals.
 */
package com.calvatro.basics.cut.model.dict;

/** Status of a cut-price instance. */
public enum CutPriceInstStatus {
    CREATED(0, "砍价中"),
    COMMITED(1, "已下单"),
    CANCELED(2, "已取消");

    private final Integer code;
    private final String desc;

    CutPriceInstStatus(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
