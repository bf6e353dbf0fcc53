package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PatchGrouponMpVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long refPatchGrouponTheme;
    private Long refParentGroupId;
    private Integer type;
    private Integer groupMembers;
    private Integer customerLimit;
    private Integer individualJoinTime;
    private BigDecimal grouponPrice;
    private Integer medicalType;

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public Long getRefParentGroupId() {
        return refParentGroupId;
    }

    public void setRefParentGroupId(Long refParentGroupId) {
        this.refParentGroupId = refParentGroupId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(Integer groupMembers) {
        this.groupMembers = groupMembers;
    }

    public Integer getCustomerLimit() {
        return customerLimit;
    }

    public void setCustomerLimit(Integer customerLimit) {
        this.customerLimit = customerLimit;
    }

    public Integer getIndividualJoinTime() {
        return individualJoinTime;
    }

    public void setIndividualJoinTime(Integer individualJoinTime) {
        this.individualJoinTime = individualJoinTime;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }
}
