/*
 * Serializable holder for one groupon detail row as returned to callers: a row number, an id named
 * grouponDetailId, and the buyer's phone, customer id, join time, order code, payment type,
 * receiving address and member, and status. It has no logic: each getter returns exactly what its
 * setter stored, and every field is null until set.
 */
package com.calvatro.basics.patchgroupon.model.dto.result;

import java.io.Serializable;
import java.util.Date;

public class PatchGrouponDetailResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * rowNum and grouponDetailId have no same-named field in PatchGrouponDetailPO, so code that
     * fills this DTO from that PO by field name has to set these two itself.
     */
    private Long rowNum;
    private Long grouponDetailId;
    private String cellPhone;
    private Long customerId;
    /**
     * joinTime holds a mutable Date by reference: the setter stores the caller's object and the
     * getter hands back that same object, so changing it outside changes this DTO.
     */
    private Date joinTime;
    private String orderCode;
    private Integer paymentType;
    private String receiveAddress;
    private String receiveMember;
    private Integer status;

    public Long getRowNum() {
        return rowNum;
    }

    public void setRowNum(Long rowNum) {
        this.rowNum = rowNum;
    }

    public Long getGrouponDetailId() {
        return grouponDetailId;
    }

    public void setGrouponDetailId(Long grouponDetailId) {
        this.grouponDetailId = grouponDetailId;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getReceiveMember() {
        return receiveMember;
    }

    public void setReceiveMember(String receiveMember) {
        this.receiveMember = receiveMember;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
