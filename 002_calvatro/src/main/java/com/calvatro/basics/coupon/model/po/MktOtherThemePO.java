/*
 * Serializable bean of fifteen nullable fields with plain getters and setters and no logic. It
 * also declares a Column enum with one constant per field, spelled exactly as the field.
 * MktOtherThemePOExample filters on its companyId and refType properties.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MktOtherThemePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Date createTime;
    /**
     * drawedNum, totalNum and individualLimit are separate nullable Integers. Nothing in this
     * class keeps drawedNum at or below totalNum. Arithmetic such as totalNum - drawedNum throws
     * NullPointerException if either value is unset.
     */
    private Integer drawedNum;
    private Integer totalNum;
    private Integer individualLimit;
    private Integer isDeleted;
    private String themeTitle;
    private Date startTime;
    private Date endTime;
    /**
     * useLimit and amount are BigDecimal, so compare them with compareTo; equals treats 5.0 and
     * 5.00 as different.
     */
    private BigDecimal useLimit;
    private BigDecimal amount;
    /**
     * detailStartTime and detailEndTime are stored apart from startTime and endTime, and nothing
     * here relates the two ranges.
     */
    private Date detailStartTime;
    private Date detailEndTime;
    private Integer refType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getDrawedNum() {
        return drawedNum;
    }

    public void setDrawedNum(Integer drawedNum) {
        this.drawedNum = drawedNum;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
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

    public Date getDetailStartTime() {
        return detailStartTime;
    }

    public void setDetailStartTime(Date detailStartTime) {
        this.detailStartTime = detailStartTime;
    }

    public Date getDetailEndTime() {
        return detailEndTime;
    }

    public void setDetailEndTime(Date detailEndTime) {
        this.detailEndTime = detailEndTime;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }


    /** Columns a caller names for a selective update (none named: every non-null field). */
    public enum Column {
        /**
         * There are 15 constants, one spelled exactly like each field of this class. A field that
         * is added or renamed without a matching constant cannot be named through this enum.
         */
        id,
        companyId,
        createTime,
        drawedNum,
        totalNum,
        individualLimit,
        isDeleted,
        themeTitle,
        startTime,
        endTime,
        useLimit,
        amount,
        detailStartTime,
        detailEndTime,
        refType
    }
}
