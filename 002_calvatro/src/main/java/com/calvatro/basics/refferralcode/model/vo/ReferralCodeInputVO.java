/*
 * Holds a type code, a user id, a share code and paging inputs: itemsPerPage, startItem and
 * isNeedCount. All fields are boxed and nullable, so an unset paging value reads as null, not
 * zero.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;

public class ReferralCodeInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer type;
    private Long userId;
    /**
     * itemsPerPage and startItem are Integer. Code that does arithmetic with them must handle null
     * first, or unboxing throws NullPointerException.
     */
    private Integer itemsPerPage;
    private Integer startItem;
    /**
     * Boolean wrapper, not boolean. For that reason the getter is named getIsNeedCount, and bean
     * tools see a property called isNeedCount that can also be null.
     */
    private Boolean isNeedCount;
    private String shareCode;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Boolean getIsNeedCount() {
        return isNeedCount;
    }

    public void setIsNeedCount(Boolean isNeedCount) {
        this.isNeedCount = isNeedCount;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
}
