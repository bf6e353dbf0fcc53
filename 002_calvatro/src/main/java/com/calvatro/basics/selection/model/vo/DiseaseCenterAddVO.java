/*
 * Groups a list of CouponDiseaseCenterVO entries with an integer center type and a Long themeRef
 * as one serializable value. The list is kept and handed back as the same object, so edits through
 * the getter change this value.
 */
package com.calvatro.basics.selection.model.vo;

import com.calvatro.basics.coupon.model.vo.CouponDiseaseCenterVO;
import java.io.Serializable;
import java.util.List;

public class DiseaseCenterAddVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer: an unset type stays null, not zero.
     */
    private Integer centerType;
    private List<CouponDiseaseCenterVO> diseaseCenterAddList;
    private Long themeRef;

    public Integer getCenterType() {
        return centerType;
    }

    public void setCenterType(Integer centerType) {
        this.centerType = centerType;
    }

    public List<CouponDiseaseCenterVO> getDiseaseCenterAddList() {
        return diseaseCenterAddList;
    }

    public void setDiseaseCenterAddList(List<CouponDiseaseCenterVO> diseaseCenterAddList) {
        this.diseaseCenterAddList = diseaseCenterAddList;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

}
