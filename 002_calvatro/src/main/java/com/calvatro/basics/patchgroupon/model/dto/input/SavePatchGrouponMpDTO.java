/*
 * Groups twelve nullable values in a mutable Serializable bean: ids for company, merchant, theme,
 * mpId and a serial parent, three Integer codes, two Integer limits, a BigDecimal price and a
 * channel code string. Each getter returns its field and each setter stores its argument
 * unchanged. No field is checked, defaulted or derived from another, so any rule on ids, limits,
 * price or channel is left to the code that fills or reads the object.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class SavePatchGrouponMpDTO implements Serializable {
    /**
     * Fixed at 1; reading a stream written under another value fails with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * ruleType, limitType and typeOfProduct are raw Integers; this class enforces no set of
     * allowed values, and null is accepted.
     */
    private Integer ruleType;
    private Integer limitType;
    private Long merchantId;
    private Long refPatchGrouponTheme;
    /**
     * BigDecimal keeps its scale, so 9.9 and 9.90 are stored exactly as passed; nothing here
     * rounds or sets a scale.
     */
    private BigDecimal grouponPrice;
    /**
     * individualLimit and totalLimit are separate Integers; no code here keeps one at or below the
     * other.
     */
    private Integer individualLimit;
    private Integer totalLimit;
    private Integer typeOfProduct;
    private Long mpId;
    private Long serialParentId;
    private String channelCode;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getSerialParentId() {
        return serialParentId;
    }

    public void setSerialParentId(Long serialParentId) {
        this.serialParentId = serialParentId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
