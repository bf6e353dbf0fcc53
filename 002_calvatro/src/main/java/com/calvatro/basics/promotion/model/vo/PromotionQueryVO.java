/*
 * Holds query input: a company id and a list of promotion ids. Both are null until set, and each
 * getter returns the same object that was passed in.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private List<Long> promotionIdList;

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

}
