/*
 * Carries one promotion-to-product record between layers: which promotion and type apply to which
 * product, merchant and store, with an id, code and creation time. It has no logic: every field
 * starts null, each getter returns the stored reference and each setter replaces it.
 */
package com.calvatro.basics.promotion.model.dto;

import java.io.Serializable;
import java.util.Date;

public class DispatchPromotionSkuDTO implements Serializable {
    /**
     * Fixed at 1, so Java serialization treats changed class shapes as compatible: fields missing
     * from the stream are left null on read, and unknown ones are dropped.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * Date is mutable and is shared, not copied, by getter and setter, so changing the returned
     * object changes this record.
     */
    private Date createTime;
    private Integer frontPromotionType;
    private Long id;
    private Long merchantId;
    private Long mpId;
    private Integer promType;
    private Long promotionId;
    private Long storeId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
