/*
 * Serializable query bean for member users: a page number and page size plus lists of member types
 * and levels as Strings. Nothing here sets defaults or bounds, so null paging values or empty
 * lists reach the query code unchanged.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class MemberUserQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer currentPage;
    private Integer itemsPerPage;
    private List<String> memberTypes;
    private List<String> memberLevels;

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

    public List<String> getMemberTypes() {
        return memberTypes;
    }

    /**
     * Stores the caller's list reference, so edits to that list after the call change this query.
     */
    public void setMemberTypes(List<String> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public List<String> getMemberLevels() {
        return memberLevels;
    }

    public void setMemberLevels(List<String> memberLevels) {
        this.memberLevels = memberLevels;
    }
}
