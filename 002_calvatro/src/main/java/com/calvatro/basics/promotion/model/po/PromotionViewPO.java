/*
 * Holds five promotion view values as a plain bean, each private field with a getter and a setter
 * that stores the argument unchanged. All are wrapper types, so any may be null.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;

public class PromotionViewPO extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    /**
     * Compare these Integer codes with equals, since == on Integer compares references outside
     * -128 to 127.
     */
    private Integer frontPromotionType;
    private Integer merchantType;
    private Integer promType;
    private Integer status;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
