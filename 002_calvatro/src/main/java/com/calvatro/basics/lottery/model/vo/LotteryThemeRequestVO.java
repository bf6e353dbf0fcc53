/*
 * A request bean with one field, a lottery activity id, which is null until set and is never
 * checked here.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryThemeRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long lotteryActivityId;

    public Long getLotteryActivityId() {
        return lotteryActivityId;
    }

    public void setLotteryActivityId(Long lotteryActivityId) {
        this.lotteryActivityId = lotteryActivityId;
    }
}
