/*
 * Carries six nullable values, a merchant id, an mpId, a theme id, a BigDecimal price and two
 * Integer limits, in a Serializable bean whose accessors pass each value straight through with no
 * checks.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class UpdateStockLmtQtyDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long merchantId;
    private Long mpId;
    /**
     * Named refGrouponThemeId, unlike refPatchGrouponTheme in the other beans, so a copier that
     * matches properties by name does not pair the two.
     */
    private Long refGrouponThemeId;
    private BigDecimal grouponPrice;
    /**
     * Both limits accept any int or null; boxed Integers compare reliably with == only in the
     * cached range -128 to 127, so 128 against 128 may be false; use equals.
     */
    private Integer stockLimit;
    private Integer individualLimit;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getRefGrouponThemeId() {
        return refGrouponThemeId;
    }

    public void setRefGrouponThemeId(Long refGrouponThemeId) {
        this.refGrouponThemeId = refGrouponThemeId;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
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
}
