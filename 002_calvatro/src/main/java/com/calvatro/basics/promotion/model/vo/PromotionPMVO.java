/*
 * Carries one promotion's id, start and end times, a numeric status with a separate text form, a
 * system time, and lists of category and merchant product views. Every field is a boxed or
 * reference type that starts null and changes only through its setter. No method checks, converts
 * or derives any value.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PromotionPMVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CategoryVO> categoryList;
    private Date endTime;
    private List<MerchantProductVO> merchantProducts;
    private Long promotionId;
    private Date startTime;
    /**
     * status and statusStr are set independently. Nothing here keeps the text in step with the
     * number, so code that changes one must also set the other.
     */
    private Integer status;
    private String statusStr;
    /**
     * Each getter returns the same Date object its setter received. Changing that Date after
     * setting it changes what this object returns.
     */
    private Date sysTime;

    public List<CategoryVO> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryVO> categoryList) {
        this.categoryList = categoryList;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public List<MerchantProductVO> getMerchantProducts() {
        return merchantProducts;
    }

    public void setMerchantProducts(List<MerchantProductVO> merchantProducts) {
        this.merchantProducts = merchantProducts;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public Date getSysTime() {
        return sysTime;
    }

    public void setSysTime(Date sysTime) {
        this.sysTime = sysTime;
    }

}
