/*
 * Holds the receiver name, order code, free amount and creation time of one order as a plain
 * JavaBean with no logic; each field may be null.
 */
package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class FreeOrderLuckyVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String receiverName;
    private String orderCode;
    /**
     * Compare this BigDecimal with compareTo, since equals also weighs scale.
     */
    private BigDecimal freeTotalAmount;
    /**
     * getCreateTime returns the stored Date itself, so a caller changing it changes this object.
     */
    private Date createTime;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getFreeTotalAmount() {
        return freeTotalAmount;
    }

    public void setFreeTotalAmount(BigDecimal freeTotalAmount) {
        this.freeTotalAmount = freeTotalAmount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
