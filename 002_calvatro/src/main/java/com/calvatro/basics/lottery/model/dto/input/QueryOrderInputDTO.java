/*
 * Serializable order-query filter: a user id, a list of source system codes and a creation-time
 * window, all plain fields with no checks.
 */
package com.calvatro.basics.lottery.model.dto.input;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class QueryOrderInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * Typed as ArrayList rather than List, so callers must pass that class or a subclass of it.
     */
    private ArrayList<String> sysSourceList;
    /**
     * Nothing here requires createTimeStart to be at or before createTimeEnd; a reversed pair or
     * one with a single end set passes through as given.
     */
    private Date createTimeStart;
    private Date createTimeEnd;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public ArrayList<String> getSysSourceList() {
        return sysSourceList;
    }

    public void setSysSourceList(ArrayList<String> sysSourceList) {
        this.sysSourceList = sysSourceList;
    }

    public Date getCreateTimeStart() {
        return createTimeStart;
    }

    public void setCreateTimeStart(Date createTimeStart) {
        this.createTimeStart = createTimeStart;
    }

    public Date getCreateTimeEnd() {
        return createTimeEnd;
    }

    public void setCreateTimeEnd(Date createTimeEnd) {
        this.createTimeEnd = createTimeEnd;
    }
}
