/*
 * Holds two string lists, idList and singIdList. The setters keep the caller's list objects rather
 * than copying them, so later edits to a passed list show through the getters, and null is
 * accepted for either.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class AlipayAppletVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> idList;
    private List<String> singIdList;

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public List<String> getSingIdList() {
        return singIdList;
    }

    public void setSingIdList(List<String> singIdList) {
        this.singIdList = singIdList;
    }
}
