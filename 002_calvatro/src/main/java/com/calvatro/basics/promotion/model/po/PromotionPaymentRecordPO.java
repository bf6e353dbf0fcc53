/*
 * Holds one payment record tied to a promotion: order code, user, promotion, promotion amount, a
 * status code and the payment creation time. Its accessors are plain and do no checks.
 * PromotionPaymentRecordPOExample filters on its status, order, promotion and user columns.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionPaymentRecordPO extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date createPaymentTime;
    private String orderCode;
    /**
     * BigDecimal keeps the amount exact. Compare amounts with compareTo, because equals also
     * compares scale, so 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal promAmount;
    private Long promotionId;
    private Integer status;
    private Long userId;

    public Date getCreatePaymentTime() {
        return createPaymentTime;
    }

    public void setCreatePaymentTime(Date createPaymentTime) {
        this.createPaymentTime = createPaymentTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getPromAmount() {
        return promAmount;
    }

    public void setPromAmount(BigDecimal promAmount) {
        this.promAmount = promAmount;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
