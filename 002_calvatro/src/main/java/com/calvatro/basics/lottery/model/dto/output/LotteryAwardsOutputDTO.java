/*
 * Serializable result of one award check: a validity flag, a description and a count.
 */
package com.calvatro.basics.lottery.model.dto.output;

import java.io.Serializable;

public class LotteryAwardsOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Boolean has three states; unboxing it while still null, as in if (getValid()),
     * throws NullPointerException.
     */
    private Boolean valid;
    private String validateResultDesc;
    private Integer validNum;

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getValidateResultDesc() {
        return validateResultDesc;
    }

    public void setValidateResultDesc(String validateResultDesc) {
        this.validateResultDesc = validateResultDesc;
    }

    public Integer getValidNum() {
        return validNum;
    }

    public void setValidNum(Integer validNum) {
        this.validNum = validNum;
    }
}
