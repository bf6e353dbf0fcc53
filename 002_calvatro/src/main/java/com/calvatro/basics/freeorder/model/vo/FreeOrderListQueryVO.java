/*
 * Carries the filters and paging for a free-order list search. Paging can be given either as an
 * offset in startItem or as currentPage together with itemsPerPage, and getStartItem turns the
 * second form into an offset when no offset was set. Each filter field has a matching condition in
 * FreeOrderListPOExample.Criteria.
 */
package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;

public class FreeOrderListQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Integer startItem;
    private Integer itemsPerPage;
    private String orderCode;
    private String receiverName;
    private String receiverPhone;
    private Integer orderType;
    private Integer status;
    private Integer currentPage;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // An explicit startItem wins even when a page is set. If it is null and either page value
        // is missing, null is returned. The null checks come first because Math.max and the
        // multiplication unbox both values.
        if (startItem == null && getCurrentPage() != null && getItemsPerPage() != null) {
            // Pages below 1 count as page 1: currentPage 3 with 20 per page gives (3 - 1) * 20 =
            // 40, and currentPage 0 gives 0.
            return (Math.max(getCurrentPage(), 1) - 1) * getItemsPerPage();
        }
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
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

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
