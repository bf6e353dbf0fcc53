/*
 * Each constant carries a Chinese display message that is fixed when the constant is created and
 * read through getDesc; the constant's name() gives a machine-readable form of the same reason.
 */
package com.calvatro.basics.promotion.model.dict;

/**
 * Why a combo offer cannot be bought.
 */
public enum ComboOfferNotEffectiveReasonEmun {
    STATUS_INVALID("活动已失效"),
    NOT_FUND_MPID_FROM_PROMOTIONID("活动中未找到该商品"),
    CHECK_ACTIVITIOBJ_FALSE("不是活动对象"),
    CHECK_SKUPROMOTION_FALSE("商品不参与活动"),
    CHECK_PROMOTION_RULE("未满足活动规则"),
    CHECK_MAIN_MP_NUM("主商品数量不足"),
    CHECK_MP_NUM("商品数量不足"),
    CHECK_LIMIT_NUM("超出限购数量");

    private final String desc;

    ComboOfferNotEffectiveReasonEmun(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
