/*
 * Holds filters (company, id lists, theme, user) and paging values for a query, and turns the
 * paging values into a row offset; useMaxSize switches the request to a single page holding every
 * row.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class GiftCardAccountItemInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * ids and giftcardIds are separate lists; a null or empty list is stored as given, with no
     * check here.
     */
    private List<Long> ids;
    private List<Long> giftcardIds;
    private Long giftcardThemeId;
    private Long userId;
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public List<Long> getGiftcardIds() {
        return giftcardIds;
    }

    public void setGiftcardIds(List<Long> giftcardIds) {
        this.giftcardIds = giftcardIds;
    }

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    /** Offset of the first row of the asked page (pages count from 1). */
    public int initLimitStart() {
        // Null or below-1 values fall back to page 1 and 10 rows per page, so page 3 with 20 per
        // page gives 40, while a null page with 0 per page gives 0.
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        int size = itemsPerPage == null || itemsPerPage < 1 ? 10 : itemsPerPage;
        return (page - 1) * size;
    }

    /** Asks for all rows in one page. */
    public void useMaxSize() {
        // Page 1 keeps the offset from initLimitStart at 0 however large the page size is.
        this.currentPage = 1;
        this.itemsPerPage = Integer.MAX_VALUE;
    }
}
