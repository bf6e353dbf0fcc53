/*
 * Carries a lottery theme id, an Integer status and a free-text remark. All three are nullable,
 * and nothing here restricts which status values are allowed.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryStatusVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long lotteryThemeId;
    private String remark;
    private Integer status;

    public Long getLotteryThemeId() {
        return lotteryThemeId;
    }

    public void setLotteryThemeId(Long lotteryThemeId) {
        this.lotteryThemeId = lotteryThemeId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
