/*
 * Serializable row object for one gift-card balance change. It records the card, user, company,
 * order code, a type code, the change amount, a note and when the change happened. Fields start
 * null and are moved by plain getters and setters without checks.
 */
package com.calvatro.basics.giftcard.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftcardTurnoverPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long giftcardId;
    private Integer type;
    private Long userId;
    private String orderCode;
    /**
     * Holds only the change, not the resulting balance. Compare it with compareTo, since
     * BigDecimal.equals treats 5.0 and 5.00 as different.
     */
    private BigDecimal balanceChange;
    private String note;
    private Long companyId;
    /**
     * The getter and setter share the caller's Date object. Changing it after setting alters this
     * record.
     */
    private Date transactionTime;
    private Long id;

    public Long getGiftcardId() {
        return giftcardId;
    }

    public void setGiftcardId(Long giftcardId) {
        this.giftcardId = giftcardId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getBalanceChange() {
        return balanceChange;
    }

    public void setBalanceChange(BigDecimal balanceChange) {
        this.balanceChange = balanceChange;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(Date transactionTime) {
        this.transactionTime = transactionTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
