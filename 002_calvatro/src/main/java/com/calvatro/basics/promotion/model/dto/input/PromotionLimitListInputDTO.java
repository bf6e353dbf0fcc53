/*
 * Holds a request for promotion limit data: an optional time-filter flag, a front-end promotion
 * type code and a list of PromotionLimitInputDTO entries. Every field is a reference type, so each
 * stays null until its setter is called.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PromotionLimitListInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Boolean, so null (not specified) is a third state distinct from false.
     */
    private Boolean filterTime;
    private Integer frontPromotionType;
    private List<PromotionLimitInputDTO> limitInputList;

    public Boolean getFilterTime() {
        return filterTime;
    }

    public void setFilterTime(Boolean filterTime) {
        this.filterTime = filterTime;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<PromotionLimitInputDTO> getLimitInputList() {
        return limitInputList;
    }

    public void setLimitInputList(List<PromotionLimitInputDTO> limitInputList) {
        this.limitInputList = limitInputList;
    }

}
