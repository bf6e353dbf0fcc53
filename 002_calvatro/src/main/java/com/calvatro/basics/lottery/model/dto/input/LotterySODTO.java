/*
 * Serializable holder for a single draw record id, the item type of LotterySOInputDTO; the id is
 * boxed and may be null.
 */
package com.calvatro.basics.lottery.model.dto.input;

import java.io.Serializable;

public class LotterySODTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long drawRecordId;

    public Long getDrawRecordId() {
        return drawRecordId;
    }

    public void setDrawRecordId(Long drawRecordId) {
        this.drawRecordId = drawRecordId;
    }
}
