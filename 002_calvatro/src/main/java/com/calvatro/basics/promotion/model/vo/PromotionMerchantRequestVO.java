/*
 * Describes a query for merchants tied to a promotion: the promotion id, merchant id and merchant
 * type filters, paging values and a mutex validation switch. Only itemsPerPage and valideMutex
 * start with non-null values.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionMerchantRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 rather than null, unlike startItem, so a fresh request reports zero items per
     * page; setItemsPerPage(null) can still make it null.
     */
    private Integer itemsPerPage = 0;
    private List<Long> merchantIdList;
    private Integer merchantType;
    /**
     * Holds Long values although merchantType is an Integer; Integer 1 compared with a Long 1
     * entry by equals gives false, so values must be converted before matching.
     */
    private List<Long> merchantTypeList;
    private Long promotionId;
    private Integer startItem;
    /**
     * Primitive boolean, so it defaults to false and can never be null, and its getter uses the is
     * prefix.
     */
    private boolean valideMutex;

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public List<Long> getMerchantTypeList() {
        return merchantTypeList;
    }

    public void setMerchantTypeList(List<Long> merchantTypeList) {
        this.merchantTypeList = merchantTypeList;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public boolean isValideMutex() {
        return valideMutex;
    }

    public void setValideMutex(boolean valideMutex) {
        this.valideMutex = valideMutex;
    }

}
