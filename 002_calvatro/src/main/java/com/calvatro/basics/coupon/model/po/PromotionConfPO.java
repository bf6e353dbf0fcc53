package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class PromotionConfPO implements Serializable {
    private static final long serialVersionUID = 1L;
}
