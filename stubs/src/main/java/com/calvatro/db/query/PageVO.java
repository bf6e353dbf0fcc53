// Stand-in for the platform's page of query results: the rows, the total count and the paging asked for.
package com.calvatro.db.query;

import java.io.Serializable;
import java.util.List;

public class PageVO<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<T> list;
    private long total;
    private int page;
    private int limit;

    public PageVO() {
    }

    public PageVO(List<T> list, long total, int page, int limit) {
        this.list = list;
        this.total = total;
        this.page = page;
        this.limit = limit;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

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
