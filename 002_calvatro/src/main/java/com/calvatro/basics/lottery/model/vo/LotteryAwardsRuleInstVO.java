/*
 * Describes one awards rule entry: the award it refers to, level and category codes, a winning
 * count and rate, a needAddress code, and display name and picture. LotteryAwardsRuleViewVO
 * carries a list of these for one activity.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class LotteryAwardsRuleInstVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * winningNum and awardsRefNum are separate Integer counts; nothing in this class relates them.
     */
    private Integer winningNum;
    /**
     * BigDecimal keeps the rate exact. Compare with compareTo, as equals treats 0.1 and 0.10 as
     * unequal.
     */
    private BigDecimal winningRate;
    /**
     * Shares its name and Integer type with AwardsVO.needAddress.
     */
    private Integer needAddress;
    private Long id;
    private Integer awardsCategory;
    /**
     * awardsRefId, awardsRefName and awardsRefNum describe the referenced award, next to
     * awardsName and awardsPicUrl. The two name fields are set separately and may differ.
     */
    private Long awardsRefId;
    private Integer awardsLevel;
    private String awardsRefName;
    private String awardsName;
    private String awardsPicUrl;
    private Integer awardsRefNum;

    public Integer getWinningNum() {
        return winningNum;
    }

    public void setWinningNum(Integer winningNum) {
        this.winningNum = winningNum;
    }

    public BigDecimal getWinningRate() {
        return winningRate;
    }

    public void setWinningRate(BigDecimal winningRate) {
        this.winningRate = winningRate;
    }

    public Integer getNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(Integer needAddress) {
        this.needAddress = needAddress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAwardsCategory() {
        return awardsCategory;
    }

    public void setAwardsCategory(Integer awardsCategory) {
        this.awardsCategory = awardsCategory;
    }

    public Long getAwardsRefId() {
        return awardsRefId;
    }

    public void setAwardsRefId(Long awardsRefId) {
        this.awardsRefId = awardsRefId;
    }

    public Integer getAwardsLevel() {
        return awardsLevel;
    }

    public void setAwardsLevel(Integer awardsLevel) {
        this.awardsLevel = awardsLevel;
    }

    public String getAwardsRefName() {
        return awardsRefName;
    }

    public void setAwardsRefName(String awardsRefName) {
        this.awardsRefName = awardsRefName;
    }

    public String getAwardsName() {
        return awardsName;
    }

    public void setAwardsName(String awardsName) {
        this.awardsName = awardsName;
    }

    public String getAwardsPicUrl() {
        return awardsPicUrl;
    }

    public void setAwardsPicUrl(String awardsPicUrl) {
        this.awardsPicUrl = awardsPicUrl;
    }

    public Integer getAwardsRefNum() {
        return awardsRefNum;
    }

    public void setAwardsRefNum(Integer awardsRefNum) {
        this.awardsRefNum = awardsRefNum;
    }
}
