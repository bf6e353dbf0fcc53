/*
 * Bundles eleven nullable values into a Serializable bean: merchant and store ids with their
 * names, a product id, company and theme ids, two Integer codes, a BigDecimal price and a channel
 * code. Each getter and setter passes its value straight through. Ids and names are stored
 * independently, so nothing here keeps merchantName matching merchantId or storeName matching
 * storeId; callers must set both.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class SavePatchGrouponProductDTO implements Serializable {
    /**
     * Changing this value makes earlier serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * limitType and ruleType are plain Integers; any int or null is accepted.
     */
    private Integer limitType;
    private Integer ruleType;
    private Long merchantId;
    private String merchantName;
    private Long refPatchGrouponTheme;
    private Long companyId;
    /**
     * Stored as passed, with no rounding or scale applied; a null price stays null.
     */
    private BigDecimal grouponPrice;
    private Long storeId;
    private String storeName;
    private Long productId;
    /**
     * Stored as given, including null or an empty string; no format is checked.
     */
    private String channelCode;

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
