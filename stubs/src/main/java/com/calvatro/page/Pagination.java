// Stand-in for the platform's paging helper: the offset of a page's first row.
package com.calvatro.page;

public final class Pagination {
    private Pagination() {
    }

    /** (page - 1) * rows, pages counted from 1 (a missing or lower page is the first). */
    public static int getStartItem(Integer currentPage, Integer itemsPerPage) {
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        int rows = itemsPerPage == null ? 0 : itemsPerPage;
        return (page - 1) * rows;
    }
}
