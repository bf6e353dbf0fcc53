/*
 * Returns the basic facts of one gift card: its effective dates, balance and face amount,
 * availability, theme, status, linked mpIds, binding details, number, password and describing
 * text. It only stores values that callers fill in; none of them is derived from another here.
 */
package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

public class GiftCardBaseInfoOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * effStartDate and effEndDate are separate Date objects stored as given, so no order between
     * them is enforced.
     */
    private Date effStartDate;
    private Date effEndDate;
    /**
     * cardBalance and cardAmount are both BigDecimals but independent here; equals treats 20 and
     * 20.00 as different, so compare with compareTo.
     */
    private BigDecimal cardBalance;
    /**
     * A Boolean wrapper, so a reader must allow for null as well as true and false.
     */
    private Boolean available;
    private Long giftcardThemeId;
    private Integer status;
    /**
     * A Set, so a repeated mpId is kept once; the caller's set is stored itself, not copied.
     */
    private Set<Long> mpIds;
    private Date bindTime;
    private Long giftcardId;
    private String giftcardNo;
    private String describe;
    private String themeTitle;
    /**
     * An Integer code whose bean property name, given by the getter getIsTurnover, is isTurnover.
     */
    private Integer isTurnover;
    private BigDecimal cardAmount;
    /**
     * bindId and giftcardId are separate Long fields; nothing here links them.
     */
    private Long bindId;
    /**
     * Sits in the object like every other field and goes into its serialized form, since no field
     * is transient.
     */
    private String giftcardPwd;

    public Date getEffStartDate() {
        return effStartDate;
    }

    public void setEffStartDate(Date effStartDate) {
        this.effStartDate = effStartDate;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public BigDecimal getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(BigDecimal cardBalance) {
        this.cardBalance = cardBalance;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Set<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(Set<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public Long getGiftcardId() {
        return giftcardId;
    }

    public void setGiftcardId(Long giftcardId) {
        this.giftcardId = giftcardId;
    }

    public String getGiftcardNo() {
        return giftcardNo;
    }

    public void setGiftcardNo(String giftcardNo) {
        this.giftcardNo = giftcardNo;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getIsTurnover() {
        return isTurnover;
    }

    public void setIsTurnover(Integer isTurnover) {
        this.isTurnover = isTurnover;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public Long getBindId() {
        return bindId;
    }

    public void setBindId(Long bindId) {
        this.bindId = bindId;
    }

    public String getGiftcardPwd() {
        return giftcardPwd;
    }

    public void setGiftcardPwd(String giftcardPwd) {
        this.giftcardPwd = giftcardPwd;
    }
}
