/*
 * Serializable holder for the reach of a promotion: an agent list of CommissonRuleDTO entries, an
 * applied count, and limits at the total, gift, order, individual and per-channel individual,
 * merchant and store levels. Every count is a boxed Integer, so null and zero stay distinct, and a
 * null that is unboxed into an int throws NullPointerException.
 */
package com.calvatro.basics.promotion.model.dto.result;

import com.calvatro.basics.promotion.model.dto.input.CommissonRuleDTO;
import java.io.Serializable;
import java.util.List;

public class PromotionScopeResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The getter returns the stored list itself rather than a copy, so a caller's edits change
     * this object's state.
     */
    private List<CommissonRuleDTO> agentList;
    /**
     * The applied count is kept beside the limit fields, but this class never compares it with any
     * of them.
     */
    private Integer appliedNum;
    private Integer channelIndividualLimit;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    private Integer giftTotalLimit;
    private Integer individualLimit;
    private Integer orderLimit;
    private Integer totalLimit;

    public List<CommissonRuleDTO> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<CommissonRuleDTO> agentList) {
        this.agentList = agentList;
    }

    public Integer getAppliedNum() {
        return appliedNum;
    }

    public void setAppliedNum(Integer appliedNum) {
        this.appliedNum = appliedNum;
    }

    public Integer getChannelIndividualLimit() {
        return channelIndividualLimit;
    }

    public void setChannelIndividualLimit(Integer channelIndividualLimit) {
        this.channelIndividualLimit = channelIndividualLimit;
    }

    public Integer getChannelMerchantLimit() {
        return channelMerchantLimit;
    }

    public void setChannelMerchantLimit(Integer channelMerchantLimit) {
        this.channelMerchantLimit = channelMerchantLimit;
    }

    public Integer getChannelStoreLimit() {
        return channelStoreLimit;
    }

    public void setChannelStoreLimit(Integer channelStoreLimit) {
        this.channelStoreLimit = channelStoreLimit;
    }

    public Integer getGiftTotalLimit() {
        return giftTotalLimit;
    }

    public void setGiftTotalLimit(Integer giftTotalLimit) {
        this.giftTotalLimit = giftTotalLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

}
