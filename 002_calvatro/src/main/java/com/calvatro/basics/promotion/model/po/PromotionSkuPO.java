/*
 * Holds one promotion SKU row as a plain bean whose private fields each have a getter that returns
 * the field and a setter that stores the argument as given. mpId, mmpId and mpIdOrMmpId are three
 * separate fields that no method here keeps in step. The property names match those used by
 * PromotionSkuPOExample.Criteria, whose column strings are snake_case forms such as
 * store_merchant_id.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class PromotionSkuPO extends BasePO implements Serializable {
    /**
     * Left at 1L because a different value would make earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long barcodeId;
    /**
     * channelCode is a String, so compare it with equals, because == compares references.
     */
    private String channelCode;
    private Long companyId;
    private Integer isAvailable;
    private Integer isDeleted;
    private Integer medicalType;
    private Long merchantId;
    /**
     * mmpId is a Long like mpId, and nothing here requires that only one of the two be set.
     */
    private Long mmpId;
    private Long mpId;
    /**
     * mpIdOrMmpId is its own stored value. Setting mpId or mmpId does not update it, and
     * setMpIdOrMmpId does not update them.
     */
    private Long mpIdOrMmpId;
    private Long productId;
    private Long promotionId;
    private Long promotionRuleId;
    private Long seriesParentId;
    /**
     * storeMerchantId and merchantId are separate Long fields with no link in this class.
     */
    private Long storeMerchantId;
    /**
     * synStatus, like the other Integer fields, may be null, and unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer synStatus;
    private Integer typeOfProduct;
    private Date updateTime;

    public Long getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(Long barcodeId) {
        this.barcodeId = barcodeId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMmpId() {
        return mmpId;
    }

    public void setMmpId(Long mmpId) {
        this.mmpId = mmpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getMpIdOrMmpId() {
        return mpIdOrMmpId;
    }

    public void setMpIdOrMmpId(Long mpIdOrMmpId) {
        this.mpIdOrMmpId = mpIdOrMmpId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Long getStoreMerchantId() {
        return storeMerchantId;
    }

    public void setStoreMerchantId(Long storeMerchantId) {
        this.storeMerchantId = storeMerchantId;
    }

    public Integer getSynStatus() {
        return synStatus;
    }

    public void setSynStatus(Integer synStatus) {
        this.synStatus = synStatus;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    /**
     * Returns the stored Date, not a copy, so changes to the returned object alter this bean.
     */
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
