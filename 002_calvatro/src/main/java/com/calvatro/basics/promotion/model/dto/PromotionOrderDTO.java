/*
 * Represents an order as promotion code sees it: order type, store, creation and payment times,
 * and its item lines, each a PromotionOrderItemDTO carrying that line's promotion data.
 */
package com.calvatro.basics.promotion.model.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PromotionOrderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both Date fields are shared with callers, not copied.
     */
    private Date createTime;
    /**
     * Null until set; code that walks the items should check for null, and the getter hands out
     * the stored list itself.
     */
    private List<PromotionOrderItemDTO> orderItemDTOs;
    private Integer orderType;
    private Date paymentTime;
    private Long storeId;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<PromotionOrderItemDTO> getOrderItemDTOs() {
        return orderItemDTOs;
    }

    public void setOrderItemDTOs(List<PromotionOrderItemDTO> orderItemDTOs) {
        this.orderItemDTOs = orderItemDTOs;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Date getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(Date paymentTime) {
        this.paymentTime = paymentTime;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
