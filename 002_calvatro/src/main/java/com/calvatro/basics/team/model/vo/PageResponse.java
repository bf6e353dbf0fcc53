/*
 * Pairs a list of rows of any type T with a nested PageInfo holding the page number, page size and
 * total. The two parts are set and read separately, and nothing links the row count to the paging
 * figures.
 */
package com.calvatro.basics.team.model.vo;

import java.io.Serializable;
import java.util.List;

/** One page of a remote service's answer: the rows and the paging figures. */
public class PageResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the rows of this page only; the getter returns the stored list itself.
     */
    private List<T> pageData;
    private PageInfo pageInfo;

    public List<T> getPageData() {
        return pageData;
    }

    public void setPageData(List<T> pageData) {
        this.pageData = pageData;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /** Paging figures of a page. */
    public static class PageInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private Integer pageNumber;
        private Integer pageSize;
        /**
         * An Integer, so it can hold at most 2,147,483,647 and may be null when the sender leaves
         * it out.
         */
        private Integer totalNumber;

        public Integer getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(Integer pageNumber) {
            this.pageNumber = pageNumber;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public Integer getTotalNumber() {
            return totalNumber;
        }

        public void setTotalNumber(Integer totalNumber) {
            this.totalNumber = totalNumber;
        }
    }
}
