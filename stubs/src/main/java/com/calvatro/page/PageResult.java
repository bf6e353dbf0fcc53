// Stand-in for the platform's page result: one page of rows (listObj) and the total row count.
package com.calvatro.page;

import java.io.Serializable;
import java.util.List;

public class PageResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private int total;
    private List<T> listObj;

    public PageResult() {
    }

    public PageResult(List<T> listObj, int total) {
        this.listObj = listObj;
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getListObj() {
        return listObj;
    }

    public void setListObj(List<T> listObj) {
        this.listObj = listObj;
    }
}
