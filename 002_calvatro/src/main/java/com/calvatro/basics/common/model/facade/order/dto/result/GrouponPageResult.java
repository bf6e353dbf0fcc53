package com.calvatro.basics.common.model.facade.order.dto.result;

import com.calvatro.page.PageResult;

/**
 * A page of groupon instances with the group size of the theme and the server time.
 */
public class GrouponPageResult<T> extends PageResult<T> {
    /**
     * The parent is the imported com.calvatro.page.PageResult; the single-type import takes
     * precedence over the PageResult in this package.
     */
    private static final long serialVersionUID = 1L;

    private Integer grouponMembers;
    private Long currentTime;

    public Integer getGrouponMembers() {
        return grouponMembers;
    }

    public void setGrouponMembers(Integer grouponMembers) {
        this.grouponMembers = grouponMembers;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }
}
