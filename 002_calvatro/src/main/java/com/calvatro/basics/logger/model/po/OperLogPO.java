/*
 * A plain serializable bean of ten nullable fields, set and read directly. OperLogPOExample builds
 * query criteria for it, and OperLogDetailPO refers back to it through opId.
 */
package com.calvatro.basics.logger.model.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One synchronised operation record (table oper_log).
 */
public class OperLogPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    /**
     * Text stored as given; uniqueness is not enforced in this class.
     */
    private String flowNo;
    private Long merchantId;
    private String merchantName;
    private Long userId;
    /**
     * A code kept as text beside an Integer type, with no rule here linking the two.
     */
    private String thirdPartAccCode;
    private Integer thirdPartAccType;
    /**
     * A String here, while InternalPurchaseVO keeps terminal ids as Longs; converting between them
     * with Long.valueOf throws NumberFormatException on non-numeric text.
     */
    private String terminalId;
    /**
     * The getter returns the stored Date, so changing the returned value also changes this object.
     */
    private Date syncTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getThirdPartAccCode() {
        return thirdPartAccCode;
    }

    public void setThirdPartAccCode(String thirdPartAccCode) {
        this.thirdPartAccCode = thirdPartAccCode;
    }

    public Integer getThirdPartAccType() {
        return thirdPartAccType;
    }

    public void setThirdPartAccType(Integer thirdPartAccType) {
        this.thirdPartAccType = thirdPartAccType;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }
}
