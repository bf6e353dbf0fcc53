/*
 * Holds a flat, detailed view of a gift-card type as nullable fields with plain accessors and no
 * logic. It covers limits and counters, amounts, validity dates, payment settings, the theme
 * reference, audit user ids and a deleted marker. Nothing here derives one field from another, so
 * whoever fills it must keep them consistent.
 */
package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftcardTypeDetailViewVO implements Serializable {
    /**
     * Pinned at 1L, so serialized instances remain readable across compiles as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * individualLimit and totalLimit are Integer, so null means unset rather than zero. Nothing
     * here checks one against the other or against drawedCards.
     */
    private Integer individualLimit;
    private Long id;
    private Integer status;
    /**
     * An Integer kept beside the BigDecimal cardAmount. This class does no conversion or check
     * between the two.
     */
    private Integer cardAmountDef;
    /**
     * startTime and endTime are mutable java.util.Date instances. The accessors store and return
     * the same object, so editing a returned Date changes this view.
     */
    private Date startTime;
    private Date endTime;
    /**
     * effMonths and effdateCalcMethod are stored independently. Nothing here computes endTime from
     * them.
     */
    private Integer effMonths;
    /**
     * payPlatform and payConfig are opaque strings. They are neither parsed nor validated in this
     * class.
     */
    private String payPlatform;
    private String payConfig;
    private Integer effdateCalcMethod;
    private Long mpId;
    private Long companyId;
    /**
     * An Integer count that is not kept in step with drawedCardsAmount by this class. Callers
     * update both.
     */
    private Integer drawedCards;
    private Integer totalLimit;
    private Integer cardType;
    /**
     * BigDecimal keeps exact decimal amounts. Compare values with compareTo, because equals also
     * compares scale, so 2.0 and 2.00 are not equal.
     */
    private BigDecimal cardAmount;
    private Long giftcardThemeId;
    private String description;
    /**
     * createUserid and updateUserid are Long ids. No setter here fills them automatically.
     */
    private Long createUserid;
    private BigDecimal drawedCardsAmount;
    private Long updateUserid;
    private String themeTitle;
    private String remark;
    private Date createTime;
    /**
     * An Integer marker rather than a Boolean. Callers compare its value themselves.
     */
    private Integer isDeleted;
    private Integer payTypeLimit;

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCardAmountDef() {
        return cardAmountDef;
    }

    public void setCardAmountDef(Integer cardAmountDef) {
        this.cardAmountDef = cardAmountDef;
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

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public String getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(String payConfig) {
        this.payConfig = payConfig;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getDrawedCards() {
        return drawedCards;
    }

    public void setDrawedCards(Integer drawedCards) {
        this.drawedCards = drawedCards;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public BigDecimal getDrawedCardsAmount() {
        return drawedCardsAmount;
    }

    public void setDrawedCardsAmount(BigDecimal drawedCardsAmount) {
        this.drawedCardsAmount = drawedCardsAmount;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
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

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getPayTypeLimit() {
        return payTypeLimit;
    }

    public void setPayTypeLimit(Integer payTypeLimit) {
        this.payTypeLimit = payTypeLimit;
    }
}
