package com.calvatro.basics.common.model.facade.order.dto.result;

import java.io.Serializable;
import java.util.List;

/**
 * A page of results of the order service with the total count and the answer code.
 */
public class PageResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * A primitive, so it reads 0 when never set. It is stored apart from data, so it need not
     * equal data.size().
     */
    private long total;
    /**
     * Null until setData is called, not an empty list.
     */
    private List<T> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
