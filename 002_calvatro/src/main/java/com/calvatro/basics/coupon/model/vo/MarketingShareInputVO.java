/*
 * Serializable request bean with a single boxed share type code, null until set and not
 * range-checked here.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class MarketingShareInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer marketingShareType;

    public Integer getMarketingShareType() {
        return marketingShareType;
    }

    public void setMarketingShareType(Integer marketingShareType) {
        this.marketingShareType = marketingShareType;
    }
}
