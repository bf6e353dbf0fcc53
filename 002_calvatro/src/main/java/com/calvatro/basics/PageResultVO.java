/*
 * Carries one page of rows with the total row count. The total is a primitive int, so it defaults
 * to 0 and is never null, while the list stays null until it is set.
 */
package com.calvatro.basics;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results with the total number of rows.
 */
public class PageResultVO<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> listObj;
    private int total;

    public PageResultVO() {
    }

    public PageResultVO(List<T> listObj, int total) {
        this.listObj = listObj;
        this.total = total;
    }

    public List<T> getListObj() {
        return listObj;
    }

    public void setListObj(List<T> listObj) {
        this.listObj = listObj;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
