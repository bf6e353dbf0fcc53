package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer goodsUseType;

    public Integer getGoodsUseType() {
        return goodsUseType;
    }

    public void setGoodsUseType(Integer goodsUseType) {
        this.goodsUseType = goodsUseType;
    }
}
