/*
 * Bundles the criteria of a detail query: merchant ids, an order code, a date range, a status, a
 * theme id, a user id and a channel code. Every field is a nullable reference with a plain getter
 * and setter, so the bean enforces no range and no required field.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PatchGrouponDetailRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The getter hands back this same list object, so a caller that adds to it also changes this
     * request.
     */
    private List<Long> merchantIds;
    private String orderCode;
    /**
     * Date is mutable and is stored by reference, and the bean does not check that fromDate comes
     * before endDate.
     */
    private Date fromDate;
    private Date endDate;
    private Integer status;
    private Long themeId;
    private Long userId;
    private String channelCode;

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
