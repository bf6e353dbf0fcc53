/*
 * Carries the filter and paging values for a query on schedule entries: a schedule id, identifiers
 * named mpId, mpCode, mpName and barcode, merchant and store ids, a theme reference, status flags,
 * and paging numbers. All fields are boxed and independent, so each one is null until a caller
 * sets it, and nothing here checks that they fit together.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ActivityScheduleMpQueryVO implements Serializable {
    /**
     * Fixed at 1 so older serialized forms still deserialize after fields change; any missing
     * field is read back as null.
     */
    private static final long serialVersionUID = 1L;

    private Long activityScheduleId;
    private String barcode;
    /**
     * currentPage, itemsPerPage and startItem are stored separately and none is derived from
     * another here, so setting one leaves the others unchanged and the caller must keep all three
     * consistent.
     */
    private Integer currentPage;
    /**
     * isAvailable and status are separate Integer fields with no link between them; the class
     * assigns no meaning to their values.
     */
    private Integer isAvailable;
    private Integer itemsPerPage;
    private Long merchantId;
    private String mpCode;
    private Long mpId;
    private String mpName;
    private Long refThemeId;
    private Integer refType;
    private Integer startItem;
    private Integer status;
    /**
     * storeId and merchantId are set independently; nothing here checks that the store belongs to
     * the merchant.
     */
    private Long storeId;

    public Long getActivityScheduleId() {
        return activityScheduleId;
    }

    public void setActivityScheduleId(Long activityScheduleId) {
        this.activityScheduleId = activityScheduleId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
