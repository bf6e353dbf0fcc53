/*
 * Request for saving the products chosen for a theme: a themeId, a list of GrouponSelectionVO
 * rows, a list of ids, and shared values (updateFlag, stockLimit, individualLimit, groupnonPrice).
 * It holds data only, and how these values are applied is decided by the code that reads it.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GrouponSelectionSaveVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long themeId;
    /**
     * The list is kept by reference, not copied, so changes made through either holder are seen by
     * both.
     */
    private List<GrouponSelectionVO> querySelectionProductList;
    private List<Long> ids;
    /**
     * updateFlag is an Integer switch whose values the class does not define; null means it was
     * not set.
     */
    private Integer updateFlag;
    /**
     * stockLimit, individualLimit and groupnonPrice also exist on each GrouponSelectionVO row;
     * nothing here decides which value wins when both are set.
     */
    private Integer stockLimit;
    private Integer individualLimit;
    private BigDecimal groupnonPrice;

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public List<GrouponSelectionVO> getQuerySelectionProductList() {
        return querySelectionProductList;
    }

    public void setQuerySelectionProductList(List<GrouponSelectionVO> querySelectionProductList) {
        this.querySelectionProductList = querySelectionProductList;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Integer getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(Integer updateFlag) {
        this.updateFlag = updateFlag;
    }

    public Integer getStockLimit() {
        return stockLimit;
    }

    public void setStockLimit(Integer stockLimit) {
        this.stockLimit = stockLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public BigDecimal getGroupnonPrice() {
        return groupnonPrice;
    }

    public void setGroupnonPrice(BigDecimal groupnonPrice) {
        this.groupnonPrice = groupnonPrice;
    }
}
