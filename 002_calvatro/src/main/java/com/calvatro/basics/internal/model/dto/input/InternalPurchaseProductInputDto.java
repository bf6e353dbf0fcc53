/*
 * Scopes a query by purchase id, store id, user id, channel code and platform, with currentPage
 * and itemsPerPage for paging. Every instance field is a reference type that defaults to null. The
 * setters accept any value, including zero or negative page numbers.
 */
package com.calvatro.basics.internal.model.dto.input;

import java.io.Serializable;

public class InternalPurchaseProductInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long purchaseId;
    private Long storeId;
    private Long userId;
    private String channelCode;
    private Integer platform;
    /**
     * No default page or size is applied here, so code that unboxes these, such as currentPage *
     * itemsPerPage, throws NullPointerException when either was left unset.
     */
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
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

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
