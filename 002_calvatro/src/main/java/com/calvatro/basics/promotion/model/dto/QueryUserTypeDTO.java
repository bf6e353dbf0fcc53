/*
 * Bundles the filters of a user-type lookup: one promotion id, a reference type code and the
 * channel codes to match. Every field starts null and nothing is checked.
 */
package com.calvatro.basics.promotion.model.dto;

import java.io.Serializable;
import java.util.List;

public class QueryUserTypeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by reference with the caller, so later changes to the passed list show here.
     */
    private List<String> channelCodes;
    private Long promotionId;
    private Integer refType;

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

}
