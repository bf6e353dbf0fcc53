/*
 * Groups lookup inputs: a company id, a list of promotion ids, a list of channel codes and an
 * Integer size. size is nullable and has no enforced lower bound, so a caller that uses it as a
 * limit must handle null, zero and negative values.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionSku4CMSVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> channelCodes;
    private Long companyId;
    private List<Long> promotionIdList;
    private Integer size;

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

    public List<Long> getPromotionIdList() {
        return promotionIdList;
    }

    public void setPromotionIdList(List<Long> promotionIdList) {
        this.promotionIdList = promotionIdList;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

}
