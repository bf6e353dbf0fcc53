/*
 * Serializable row bean for one partner entry: id, code, department, phone, full name, title and
 * organization name, each behind a plain getter and setter. It is the element type of
 * CouponDoctorBaseVO's data list. Nothing is validated or formatted here, so phone is kept exactly
 * as the setter receives it.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponDoctorListResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * partnerId and partnerCode are separate Long fields. Both start null, and neither is derived
     * from the other.
     */
    private Long partnerId;
    private Long partnerCode;
    private String deptName;
    private String phone;
    private String fullName;
    private String titleName;
    private String orgName;

    public Long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Long partnerId) {
        this.partnerId = partnerId;
    }

    public Long getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(Long partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
