package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class GenerateCouponVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer source;

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
