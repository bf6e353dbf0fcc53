/*
 * Describes one gift line: the gift product's id and store product id, its code and name, and how
 * many are given.
 */
package com.calvatro.basics.promotion.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionGiftItemDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long giftMpId;
    /**
     * BigDecimal keeps quantities exact; compare with compareTo, because equals also checks scale,
     * so 1 and 1.0 differ under equals.
     */
    private BigDecimal giftMpNum;
    /**
     * Kept apart from giftMpId; both may be set, and neither is derived from the other here.
     */
    private Long giftStoreMpId;
    private String mpCode;
    private String mpName;

    public Long getGiftMpId() {
        return giftMpId;
    }

    public void setGiftMpId(Long giftMpId) {
        this.giftMpId = giftMpId;
    }

    public BigDecimal getGiftMpNum() {
        return giftMpNum;
    }

    public void setGiftMpNum(BigDecimal giftMpNum) {
        this.giftMpNum = giftMpNum;
    }

    public Long getGiftStoreMpId() {
        return giftStoreMpId;
    }

    public void setGiftStoreMpId(Long giftStoreMpId) {
        this.giftStoreMpId = giftStoreMpId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

}
