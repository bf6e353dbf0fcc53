// Stand-in for the platform's paged query arguments: QueryArgs with page (from 1) and limit (rows a page).
package com.calvatro.project.query;

public class PageQueryArgs extends QueryArgs {
    private static final long serialVersionUID = 1L;
    private int page = 1;
    private int limit = 10;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
