/*
 * Bundles display data for a promotion tied to an mpId: title, picture string, type, a start and
 * end Date, and four custom values. It is a mutable serializable bean with direct getters and
 * setters and no validation.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionMainPictureOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String customFour;
    private String customOne;
    private String customThree;
    /**
     * Unlike the other three custom fields, this one is a BigDecimal rather than a String. A
     * caller filling the custom values must convert this one separately.
     */
    private BigDecimal customTwo;
    /**
     * Date is mutable, and both the setter and the getter pass the same object through. Changing a
     * Date after setting it, or after reading it, therefore changes this DTO too.
     */
    private Date endTime;
    private Long mpId;
    private String promPicture;
    private String promTitle;
    private Long promotionId;
    private Integer promotionType;
    /**
     * No check ties startTime to endTime here, so a start after the end is stored without
     * complaint.
     */
    private Date startTime;

    public String getCustomFour() {
        return customFour;
    }

    public void setCustomFour(String customFour) {
        this.customFour = customFour;
    }

    public String getCustomOne() {
        return customOne;
    }

    public void setCustomOne(String customOne) {
        this.customOne = customOne;
    }

    public String getCustomThree() {
        return customThree;
    }

    public void setCustomThree(String customThree) {
        this.customThree = customThree;
    }

    public BigDecimal getCustomTwo() {
        return customTwo;
    }

    public void setCustomTwo(BigDecimal customTwo) {
        this.customTwo = customTwo;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getPromPicture() {
        return promPicture;
    }

    public void setPromPicture(String promPicture) {
        this.promPicture = promPicture;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

}
