/*
 * Carries the fields for one record: references to an instance, a theme and an mpId, the company
 * and area, the cutting user, and three price amounts. The accessors do no arithmetic, so the
 * three amounts agree with one another only if the caller makes them agree.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CutPriceRecordInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * createTime and updateTime are mutable Date objects kept by reference, so changing a Date
     * after setting it also changes this record.
     */
    private Date createTime;
    private Date updateTime;
    /**
     * refInstId is a Long, so a reference that was never set stays null instead of 0.
     */
    private Long refInstId;
    private Long areaCode;
    private Long companyId;
    /**
     * No setter relates cutdownBeforePrice, cutdownPrice and cutdownAfterPrice to one another;
     * each BigDecimal is stored exactly as given.
     */
    private BigDecimal cutdownBeforePrice;
    private BigDecimal cutdownPrice;
    private BigDecimal cutdownAfterPrice;
    /**
     * cutUserId and cutUsername are set separately and may disagree, or one may be filled while
     * the other stays null.
     */
    private Long cutUserId;
    private Long id;
    private Long refThemeId;
    private Long mpId;
    private String cutUsername;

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

    public Long getRefInstId() {
        return refInstId;
    }

    public void setRefInstId(Long refInstId) {
        this.refInstId = refInstId;
    }

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Long getCutUserId() {
        return cutUserId;
    }

    public void setCutUserId(Long cutUserId) {
        this.cutUserId = cutUserId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getCutUsername() {
        return cutUsername;
    }

    public void setCutUsername(String cutUsername) {
        this.cutUsername = cutUsername;
    }
}
