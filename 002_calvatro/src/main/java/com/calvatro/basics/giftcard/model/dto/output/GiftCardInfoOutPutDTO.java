/*
 * Holds three time values and a creation time as text, plus a used amount, in a serializable bean
 * whose accessors only read or write their own field.
 */
package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftCardInfoOutPutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The time fields are plain Strings, so the class does no date parsing or format check and
     * returns whatever text was set, empty or null included.
     */
    private String bindTimeStr;
    private String startTimeStr;
    private String endTimeStr;
    /**
     * The only numeric field; it is not derived from any of the time strings and stays null until
     * set.
     */
    private BigDecimal usedAmount;
    private String createTimeStr;

    public String getBindTimeStr() {
        return bindTimeStr;
    }

    public void setBindTimeStr(String bindTimeStr) {
        this.bindTimeStr = bindTimeStr;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public BigDecimal getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(BigDecimal usedAmount) {
        this.usedAmount = usedAmount;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
