/*
 * Groups a list of PromotionSalesCancelInputDto entries under one channel code and store id.
 */
package com.calvatro.basics.promotion.model.dto.input.so;

import java.io.Serializable;
import java.util.List;

public class PromotionSOCancelInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * If this object is written with Java serialization, each list element is written too, so
     * PromotionSalesCancelInputDto must be Serializable whenever the list holds elements.
     */
    private List<PromotionSalesCancelInputDto> pscList;
    private Long storeId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<PromotionSalesCancelInputDto> getPscList() {
        return pscList;
    }

    public void setPscList(List<PromotionSalesCancelInputDto> pscList) {
        this.pscList = pscList;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
