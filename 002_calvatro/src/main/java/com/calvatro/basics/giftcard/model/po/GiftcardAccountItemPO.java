/*
 * Holds one account-item record, with several ids, a version number, a balance and amount,
 * validity and binding dates, and status codes, as a serializable bean. Each accessor reads or
 * writes its own field only, so no id, amount or date is derived from another, and every field is
 * null until set.
 */
package com.calvatro.basics.giftcard.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftcardAccountItemPO implements Serializable {
    /**
     * Fixed at 1, so a stream written before fields were added or removed still reads, with
     * missing fields left null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * giftcardAccountId, giftcardThemeId, giftcardId, themeRef and id are five separate Long
     * fields with no link kept between them here.
     */
    private Long giftcardAccountId;
    private Long giftcardThemeId;
    private Long userId;
    private Long companyId;
    private Long id;
    /**
     * versionNo only holds what is set; nothing in this class increments or compares it.
     */
    private Integer versionNo;
    /**
     * cardBalance is not checked against cardAmount, so a balance of 120 on an amount of 100 is
     * stored as is. Compare BigDecimals with compareTo, since equals also compares scale.
     */
    private BigDecimal cardBalance;
    private Long giftcardId;
    private Long themeRef;
    /**
     * refType and themeRef are set separately; no mapping here ties a refType value to what
     * themeRef holds.
     */
    private Integer refType;
    /**
     * effStartDate and effEndDate are not ordered here; an end before the start is accepted.
     */
    private Date effStartDate;
    private Date effEndDate;
    private Integer status;
    /**
     * buyerId, bindId and userId are independent; setting one never changes another.
     */
    private Long buyerId;
    private Long bindId;
    private Integer isTurnover;
    private Date bindTime;
    private BigDecimal cardAmount;
    private Integer cardType;

    public Long getGiftcardAccountId() {
        return giftcardAccountId;
    }

    public void setGiftcardAccountId(Long giftcardAccountId) {
        this.giftcardAccountId = giftcardAccountId;
    }

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    public BigDecimal getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(BigDecimal cardBalance) {
        this.cardBalance = cardBalance;
    }

    public Long getGiftcardId() {
        return giftcardId;
    }

    public void setGiftcardId(Long giftcardId) {
        this.giftcardId = giftcardId;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Date getEffStartDate() {
        return effStartDate;
    }

    /**
     * Keeps the caller's Date instance; mutating it afterwards changes this record too. The
     * effEndDate and bindTime setters behave the same way.
     */
    public void setEffStartDate(Date effStartDate) {
        this.effStartDate = effStartDate;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(Long buyerId) {
        this.buyerId = buyerId;
    }

    public Long getBindId() {
        return bindId;
    }

    public void setBindId(Long bindId) {
        this.bindId = bindId;
    }

    public Integer getIsTurnover() {
        return isTurnover;
    }

    public void setIsTurnover(Integer isTurnover) {
        this.isTurnover = isTurnover;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public Integer getCardType() {
        return cardType;
    }

    /**
     * cardType, like status and isTurnover, takes any Integer or null without a range check.
     */
    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }
}
