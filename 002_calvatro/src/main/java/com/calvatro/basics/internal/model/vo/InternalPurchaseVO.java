/*
 * A serializable bean holding the same fifteen fields, with the same types, as InternalPurchasePO,
 * plus three id lists (memberShipList, terminalIds, channelCodes) and an internalPrice. Every
 * field is read and written straight through with no validation, copying or defaults, so a null
 * list and an empty list stay different values.
 */
package com.calvatro.basics.internal.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class InternalPurchaseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The setter keeps the caller's list itself, not a copy, so adding to or clearing that list
     * later also changes what this getter returns.
     */
    private List<Long> memberShipList;
    /**
     * Ids are held as Longs here, while the terminalId of OperLogPO is a String; moving values
     * between the two needs a conversion such as Long.valueOf, which throws NumberFormatException
     * on non-numeric text.
     */
    private List<Long> terminalIds;
    /**
     * Codes are Strings stored as given; duplicates and nulls inside the list are not filtered
     * out.
     */
    private List<String> channelCodes;
    private String purchaseTitle;
    /**
     * A BigDecimal with no range or scale enforced; compareTo rather than equals decides whether
     * two discounts are the same amount.
     */
    private BigDecimal purchaseDiscount;
    private BigDecimal lessGross;
    private String remark;
    /**
     * An Integer code that may be null; unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer status;
    private Long createUserid;
    private String createUsername;
    private String serverIp;
    private Long updateUserid;
    private String updateUsername;
    /**
     * A numeric flag rather than a boolean, held unchecked.
     */
    private Integer isDeleted;
    /**
     * The getter returns the stored Date, so changing it through the returned reference changes
     * this object; the same holds for updateTime.
     */
    private Date createTime;
    private Date updateTime;
    private Long companyId;
    /**
     * Set and read independently of purchaseDiscount and lessGross; nothing in this class computes
     * it from them.
     */
    private BigDecimal internalPrice;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getMemberShipList() {
        return memberShipList;
    }

    public void setMemberShipList(List<Long> memberShipList) {
        this.memberShipList = memberShipList;
    }

    public List<Long> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<Long> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public String getPurchaseTitle() {
        return purchaseTitle;
    }

    public void setPurchaseTitle(String purchaseTitle) {
        this.purchaseTitle = purchaseTitle;
    }

    public BigDecimal getPurchaseDiscount() {
        return purchaseDiscount;
    }

    public void setPurchaseDiscount(BigDecimal purchaseDiscount) {
        this.purchaseDiscount = purchaseDiscount;
    }

    public BigDecimal getLessGross() {
        return lessGross;
    }

    public void setLessGross(BigDecimal lessGross) {
        this.lessGross = lessGross;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public BigDecimal getInternalPrice() {
        return internalPrice;
    }

    public void setInternalPrice(BigDecimal internalPrice) {
        this.internalPrice = internalPrice;
    }
}
