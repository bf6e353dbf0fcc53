/*
 * Groups a list of MerchantVO entries with a merchantType, a promotionId, a refType and a themeRef
 * as one serializable value. All fields start null, and the list is kept and returned as the same
 * object rather than a copy.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;
import java.util.List;

public class MerchantAddVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MerchantVO> merchantAddList;
    /**
     * This merchantType sits beside the merchantType each MerchantVO carries; nothing here keeps
     * the two in step.
     */
    private Integer merchantType;
    private Long promotionId;
    private Integer refType;
    private Long themeRef;

    public List<MerchantVO> getMerchantAddList() {
        return merchantAddList;
    }

    public void setMerchantAddList(List<MerchantVO> merchantAddList) {
        this.merchantAddList = merchantAddList;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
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

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

}
