/*
 * Pairs an mpId with a mutex promotion id and an isMutex flag held as an Integer. The flag is
 * never turned into a boolean, so callers must compare its numeric value themselves and handle
 * null.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionScopeRecordAndPromotionVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer isMutex;
    private Long mpId;
    private Long promotionMutexId;

    public Integer getIsMutex() {
        return isMutex;
    }

    public void setIsMutex(Integer isMutex) {
        this.isMutex = isMutex;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getPromotionMutexId() {
        return promotionMutexId;
    }

    public void setPromotionMutexId(Long promotionMutexId) {
        this.promotionMutexId = promotionMutexId;
    }

}
