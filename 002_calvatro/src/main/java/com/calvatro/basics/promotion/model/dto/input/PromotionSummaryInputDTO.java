/*
 * Filter input made of a creating merchant id, a list of promotion type codes and one status code.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PromotionSummaryInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long createMerchantId;
    /**
     * The getter returns the stored list reference. Null and an empty list are distinct states
     * that the consumer must tell apart.
     */
    private List<Integer> promotionTypeList;
    private Integer status;

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public List<Integer> getPromotionTypeList() {
        return promotionTypeList;
    }

    public void setPromotionTypeList(List<Integer> promotionTypeList) {
        this.promotionTypeList = promotionTypeList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
