/*
 * Holds a disease center query or record: an integer center id, a gift pack id, a service type,
 * center and disease names, a second department code, and a page size and page number. It is a
 * plain bean with no computed values and no defaults, so any unset field reads as null.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class DiseaseCenterDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer diseaseCenterId;
    /**
     * Unlike CouponInfoInputDTO and CouponInputDto, this class derives no start offset from these
     * two, so callers compute it themselves.
     */
    private Integer itemsPerPage;
    private Integer currentPage;
    /**
     * An Integer here, whereas CouponBagQueryInputDto carries giftPackId as a Long, so copying
     * between them needs a conversion.
     */
    private Integer giftPackId;
    private String serviceType;
    private String centerName;
    private String secondDeptCode;
    private String diseaseName;

    public Integer getDiseaseCenterId() {
        return diseaseCenterId;
    }

    public void setDiseaseCenterId(Integer diseaseCenterId) {
        this.diseaseCenterId = diseaseCenterId;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(Integer giftPackId) {
        this.giftPackId = giftPackId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getSecondDeptCode() {
        return secondDeptCode;
    }

    public void setSecondDeptCode(String secondDeptCode) {
        this.secondDeptCode = secondDeptCode;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }
}
