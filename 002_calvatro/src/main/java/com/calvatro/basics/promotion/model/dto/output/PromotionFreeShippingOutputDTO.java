/*
 * Result for one promotion carrying its id and title, a front promotion type, allocation type and
 * free-shipping codes, a platform value, and the list of mp ids it covers.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionFreeShippingOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer allocationType;
    /**
     * freeShipping is an Integer code rather than a boolean, so callers compare it against
     * specific numbers and must treat null separately.
     */
    private Integer freeShipping;
    private Integer frontPromotionType;
    /**
     * The list is stored as the caller passed it, so an empty list and a null list are both
     * possible and mean different states.
     */
    private List<Long> mpList;
    /**
     * This class enforces no unit or scale on the value.
     */
    private BigDecimal platformValue;
    private String promTitle;
    private Long promotionId;

    public Integer getAllocationType() {
        return allocationType;
    }

    public void setAllocationType(Integer allocationType) {
        this.allocationType = allocationType;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public List<Long> getMpList() {
        return mpList;
    }

    public void setMpList(List<Long> mpList) {
        this.mpList = mpList;
    }

    public BigDecimal getPlatformValue() {
        return platformValue;
    }

    public void setPlatformValue(BigDecimal platformValue) {
        this.platformValue = platformValue;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

}
