/*
 * Holds one cut-price record row as plain mutable properties, each with a getter that returns the
 * field and a setter that stores the argument unchecked. It carries the cutting user, the related
 * theme, instance and product ids, and three price amounts. CutPriceRecordPOExample filters on its
 * companyId, cutUserId, id, refInstId and refThemeId by column.
 */
package com.calvatro.basics.cut.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable only while every field type stays serializable; Long, Date, BigDecimal and String
 * all are.
 */
public class CutPriceRecordPO implements Serializable {
    /**
     * Kept at 1L; changing it breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * cutUsername and cutUserId are set separately; nothing here keeps them consistent.
     */
    private String cutUsername;
    private Long companyId;
    private Long refThemeId;
    private Long refInstId;
    private Long cutUserId;
    private Date createTime;
    private Date updateTime;
    private Long areaCode;
    /**
     * The three cutdown amounts are stored independently as BigDecimal; this class computes none
     * of them from the others, so whoever sets them decides how they relate. Compare them with
     * compareTo rather than equals, as equals treats 1.0 and 1.00 as different.
     */
    private BigDecimal cutdownBeforePrice;
    private BigDecimal cutdownPrice;
    private BigDecimal cutdownAfterPrice;
    private Long mpId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCutUsername() {
        return cutUsername;
    }

    public void setCutUsername(String cutUsername) {
        this.cutUsername = cutUsername;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getRefInstId() {
        return refInstId;
    }

    public void setRefInstId(Long refInstId) {
        this.refInstId = refInstId;
    }

    public Long getCutUserId() {
        return cutUserId;
    }

    public void setCutUserId(Long cutUserId) {
        this.cutUserId = cutUserId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    public BigDecimal getCutdownBeforePrice() {
        return cutdownBeforePrice;
    }

    public void setCutdownBeforePrice(BigDecimal cutdownBeforePrice) {
        this.cutdownBeforePrice = cutdownBeforePrice;
    }

    public BigDecimal getCutdownPrice() {
        return cutdownPrice;
    }

    public void setCutdownPrice(BigDecimal cutdownPrice) {
        this.cutdownPrice = cutdownPrice;
    }

    public BigDecimal getCutdownAfterPrice() {
        return cutdownAfterPrice;
    }

    public void setCutdownAfterPrice(BigDecimal cutdownAfterPrice) {
        this.cutdownAfterPrice = cutdownAfterPrice;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
