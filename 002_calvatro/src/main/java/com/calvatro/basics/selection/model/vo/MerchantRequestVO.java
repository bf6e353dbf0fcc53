/*
 * Holds paging input, a current page and items per page, plus a merchantId. All three are boxed,
 * so unset values stay null. Unlike MktTaskInputVo, no default page or size is applied here.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class MerchantRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer currentPage;
    private Integer itemsPerPage;
    private Long merchantId;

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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

}
