/*
 * Carries a user mobile, four classification codes, a disease center id and an order number, each
 * stored and returned unchanged through plain accessors. The setters do no checks, so null or
 * blank values pass straight through and any validation is left to whoever consumes the object.
 */
package com.calvatro.basics.giftpack.model.dto.request;

import java.io.Serializable;

public class GiftPackProvideCouponsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userMobile;
    /**
     * Held as a String, while DiseaseQueryThemeResultVO stores serviceType as an Integer, so
     * moving a value between the two needs an explicit parse or format.
     */
    private String serviceType;
    private String diseaseCode;
    private String departmentCode;
    private String illnessCode;
    private Integer diseaseCenterId;
    /**
     * Same field name as in GiftPackRevokeProvideDto, but the two classes share no supertype other
     * than Serializable, so a value must be copied across by hand.
     */
    private String orderNo;

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getIllnessCode() {
        return illnessCode;
    }

    public void setIllnessCode(String illnessCode) {
        this.illnessCode = illnessCode;
    }

    public Integer getDiseaseCenterId() {
        return diseaseCenterId;
    }

    public void setDiseaseCenterId(Integer diseaseCenterId) {
        this.diseaseCenterId = diseaseCenterId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
