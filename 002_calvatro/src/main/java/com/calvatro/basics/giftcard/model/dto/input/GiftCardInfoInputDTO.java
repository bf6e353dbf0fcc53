/*
 * Holds user, card and status filters plus paging values; getStartItem returns an explicit offset
 * when one is set and otherwise derives it from currentPage and itemsPerPage.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;

public class GiftCardInfoInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * An Integer, and a getter named getIsTurnover gives it the bean property name isTurnover.
     */
    private Integer isTurnover;
    private Integer status;
    private Long giftCardId;
    private Integer currentPage;
    private Integer itemsPerPage;
    private Integer startItem;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getIsTurnover() {
        return isTurnover;
    }

    public void setIsTurnover(Integer isTurnover) {
        this.isTurnover = isTurnover;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(Long giftCardId) {
        this.giftCardId = giftCardId;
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

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // Returns null when no offset is set and either paging value is null; a page of 0 or less
        // counts as page 1, so page 4 with 25 per page gives 75 and page 0 gives 0.
        if (startItem == null && getCurrentPage() != null && getItemsPerPage() != null) {
            return (Math.max(getCurrentPage(), 1) - 1) * getItemsPerPage();
        }
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }
}
