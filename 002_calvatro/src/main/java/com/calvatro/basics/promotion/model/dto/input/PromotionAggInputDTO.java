/*
 * Groups a channel code and a channel code list with company, promotion, store and user ids and a
 * medicalType switch into one serializable request. The accessors only assign and return fields.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PromotionAggInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * channelCode and channelCodes are stored independently. The class neither merges them nor
     * checks that the list contains the single code.
     */
    private List<String> channelCodes;
    private Long companyId;
    /**
     * This is a boxed Boolean with three states: true, false, and null when it was never set.
     * Unboxing a null value throws NullPointerException.
     */
    private Boolean medicalType;
    private Long promotionId;
    private Long storeId;
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Boolean getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Boolean medicalType) {
        this.medicalType = medicalType;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
