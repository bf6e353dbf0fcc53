/*
 * Carries one request's channel code, store id and two lists, one of PromotionGiftInputDto and one
 * of PromotionSalesInputDto, as a mutable Serializable bean with no logic of its own.
 */
package com.calvatro.basics.promotion.model.dto.input.so;

import java.io.Serializable;
import java.util.List;

public class PromotionSOInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * The accessors are named getpGiftList and setpGiftList, so JavaBeans introspection reports
     * the property as pGiftList, and renaming the field or either accessor changes that property
     * name.
     */
    private List<PromotionGiftInputDto> pGiftList;
    private List<PromotionSalesInputDto> psList;
    private Long storeId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<PromotionGiftInputDto> getpGiftList() {
        return pGiftList;
    }

    public void setpGiftList(List<PromotionGiftInputDto> pGiftList) {
        this.pGiftList = pGiftList;
    }

    public List<PromotionSalesInputDto> getPsList() {
        return psList;
    }

    public void setPsList(List<PromotionSalesInputDto> psList) {
        this.psList = psList;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
