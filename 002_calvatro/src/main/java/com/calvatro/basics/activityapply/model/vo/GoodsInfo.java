/*
 * Pairs a goods id with a use type, both Strings. No code here limits the use type to a set of
 * values, so any text or null is stored.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String goodsId;
    private String goodsUseType;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsUseType() {
        return goodsUseType;
    }

    public void setGoodsUseType(String goodsUseType) {
        this.goodsUseType = goodsUseType;
    }
}
