/*
 * Holds a list-style view of a gift-card type as nullable fields with plain accessors and no
 * logic. It covers limits, counters, amounts, validity dates, payment settings and a status with
 * its remark. Fields are filled independently, so nothing here keeps counters, amounts or dates
 * consistent with one another.
 */
package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftcardTypeViewVO implements Serializable {
    /**
     * Pinned at 1L, so serialized instances stay readable while the field layout changes
     * compatibly.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String themeTitle;
    /**
     * totalLimit and individualLimit are Integer, so null means unset. Neither is checked against
     * drawedCards here.
     */
    private Integer totalLimit;
    private Integer drawedCards;
    private Integer cardType;
    /**
     * Held as a String while drawedCards is an Integer. Any arithmetic on it needs parsing by the
     * caller.
     */
    private String soldCards;
    /**
     * Stored beside effMonths without being used to compute startTime or endTime.
     */
    private Integer effdateCalcMethod;
    private Integer individualLimit;
    private Long mpId;
    /**
     * An Integer kept alongside the BigDecimal cardAmount. No conversion happens between them.
     */
    private Integer cardAmountDef;
    /**
     * cardAmount and drawedCardsAmount are BigDecimal. Compare them with compareTo rather than
     * equals, which also weighs scale.
     */
    private BigDecimal cardAmount;
    private BigDecimal drawedCardsAmount;
    private String description;
    /**
     * An Integer code, unchecked here. remark is stored separately and not tied to it.
     */
    private Integer status;
    private String remark;
    private Date createTime;
    /**
     * startTime and endTime are mutable Date objects, passed through by reference by the
     * accessors.
     */
    private Date startTime;
    private Date endTime;
    private Integer effMonths;
    private Integer payTypeLimit;
    /**
     * An opaque string, not parsed or validated here.
     */
    private String payPlatform;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getDrawedCards() {
        return drawedCards;
    }

    public void setDrawedCards(Integer drawedCards) {
        this.drawedCards = drawedCards;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public String getSoldCards() {
        return soldCards;
    }

    public void setSoldCards(String soldCards) {
        this.soldCards = soldCards;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getCardAmountDef() {
        return cardAmountDef;
    }

    public void setCardAmountDef(Integer cardAmountDef) {
        this.cardAmountDef = cardAmountDef;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public BigDecimal getDrawedCardsAmount() {
        return drawedCardsAmount;
    }

    public void setDrawedCardsAmount(BigDecimal drawedCardsAmount) {
        this.drawedCardsAmount = drawedCardsAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public Integer getEffMonths() {
        return effMonths;
    }

    public void setEffMonths(Integer effMonths) {
        this.effMonths = effMonths;
    }

    public Integer getPayTypeLimit() {
        return payTypeLimit;
    }

    public void setPayTypeLimit(Integer payTypeLimit) {
        this.payTypeLimit = payTypeLimit;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }
}
