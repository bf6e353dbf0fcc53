/*
 * Holds paging and filter inputs for a lookup by store merchant: page position, page size,
 * platform id, a list of promotion type codes and a flag for whether a total is wanted.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class MerchantPromotionInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer currentPage;
    /**
     * isNeedTotal has accessors named getIsNeedTotal and setIsNeedTotal, so JavaBeans-based
     * mappers see a property called isNeedTotal; null is a third state besides true and false.
     */
    private Boolean isNeedTotal;
    private Integer itemsPerPage;
    private Integer platformId;
    private List<Integer> promotionTypeList;
    /**
     * startItem and currentPage are independent; setting currentPage to 2 with itemsPerPage 10
     * leaves startItem null.
     */
    private Integer startItem;
    private Long storeMerchantId;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Boolean getIsNeedTotal() {
        return isNeedTotal;
    }

    public void setIsNeedTotal(Boolean isNeedTotal) {
        this.isNeedTotal = isNeedTotal;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public List<Integer> getPromotionTypeList() {
        return promotionTypeList;
    }

    public void setPromotionTypeList(List<Integer> promotionTypeList) {
        this.promotionTypeList = promotionTypeList;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Long getStoreMerchantId() {
        return storeMerchantId;
    }

    public void setStoreMerchantId(Long storeMerchantId) {
        this.storeMerchantId = storeMerchantId;
    }

}
