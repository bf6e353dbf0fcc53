package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class PromotionLimitListInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date filterTime;
    private Integer frontPromotionType;
    private String limitInputList;

    public Date getFilterTime() {
        return filterTime;
    }

    public void setFilterTime(Date filterTime) {
        this.filterTime = filterTime;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public String getLimitInputList() {
        return limitInputList;
    }

    public void setLimitInputList(String limitInputList) {
        this.limitInputList = limitInputList;
    }

}
