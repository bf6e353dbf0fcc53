/*
 * Collects everything returned about a single group purchase instance in one flat object. It
 * covers the instance state (status, failRemark, expireTime), the viewer's relation to it
 * (isMember, isCatptain, orderCode), the joined people as AttendeeVO entries, the products as
 * MerchantProductVO entries, and theme data such as title, price, member counts and time window.
 * It has no behavior: each getter returns exactly what its setter stored, list references
 * included. Any field the filler leaves unset stays null for every reader.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GrouponInstOutputVO implements Serializable {
    /**
     * Explicit id keeps the serialized version at 1 regardless of later field changes.
     */
    private static final long serialVersionUID = 1L;

    private Long virMpId;
    private Integer status;
    private String failRemark;
    /**
     * One product held alongside the full productInfo list; the class does not enforce that it is
     * one of that list's entries.
     */
    private MerchantProductVO currentProductInfo;
    private Integer grouponType;
    private List<MerchantProductVO> productInfo;
    /**
     * joinedMembers is stored on its own, not computed from attendeeList.size(), so whoever fills
     * this object must keep the two consistent.
     */
    private List<AttendeeVO> attendeeList;
    private Integer joinedMembers;
    /**
     * isMember and isCatptain are Integer flags, so null stays distinct from any number that was
     * set.
     */
    private Integer isMember;
    private Integer isCatptain;
    private Integer saleStock;
    private String orderCode;
    private String singleVirMpPic;
    private Long patchGrouponId;
    private String patchGrouponTitle;
    private String patchGrouponDesc;
    /**
     * totalMembers is an Integer here, while GrouponInstVO holds a field of the same name as a
     * String.
     */
    private Integer totalMembers;
    /**
     * patchGrouponStartTime, patchGrouponEndTime and expireTime are set independently; nothing
     * here derives one from another or checks their order.
     */
    private Date patchGrouponStartTime;
    private Date patchGrouponEndTime;
    private Date expireTime;
    /**
     * BigDecimal keeps decimal amounts exact. Compare prices with compareTo, because equals also
     * checks scale, so 2.0 and 2.00 are not equal under equals.
     */
    private BigDecimal patchGrouponPrice;
    private String picUrl;

    public Long getVirMpId() {
        return virMpId;
    }

    public void setVirMpId(Long virMpId) {
        this.virMpId = virMpId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFailRemark() {
        return failRemark;
    }

    public void setFailRemark(String failRemark) {
        this.failRemark = failRemark;
    }

    public MerchantProductVO getCurrentProductInfo() {
        return currentProductInfo;
    }

    public void setCurrentProductInfo(MerchantProductVO currentProductInfo) {
        this.currentProductInfo = currentProductInfo;
    }

    public Integer getGrouponType() {
        return grouponType;
    }

    public void setGrouponType(Integer grouponType) {
        this.grouponType = grouponType;
    }

    public List<MerchantProductVO> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(List<MerchantProductVO> productInfo) {
        // The list reference is stored directly, so the caller's list and this object share
        // contents.
        this.productInfo = productInfo;
    }

    public List<AttendeeVO> getAttendeeList() {
        return attendeeList;
    }

    public void setAttendeeList(List<AttendeeVO> attendeeList) {
        this.attendeeList = attendeeList;
    }

    public Integer getJoinedMembers() {
        return joinedMembers;
    }

    public void setJoinedMembers(Integer joinedMembers) {
        this.joinedMembers = joinedMembers;
    }

    public Integer getIsMember() {
        return isMember;
    }

    public void setIsMember(Integer isMember) {
        this.isMember = isMember;
    }

    public Integer getIsCatptain() {
        return isCatptain;
    }

    public void setIsCatptain(Integer isCatptain) {
        this.isCatptain = isCatptain;
    }

    public Integer getSaleStock() {
        return saleStock;
    }

    public void setSaleStock(Integer saleStock) {
        this.saleStock = saleStock;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getSingleVirMpPic() {
        return singleVirMpPic;
    }

    public void setSingleVirMpPic(String singleVirMpPic) {
        this.singleVirMpPic = singleVirMpPic;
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

    public String getPatchGrouponDesc() {
        return patchGrouponDesc;
    }

    public void setPatchGrouponDesc(String patchGrouponDesc) {
        this.patchGrouponDesc = patchGrouponDesc;
    }

    public Integer getTotalMembers() {
        return totalMembers;
    }

    public void setTotalMembers(Integer totalMembers) {
        this.totalMembers = totalMembers;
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

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public BigDecimal getPatchGrouponPrice() {
        return patchGrouponPrice;
    }

    public void setPatchGrouponPrice(BigDecimal patchGrouponPrice) {
        this.patchGrouponPrice = patchGrouponPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
