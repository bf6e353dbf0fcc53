/*
 * Serializable bean for one operation log carried together with its steps. It has the identifying
 * fields of OpLogRunningWaterVO except id, merchantName, cellNo and syncTime, and adds
 * opLogDetailList. Getters and setters pass values through unchanged with no validation.
 */
package com.calvatro.basics.logger.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * An operation record pushed by a POS terminal, with its steps.
 */
public class OpLogVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String flowNo;
    private Long merchantId;
    private Long userId;
    private String thirdPartAccCode;
    private Integer thirdPartAccType;
    private String terminalId;
    /**
     * The setter keeps the caller's list itself, not a copy, and the getter returns that same
     * list; it stays null until set, so code iterating it must handle null as well as empty.
     */
    private List<OpLogDetailVO> opLogDetailList;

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

    public List<OpLogDetailVO> getOpLogDetailList() {
        return opLogDetailList;
    }

    public void setOpLogDetailList(List<OpLogDetailVO> opLogDetailList) {
        this.opLogDetailList = opLogDetailList;
    }
}
