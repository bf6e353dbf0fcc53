/*
 * Holds a single gift card's display data as nullable fields with plain accessors and no logic. It
 * covers its id, theme, code and password, dates, holder's username and mobile, three money
 * amounts and a status. Because the amounts are set separately, the holder of this object cannot
 * rely on them to add up.
 */
package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftcardViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long giftcardThemeId;
    private String themeTitle;
    private String cardCode;
    /**
     * Returned as-is by getCardPasswd. As a non-transient field it is included when the object is
     * serialized.
     */
    private String cardPasswd;
    /**
     * createTime, startTime and endTime are mutable java.util.Date instances, stored and returned
     * by reference.
     */
    private Date createTime;
    private Date startTime;
    private Date endTime;
    private String username;
    private String mobile;
    /**
     * cardAmount, usedAmount and cardBalance are BigDecimal. Nothing here computes cardBalance as
     * cardAmount minus usedAmount, so whoever fills this object sets all three.
     */
    private BigDecimal cardAmount;
    private BigDecimal usedAmount;
    private BigDecimal cardBalance;
    /**
     * An Integer code with no check on its range here.
     */
    private Integer status;

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardPasswd() {
        return cardPasswd;
    }

    public void setCardPasswd(String cardPasswd) {
        this.cardPasswd = cardPasswd;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public BigDecimal getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(BigDecimal usedAmount) {
        this.usedAmount = usedAmount;
    }

    public BigDecimal getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(BigDecimal cardBalance) {
        this.cardBalance = cardBalance;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
