/*
 * Returns results of type T in two separate lists, data and listObj, plus a total count.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PagerResponseVO<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> data;
    private List<T> listObj;
    /**
     * total starts at 0 on construction, so a response built without setTotal reports 0;
     * setTotal(null) still stores null, as does deserializing a stream lacking this field.
     */
    private Integer total = 0;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getListObj() {
        return listObj;
    }

    public void setListObj(List<T> listObj) {
        this.listObj = listObj;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
