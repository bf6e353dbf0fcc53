/*
 * Serializable pair of a draw record id and an awards count, used as the item type of
 * AwardsValidateInputDTO; both are boxed so either may be null, and nothing checks awardsNum for
 * zero or negative values.
 */
package com.calvatro.basics.lottery.model.dto.input;

import java.io.Serializable;

public class LotteryAwardsInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long drawRecordId;
    private Integer awardsNum;

    public Long getDrawRecordId() {
        return drawRecordId;
    }

    public void setDrawRecordId(Long drawRecordId) {
        this.drawRecordId = drawRecordId;
    }

    public Integer getAwardsNum() {
        return awardsNum;
    }

    public void setAwardsNum(Integer awardsNum) {
        this.awardsNum = awardsNum;
    }
}
