/*
 * Holds one use-rule row, extending BasePO with fields for rule and limit types, the limit and
 * theme it refers to, its rule configuration, shop and merchant names, region codes, a deletion
 * flag and audit data. Each field has a plain getter and setter with no checks or conversion.
 */
package com.calvatro.basics.mkt.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class MktUseRulePO extends BasePO implements Serializable {
    /**
     * Fixed serialization id; fields inherited from BasePO are written too only if BasePO is
     * Serializable, since Java serialization does not write a non-serializable superclass's state.
     */
    private static final long serialVersionUID = 1L;

    private Integer isDeleted;
    private Integer ruleType;
    /**
     * MktUseRulePOExample can filter on this by exact value, by list, or by requiring it to be
     * non-null.
     */
    private Long limitRef;
    private Long themeRef;
    /**
     * Free text that the Example searches with a like pattern rather than by equality.
     */
    private String refDescription;
    private Long ruleConfigId;
    private Integer refType;
    private Integer limitType;
    private Long companyId;
    private Long createUserid;
    private Long updateUserid;
    private String updateUsername;
    /**
     * The setter and getter pass the Date by reference, so the same instance is shared with
     * callers.
     */
    private Date updateTime;
    /**
     * The Example can select rows with no shop through andShopIdIsNull but offers no test for a
     * given shop id.
     */
    private Long shopId;
    private String createUsername;
    /**
     * Stored as a String and searched in the Example with like, not by exact value.
     */
    private String extendRef;
    /**
     * Carried on the row but has no matching condition in MktUseRulePOExample.
     */
    private String merchantName;
    private String shopName;
    /**
     * The Example matches this by exact string, as it does cityCode; the two are separate
     * conditions and can be combined.
     */
    private String provinceCode;
    private String cityCode;

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

    public String getRefDescription() {
        return refDescription;
    }

    public void setRefDescription(String refDescription) {
        this.refDescription = refDescription;
    }

    public Long getRuleConfigId() {
        return ruleConfigId;
    }

    public void setRuleConfigId(Long ruleConfigId) {
        this.ruleConfigId = ruleConfigId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public String getExtendRef() {
        return extendRef;
    }

    public void setExtendRef(String extendRef) {
        this.extendRef = extendRef;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
