/*
 * Reports one store product's stock as two separate counts; nothing here checks that the frozen
 * count is at most the real count or computes what remains available.
 */
package com.calvatro.basics.common.model.facade.stock.dto;

import java.io.Serializable;

/**
 * Stock of a store product: real stock and the part of it held by orders.
 */
public class MerchantProductStockDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long merchantProductId;
    private Long realStockNum;
    private Long realFrozenStockNum;

    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public Long getRealStockNum() {
        return realStockNum;
    }

    public void setRealStockNum(Long realStockNum) {
        this.realStockNum = realStockNum;
    }

    public Long getRealFrozenStockNum() {
        return realFrozenStockNum;
    }

    public void setRealFrozenStockNum(Long realFrozenStockNum) {
        this.realFrozenStockNum = realFrozenStockNum;
    }

    /**
     * Overload for int: a primitive argument such as setRealFrozenStockNum(5) picks this one and
     * stores 5L; an Integer argument also lands here by unboxing, so a null Integer throws
     * NullPointerException instead of storing null.
     */
    public void setRealFrozenStockNum(int realFrozenStockNum) {
        this.realFrozenStockNum = (long) realFrozenStockNum;
    }
}
