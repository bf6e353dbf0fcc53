/*
 * Pairs a lastUpdateTime with the list of PromotionInfoDTO records it accompanies. The
 * lastUpdateTime is held as a String, with no parsing or format check.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;
import java.util.List;

public class IncrementPromotionOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lastUpdateTime;
    /**
     * Stored by reference, so adding to the list returned by the getter changes this object's
     * contents.
     */
    private List<PromotionInfoDTO> promotionInfoDTOList;

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<PromotionInfoDTO> getPromotionInfoDTOList() {
        return promotionInfoDTOList;
    }

    public void setPromotionInfoDTOList(List<PromotionInfoDTO> promotionInfoDTOList) {
        this.promotionInfoDTOList = promotionInfoDTOList;
    }

}
