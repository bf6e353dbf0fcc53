/*
 * Groups the values of a commission rule: a content value, a booking count, a target agent id, and
 * three presell prices named down, offset and total, kept as BigDecimal.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class CommissonRuleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long bookNum;
    private Long contentValue;
    /**
     * No code here relates the three prices, so any check such as down plus offset against total
     * is left to the caller. BigDecimal keeps them exact; compare with compareTo, not equals,
     * because equals counts scale.
     */
    private BigDecimal presellDownPrice;
    private BigDecimal presellOffsetPrice;
    private BigDecimal presellTotalPrice;
    private Long targetAgentId;

    public Long getBookNum() {
        return bookNum;
    }

    public void setBookNum(Long bookNum) {
        this.bookNum = bookNum;
    }

    public Long getContentValue() {
        return contentValue;
    }

    public void setContentValue(Long contentValue) {
        this.contentValue = contentValue;
    }

    public BigDecimal getPresellDownPrice() {
        return presellDownPrice;
    }

    public void setPresellDownPrice(BigDecimal presellDownPrice) {
        this.presellDownPrice = presellDownPrice;
    }

    public BigDecimal getPresellOffsetPrice() {
        return presellOffsetPrice;
    }

    public void setPresellOffsetPrice(BigDecimal presellOffsetPrice) {
        this.presellOffsetPrice = presellOffsetPrice;
    }

    public BigDecimal getPresellTotalPrice() {
        return presellTotalPrice;
    }

    public void setPresellTotalPrice(BigDecimal presellTotalPrice) {
        this.presellTotalPrice = presellTotalPrice;
    }

    public Long getTargetAgentId() {
        return targetAgentId;
    }

    public void setTargetAgentId(Long targetAgentId) {
        this.targetAgentId = targetAgentId;
    }

}
