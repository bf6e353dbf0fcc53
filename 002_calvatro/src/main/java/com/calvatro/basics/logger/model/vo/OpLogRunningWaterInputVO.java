/*
 * Eleven nullable fields set and read directly; OpLogRunningWaterDetailInputVO extends this class
 * and adds an opId and an opType.
 */
package com.calvatro.basics.logger.model.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Filter of the operation records: the user (or his phone number), store, flow number, terminal and sync time range; currentPage is turned into a row offset before the query.
 */
public class OpLogRunningWaterInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Long that is null until set; this class does not fill it in.
     */
    private Long companyId;
    /**
     * Held as text apart from userId, with no rule here about which of the two wins when both are
     * given.
     */
    private String cellNo;
    private Long userId;
    private Long merchantId;
    private String flowNo;
    private String terminalId;
    /**
     * A text code held as given; no format check is made.
     */
    private String thirdPartAccCode;
    /**
     * startTime and endTime are two plain Dates with no ordering enforced, so endTime may be set
     * before startTime, and either may be null; the getters return the stored instances.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Long here, while InternalPurchaseQueryVO uses Integers for its paging fields; no bounds are
     * checked, so zero, negative and null values all pass through.
     */
    private Long currentPage;
    private Long itemsPerPage;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getThirdPartAccCode() {
        return thirdPartAccCode;
    }

    public void setThirdPartAccCode(String thirdPartAccCode) {
        this.thirdPartAccCode = thirdPartAccCode;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Long currentPage) {
        this.currentPage = currentPage;
    }

    public Long getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Long itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
