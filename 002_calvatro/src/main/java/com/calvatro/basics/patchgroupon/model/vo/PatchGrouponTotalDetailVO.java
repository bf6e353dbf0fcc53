/*
 * Flat result holding one patch groupon's title, price, time window and status, together with an
 * instance id, order code, member counts, a product list and an attendee list. Fields are set and
 * read independently through pass-through accessors. Nothing derives statusDesc from status or
 * joinedMembers from attendeeList, so each pair can disagree unless the caller filling the object
 * sets both.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PatchGrouponTotalDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String statusDesc;
    private Integer isCatptain;
    /**
     * Serializing this object also serializes each MerchantProductVO and AttendeeVO in the lists,
     * so those element types must be Serializable too. Both lists are held by reference, not
     * copied.
     */
    private List<MerchantProductVO> productInfo;
    private String patchGrouponMainPicUrl;
    private List<AttendeeVO> attendeeList;
    private Long patchGrouponId;
    private String patchGrouponTitle;
    /**
     * BigDecimal.equals compares scale, so 19.9 and 19.90 are not equal; use compareTo to compare
     * prices.
     */
    private BigDecimal patchGrouponPrice;
    /**
     * Start and end times are mutable Date objects stored by reference, so changing the passed
     * Date later changes the value held here.
     */
    private Date patchGrouponStartTime;
    private Date patchGrouponEndTime;
    private Integer status;
    /**
     * Both counts are boxed, so null differs from 0. Checkouts.safeSubtract(totalMembers,
     * joinedMembers) treats either null as 0, so 5 and null give 5.
     */
    private Integer totalMembers;
    private Integer joinedMembers;
    private Long patchGrouponInstId;
    private String orderCode;

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Integer getIsCatptain() {
        return isCatptain;
    }

    public void setIsCatptain(Integer isCatptain) {
        this.isCatptain = isCatptain;
    }

    public List<MerchantProductVO> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(List<MerchantProductVO> productInfo) {
        this.productInfo = productInfo;
    }

    public String getPatchGrouponMainPicUrl() {
        return patchGrouponMainPicUrl;
    }

    public void setPatchGrouponMainPicUrl(String patchGrouponMainPicUrl) {
        this.patchGrouponMainPicUrl = patchGrouponMainPicUrl;
    }

    public List<AttendeeVO> getAttendeeList() {
        return attendeeList;
    }

    public void setAttendeeList(List<AttendeeVO> attendeeList) {
        this.attendeeList = attendeeList;
    }

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
    }

    public String getPatchGrouponTitle() {
        return patchGrouponTitle;
    }

    public void setPatchGrouponTitle(String patchGrouponTitle) {
        this.patchGrouponTitle = patchGrouponTitle;
    }

    public BigDecimal getPatchGrouponPrice() {
        return patchGrouponPrice;
    }

    public void setPatchGrouponPrice(BigDecimal patchGrouponPrice) {
        this.patchGrouponPrice = patchGrouponPrice;
    }

    public Date getPatchGrouponStartTime() {
        return patchGrouponStartTime;
    }

    public void setPatchGrouponStartTime(Date patchGrouponStartTime) {
        this.patchGrouponStartTime = patchGrouponStartTime;
    }

    public Date getPatchGrouponEndTime() {
        return patchGrouponEndTime;
    }

    public void setPatchGrouponEndTime(Date patchGrouponEndTime) {
        this.patchGrouponEndTime = patchGrouponEndTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTotalMembers() {
        return totalMembers;
    }

    public void setTotalMembers(Integer totalMembers) {
        this.totalMembers = totalMembers;
    }

    public Integer getJoinedMembers() {
        return joinedMembers;
    }

    public void setJoinedMembers(Integer joinedMembers) {
        this.joinedMembers = joinedMembers;
    }

    public Long getPatchGrouponInstId() {
        return patchGrouponInstId;
    }

    public void setPatchGrouponInstId(Long patchGrouponInstId) {
        this.patchGrouponInstId = patchGrouponInstId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
