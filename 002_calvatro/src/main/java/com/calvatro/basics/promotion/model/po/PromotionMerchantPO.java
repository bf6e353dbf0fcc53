/*
 * Holds one promotion-to-merchant link as a mutable bean. promotionId and merchantId tie the two
 * together, and name, type, indicator, region codes, company and audit fields describe the link.
 * Each getter returns its field as stored, and each setter replaces it without checks, so the
 * object carries whatever values its caller puts in. PromotionMerchantPOExample builds filters
 * over the same columns, from merchant_indicator through province_code.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class PromotionMerchantPO extends BasePO implements Serializable {
    /**
     * A fixed serialization version keeps stored instances readable after recompiling, as long as
     * field names and types stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * cityCode and provinceCode are plain Strings, matched with equality by andCityCodeEqualTo and
     * andProvinceCodeEqualTo, and this class does not check their format.
     */
    private String cityCode;
    private Long companyId;
    private Long createUserid;
    private String createUsername;
    /**
     * The flags are boxed Integers, so null (never set) stays distinct from every number. Unboxing
     * a null flag into an int throws NullPointerException.
     */
    private Integer isAvailable;
    private Integer isDeleted;
    private Long merchantId;
    private Integer merchantIndicator;
    private String merchantName;
    private Integer merchantType;
    /**
     * promotionId is the column that andPromotionIdEqualTo and andPromotionIdIn filter on, so one
     * promotion's merchants can be fetched singly or for a batch of promotions.
     */
    private Long promotionId;
    private String provinceCode;
    private String regionName;
    /**
     * The setter keeps the Date reference it receives, and the getter hands back that same object,
     * so mutating the returned Date changes this bean as well.
     */
    private Date updateTime;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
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

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getMerchantIndicator() {
        return merchantIndicator;
    }

    public void setMerchantIndicator(Integer merchantIndicator) {
        this.merchantIndicator = merchantIndicator;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /** Column names for selective updates; callers pass an empty array to update all non-null fields. */
    public enum Column {
    }

}
