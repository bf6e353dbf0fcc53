/*
 * Holds six nullable values, an mpId, two Integer limits, a BigDecimal price, a theme reference
 * and a merchant id, with pass-through getters and setters. Nothing here validates or relates
 * them, so a negative stockLimit, or one below individualLimit, is kept as given.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class UpdateMpQtyDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    /**
     * The getters return Integer; unboxing an unset limit into an int throws NullPointerException.
     */
    private Integer stockLimit;
    private Integer individualLimit;
    /**
     * Kept with whatever scale the caller used.
     */
    private BigDecimal grouponPrice;
    private Long refPatchGrouponTheme;
    private Long merchantId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getStockLimit() {
        return stockLimit;
    }

    public void setStockLimit(Integer stockLimit) {
        this.stockLimit = stockLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
