/*
 * Serializable holder for two Integer values, updateFlag and flag; both stay null until set, and
 * the class applies no defaults or checks.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class PromotionConfVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer updateFlag;
    private Integer flag;

    public Integer getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(Integer updateFlag) {
        this.updateFlag = updateFlag;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
}
