/*
 * Serializable bean for one entry linked to a referenced theme. It holds the theme id and type,
 * the entry's number and id, a validity window, a usage limit and amount, and the bound user's id,
 * phone and bind time. The class does not tie the binding fields together, so they are set
 * together only if the caller does so.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MktOtherThemeDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long refThemeId;
    private String bindUserTel;
    private String no;
    private Long id;
    private Date startTime;
    private Date endTime;
    /**
     * BigDecimal keeps exact decimals. Compare with compareTo, since equals also weighs scale.
     */
    private BigDecimal useLimit;
    private BigDecimal amount;
    private Integer refType;
    /**
     * bindUserId, bindUserTel and bindTime have separate setters, so a partly bound record is
     * possible. Readers should check each of them for null.
     */
    private Long bindUserId;
    private Date bindTime;

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public String getBindUserTel() {
        return bindUserTel;
    }

    public void setBindUserTel(String bindUserTel) {
        this.bindUserTel = bindUserTel;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(Long bindUserId) {
        this.bindUserId = bindUserId;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }
}
