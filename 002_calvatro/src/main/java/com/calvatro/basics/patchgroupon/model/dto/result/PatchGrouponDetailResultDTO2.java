/*
 * Serializable flat record of one groupon detail together with an activity title, a creation time
 * and an instance id. It carries the same 26 fields, with the same names and types, as
 * PatchGrouponDetailPO, plus activityTitle, createTime and instanceId, so the shared part can be
 * copied field by field from one detail PO. There is no logic: getters return what setters stored,
 * and every field is null until set.
 */
package com.calvatro.basics.patchgroupon.model.dto.result;

import java.io.Serializable;
import java.util.Date;

public class PatchGrouponDetailResultDTO2 implements Serializable {
    /**
     * Because serialVersionUID is fixed at 1L, Java serialization still reads streams written
     * before fields were added or removed, and fields absent from the stream come back null.
     */
    private static final long serialVersionUID = 1L;

    private Long refPatchGrouponTheme;
    /**
     * activityTitle, createTime and instanceId are the three fields that PatchGrouponDetailPO
     * itself does not declare, so their values come from somewhere other than that class's own
     * fields.
     */
    private String activityTitle;
    private Long companyId;
    /**
     * status, paymentStatus, isDeleted, isAvailable, isVirtual, roleType, paymentType and refType
     * are boxed Integers; a check such as getIsDeleted() == 0 unboxes and throws
     * NullPointerException when the field was never set, so test for null first or call equals on
     * a constant.
     */
    private Integer status;
    private Long refPatchGrouponInst;
    private String orderCode;
    /**
     * buyNum has no range check here, so zero, negative or null values pass through unchanged.
     */
    private Integer buyNum;
    private Integer paymentStatus;
    private Integer isDeleted;
    private Long mpId;
    private Long customerId;
    private String channelCode;
    /**
     * updateTime, joinTime and createTime hold mutable Date objects by reference; calling setTime
     * on a Date returned by a getter changes this DTO too.
     */
    private Date updateTime;
    private Integer isAvailable;
    private String cellPhone;
    private String receiveAddress;
    private Integer isVirtual;
    private Integer roleType;
    private Long createUserid;
    private Long sourceRef;
    private Long updateUserid;
    private Date joinTime;
    private Integer paymentType;
    private String receiveMember;
    private Long refTheme;
    private Integer refType;
    /**
     * id, instanceId, refPatchGrouponInst and refPatchGrouponTheme are Long; two Longs holding the
     * same number above 127, such as 1000L, can be different objects, so compare them with equals
     * rather than ==.
     */
    private Long id;
    private Date createTime;
    private Long instanceId;

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getRefPatchGrouponInst() {
        return refPatchGrouponInst;
    }

    public void setRefPatchGrouponInst(Long refPatchGrouponInst) {
        this.refPatchGrouponInst = refPatchGrouponInst;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }

    public Integer getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(Integer paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public Integer getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(Integer isVirtual) {
        this.isVirtual = isVirtual;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Long getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(Long sourceRef) {
        this.sourceRef = sourceRef;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getReceiveMember() {
        return receiveMember;
    }

    public void setReceiveMember(String receiveMember) {
        this.receiveMember = receiveMember;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }
}
