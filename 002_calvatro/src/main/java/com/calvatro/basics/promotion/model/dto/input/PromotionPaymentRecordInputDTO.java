/*
 * Input for working with promotion payment records. Single-value filters (id, orderCode,
 * promotionId, status, userId) sit beside list forms (promotionIdList, statusList) and paging
 * fields. updateStatus and promAmount carry a status and an amount that are separate from the
 * filters.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionPaymentRecordInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Paging fields are plain Integers with no defaults; both are null until set, so the consumer
     * must handle the unset case.
     */
    private Integer currentPage;
    private Long id;
    private Integer itemsPerPage;
    private String orderCode;
    /**
     * BigDecimal amount, stored exactly as given.
     */
    private BigDecimal promAmount;
    private Long promotionId;
    /**
     * The list form of promotionId; this class does not merge it with the single value, so both
     * can be set at once.
     */
    private List<Long> promotionIdList;
    /**
     * status matches one value and statusList matches several. Both may be set, and nothing here
     * decides which one wins.
     */
    private Integer status;
    private List<Integer> statusList;
    /**
     * Kept apart from status so that one request can hold both a status to match and a different
     * status value.
     */
    private Integer updateStatus;
    private Long userId;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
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

    public List<Long> getPromotionIdList() {
        return promotionIdList;
    }

    public void setPromotionIdList(List<Long> promotionIdList) {
        this.promotionIdList = promotionIdList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public Integer getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(Integer updateStatus) {
        this.updateStatus = updateStatus;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
