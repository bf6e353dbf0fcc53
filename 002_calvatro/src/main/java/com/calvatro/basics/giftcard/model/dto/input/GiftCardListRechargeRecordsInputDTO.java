/*
 * Carries a userId and a single Date for a recharge record query.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class GiftCardListRechargeRecordsInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private Date rechargeRecordsDate;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getRechargeRecordsDate() {
        return rechargeRecordsDate;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so changing that Date later changes this
     * field too.
     */
    public void setRechargeRecordsDate(Date rechargeRecordsDate) {
        this.rechargeRecordsDate = rechargeRecordsDate;
    }
}
