/*
 * Holds one promotion rule as a mutable bean: a condition (type, value, unit and a start/end
 * window), content fields (type, integer value and a BigDecimal limit), a level, gift display
 * type, availability and deletion flags, company, and audit fields. Accessors store and return
 * values as given, with no checks between condition and content fields. promotionId ties the rule
 * to a promotion.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionRulePO extends BasePO implements Serializable {
    /**
     * A fixed serialization version keeps stored instances readable after recompiling, as long as
     * field names and types stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * The condition window is separate from the promotion's startTime and endTime. This bean does
     * not check that one lies inside the other, or that the start precedes the end.
     */
    private Date conditionEndTime;
    private Date conditionStartTime;
    private Integer conditionType;
    /**
     * conditionValue is a Long while contentValue is an Integer, so a value above 2147483647 fits
     * here but would overflow contentValue.
     */
    private Long conditionValue;
    /**
     * conditionValueUnit is stored beside conditionValue, and the bean never converts the value
     * between units.
     */
    private Integer conditionValueUnit;
    private Integer contentType;
    private Integer contentValue;
    /**
     * BigDecimal keeps the limit exact. Compare limits with compareTo, since equals treats 5.0 and
     * 5.00 as different.
     */
    private BigDecimal contentValueLimit;
    private Long createUserid;
    private Integer giftShowType;
    private Integer isAvailable;
    private Integer isDeleted;
    /**
     * Boxed Integer. Nothing in this class orders rules by level or checks that levels are unique.
     */
    private Integer level;
    private Long promotionId;
    private Date updateTime;
    private Long updateUserid;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getConditionEndTime() {
        return conditionEndTime;
    }

    public void setConditionEndTime(Date conditionEndTime) {
        this.conditionEndTime = conditionEndTime;
    }

    public Date getConditionStartTime() {
        return conditionStartTime;
    }

    public void setConditionStartTime(Date conditionStartTime) {
        this.conditionStartTime = conditionStartTime;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Long getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Long conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getConditionValueUnit() {
        return conditionValueUnit;
    }

    public void setConditionValueUnit(Integer conditionValueUnit) {
        this.conditionValueUnit = conditionValueUnit;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public BigDecimal getContentValueLimit() {
        return contentValueLimit;
    }

    public void setContentValueLimit(BigDecimal contentValueLimit) {
        this.contentValueLimit = contentValueLimit;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Integer getGiftShowType() {
        return giftShowType;
    }

    public void setGiftShowType(Integer giftShowType) {
        this.giftShowType = giftShowType;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

}
