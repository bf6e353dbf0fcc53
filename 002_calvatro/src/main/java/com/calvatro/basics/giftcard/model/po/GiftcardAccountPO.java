/*
 * Serializable holder for one gift-card account row. It carries the owner's identifiers, a
 * phone-number string, a version number and two money amounts. These are read and written only
 * through plain getters and setters, with no checks or defaults.
 */
package com.calvatro.basics.giftcard.model.po;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftcardAccountPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cellNo;
    private Long userId;
    private Long companyId;
    private Long id;
    /**
     * Boxed, so it is null until set. Nothing in this class changes it, so its value is whatever
     * the caller last stored.
     */
    private Integer versionNo;
    /**
     * Both money fields are BigDecimal and start null. Compare them with compareTo rather than
     * equals, since equals also weighs scale: 10.0 and 10.00 are not equal under it.
     */
    private BigDecimal cardAmount;
    private BigDecimal cardBalance;

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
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

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public BigDecimal getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(BigDecimal cardBalance) {
        this.cardBalance = cardBalance;
    }
}
