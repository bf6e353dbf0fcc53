/*
 * A plain serializable bean of fourteen fields: purchaseId, refType, limitId and specifiedPrice,
 * plus id, companyId, an isDeleted flag and audit fields for who created and last updated the
 * object, when, and from which server address. Every field is a wrapper or reference type that
 * starts as null and is read and written straight through with no validation or derived values.
 */
package com.calvatro.basics.internal.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class InternalPurchaseConfigPO implements Serializable {
    /**
     * Fixed at 1L. Streams written before a change to a field's type can fail to read back unless
     * this value is changed too.
     */
    private static final long serialVersionUID = 1L;

    private Long purchaseId;
    /**
     * An Integer code stored exactly as given; nothing here limits its range, and null means it
     * was never set.
     */
    private Integer refType;
    private Long limitId;
    /**
     * Held as an Integer, not a boolean, so callers compare numeric values and must allow for null
     * before unboxing.
     */
    private Integer isDeleted;
    private String updateUsername;
    /**
     * Date is mutable and the getter returns the stored instance, so calling setTime on the
     * returned value also changes this object's updateTime.
     */
    private Date updateTime;
    private Long createUserid;
    private String createUsername;
    private Date createTime;
    private Long companyId;
    /**
     * BigDecimal keeps its scale, so equals treats 5.0 and 5.00 as different while compareTo
     * returns 0 for them; use compareTo when checking whether two prices match.
     */
    private BigDecimal specifiedPrice;
    private Long updateUserid;
    /**
     * Text as given, with no format check on the address it holds.
     */
    private String serverIp;
    private Long id;

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getLimitId() {
        return limitId;
    }

    public void setLimitId(Long limitId) {
        this.limitId = limitId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public BigDecimal getSpecifiedPrice() {
        return specifiedPrice;
    }

    public void setSpecifiedPrice(BigDecimal specifiedPrice) {
        this.specifiedPrice = specifiedPrice;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
