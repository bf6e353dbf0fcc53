/*
 * Holds one promotion single-rule row as a plain bean that extends BasePO and is Serializable.
 * Each private field has a getter returning the field and a setter storing the argument unchanged.
 * Nothing is validated or derived, so prices, times and counts are independent values. The
 * property names match those used by PromotionSingleRulePOExample.Criteria, whose column strings
 * are their snake_case forms, such as presell_total_price.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionSingleRulePO extends BasePO implements Serializable {
    /**
     * Fixed at 1L because changing it makes deserialization of earlier serialized instances fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long agentLevelId;
    private Long bookNum;
    private Long companyId;
    /**
     * contentValue is an Integer, so it can be null. PromotionSingleRulePOExample offers
     * andContentValueIsNotNull to exclude null rows in a query, and Java code unboxing it must
     * test for null first.
     */
    private Integer contentValue;
    private Long createUserid;
    private String createUsername;
    private Date deliveryTime;
    private Integer isAvailable;
    private Integer isDeleted;
    private Long mpId;
    /**
     * The presell prices are BigDecimal, whose equals also compares scale, so 10.0 and 10.00 are
     * unequal while compareTo gives 0. Use compareTo when checking amounts.
     */
    private BigDecimal presellDownPrice;
    /**
     * presellFinalEndTime and presellFinalStartTime are set independently and never checked
     * against each other, so a start after the end is accepted.
     */
    private Date presellFinalEndTime;
    private Date presellFinalStartTime;
    private BigDecimal presellOffsetPrice;
    private BigDecimal presellTotalPrice;
    private Long productId;
    private Long promotionId;
    private Long seriesParentId;
    /**
     * type and typeOfProduct are distinct Integer fields, and PromotionSingleRulePOExample has no
     * criterion for either.
     */
    private Integer type;
    private Integer typeOfProduct;
    private Date updateTime;
    private Long updateUserid;

    public Long getAgentLevelId() {
        return agentLevelId;
    }

    public void setAgentLevelId(Long agentLevelId) {
        this.agentLevelId = agentLevelId;
    }

    public Long getBookNum() {
        return bookNum;
    }

    public void setBookNum(Long bookNum) {
        this.bookNum = bookNum;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        // Keeps the caller's Date reference, so later changes the caller makes to that Date show
        // through this bean.
        this.deliveryTime = deliveryTime;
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

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getPresellDownPrice() {
        return presellDownPrice;
    }

    public void setPresellDownPrice(BigDecimal presellDownPrice) {
        this.presellDownPrice = presellDownPrice;
    }

    public Date getPresellFinalEndTime() {
        // Returns the stored Date object itself, so mutating it, for example with setTime, changes
        // this rule's end time too.
        return presellFinalEndTime;
    }

    public void setPresellFinalEndTime(Date presellFinalEndTime) {
        this.presellFinalEndTime = presellFinalEndTime;
    }

    public Date getPresellFinalStartTime() {
        return presellFinalStartTime;
    }

    public void setPresellFinalStartTime(Date presellFinalStartTime) {
        this.presellFinalStartTime = presellFinalStartTime;
    }

    public BigDecimal getPresellOffsetPrice() {
        return presellOffsetPrice;
    }

    public void setPresellOffsetPrice(BigDecimal presellOffsetPrice) {
        this.presellOffsetPrice = presellOffsetPrice;
    }

    public BigDecimal getPresellTotalPrice() {
        return presellTotalPrice;
    }

    public void setPresellTotalPrice(BigDecimal presellTotalPrice) {
        this.presellTotalPrice = presellTotalPrice;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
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

    /** Column names for selective updates; callers pass an empty array to update all non-null fields. */
    public enum Column {
    }

}
