/*
 * Carries a single Long value, currentTimesTamp, which stays null until set and is stored without
 * any conversion.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PreheadPromotionVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long currentTimesTamp;

    public Long getCurrentTimesTamp() {
        return currentTimesTamp;
    }

    public void setCurrentTimesTamp(Long currentTimesTamp) {
        this.currentTimesTamp = currentTimesTamp;
    }

}
