package com.calvatro.basics.promotion.model.dict;

/**
 * Promotion types (promotion.prom_type and the activity types logged beside them). Types of 100 and
 * more are activities kept in their own tables (cut price, group buying, lottery, free order, coupons).
 */
public enum PromotionType {
    /**
     * Constants are not in code order (CUT_PRICE 3001 comes before PATCH_GROUPON 1001), so
     * ordinal() and values() order say nothing about the code. Store getType().
     */
    SINGLE(1, "单品促销"),
    FULL_QUOTA(2, "满额促销"),
    FULL_NUM(3, "满件促销"),
    SECKILL(4, "秒杀"),
    PRE_SALE(5, "预售"),
    X_OFFER_BUY(6, "N元任选"),
    GIFT(7, "赠品"),
    EXCHANGE_PURCHASE(8, "换购"),
    FREE_DELIVERY(9, "包邮"),
    CUT_PRICE(3001, "砍价"),
    PATCH_GROUPON(1001, "拼团"),
    PACKAGE_BUY(12, "组合促销"),
    PAY_DISCOUNT(13, "支付优惠"),
    FLASH_PURCHASE(16, "限时购"),
    TRIAL(15, "试用"),
    PANIC_BUY(14, "抢购"),
    MAIN_PICTURE(17, "主图促销"),
    CROWDFUNDING(18, "众筹"),
    PROXY_RECRUIT(19, "代理招募"),
    PROXY_UPGRADE(20, "代理升级"),
    REFERRAL_CODE(21, "推荐码"),
    FREE_ORDER(3003, "免单"),
    BENEFIT_COUPON(2000, "优惠券"),
    LOTTERY(3002, "抽奖"),
    COMBINATION(6000, "组合购");

    private final int type;
    private final String name;

    PromotionType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Primitive int: comparing it with == against an Integer unboxes that Integer, which throws on
     * null.
     */
    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
