package com.calvatro.basics.internal.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class InternalPurchaseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private List<Long> memberShipList;
    private List<Long> terminalIds;
    private List<String> channelCodes;
    private String purchaseTitle;
    private BigDecimal purchaseDiscount;
    private BigDecimal lessGross;
    private String remark;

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
}
