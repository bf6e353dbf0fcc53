/*
 * Keys for per-promotion sales totals, each a prefix with the same expireMins value. getKey joins
 * the prefix and its arguments with underscores. Per the constant comments, arguments go in this
 * order: promotion id, then channel type code, then merchant id or organization code.
 */
package com.calvatro.basics.mkt.cache.constant;

/**
 * 促销活动消耗 redis缓存
 */
public enum PromotionRedisCacheKey {
    //key 促销主键id 销售的商品总数
    PROMOTION_REAL_TIME_TOTAL_SALE( "promotionRealTimeTotalSale",60*60*6),

    //key 促销主键id 销售的总金额
    PROMOTION_REAL_TIME_TOTAL_SALE_AMOUNT( "promotionRealTimeTotalSaleAmount",60*60*6),

    //key 促销主键id_channelTypeCode_merchantId 销售的商品总数
    PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE( "promotionRealTimeChannelMerchantSale",60*60*6),

    //key 促销主键id_channelTypeCode_organizationCode 销售的商品总数
    PROMOTION_REAL_TIME_CHANNEL_STORE_SALE( "promotionRealTimeChannelStoreSale",60*60*6),
    ;

    private String keyPrefix;

    private int expireMins;

    /**
     * Every constant passes 60*60*6, which evaluates to 21600 and is stored unchanged; the code
     * that reads getExpireMins decides what unit it means.
     */
    private PromotionRedisCacheKey(String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public int getExpireMins() {
        return expireMins;
    }

    public void setExpireMins(int expireMins) {
        this.expireMins = expireMins;
    }


    /**
     * Example: PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(55, "C1", "S9") gives
     * "promotionRealTimeChannelStoreSale_55_C1_S9", following the id, channel, organization layout
     * in the comments above.
     */
    public String getKey(Object... values) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.keyPrefix);
        if (values != null) {
            for (Object val : values) {
                builder.append("_").append(val);
            }
        }
        return builder.toString();
    }
}
