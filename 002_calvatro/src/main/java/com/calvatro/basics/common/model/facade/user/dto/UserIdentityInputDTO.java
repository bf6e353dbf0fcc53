/*
 * Holds the filter and paging values of a query for users together with their identity (member)
 * data. All fields are wrapper types or lists, so an unset value is null and not zero or empty.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Query of users with their identity (member) data: by user or users, identity type, member types and levels, by page.
 */
public class UserIdentityInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * A single user id and a list of ids are separate fields, and both may be set at once. Nothing
     * in this class lets one take precedence.
     */
    private Long userId;
    private List<Long> userIdList;
    private Integer identityTypeCode;
    /**
     * Member types are filtered as strings here, while MemberInfoOutputDTO holds the type as an
     * Integer.
     */
    private List<String> memberTypeList;
    private List<String> memberLevelIdList;
    /**
     * Paging has no defaults in this class; currentPage and itemsPerPage stay null unless the
     * caller sets them.
     */
    private Integer currentPage;
    private Integer itemsPerPage;
    /**
     * A Boolean with three states: null, true and false. Unboxing it straight into a boolean
     * throws NullPointerException when it is unset.
     */
    private Boolean noCount;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Long> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<Long> userIdList) {
        this.userIdList = userIdList;
    }

    public Integer getIdentityTypeCode() {
        return identityTypeCode;
    }

    public void setIdentityTypeCode(Integer identityTypeCode) {
        this.identityTypeCode = identityTypeCode;
    }

    public List<String> getMemberTypeList() {
        return memberTypeList;
    }

    public void setMemberTypeList(List<String> memberTypeList) {
        this.memberTypeList = memberTypeList;
    }

    public List<String> getMemberLevelIdList() {
        return memberLevelIdList;
    }

    public void setMemberLevelIdList(List<String> memberLevelIdList) {
        this.memberLevelIdList = memberLevelIdList;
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

    public Boolean getNoCount() {
        return noCount;
    }

    public void setNoCount(Boolean noCount) {
        this.noCount = noCount;
    }
}
