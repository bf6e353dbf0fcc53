/*
 * Groups an activityId and a status code with two string lists, mpIds and storeIds. The lists are
 * stored by reference with no copying or deduplication, so a repeated id stays repeated and a null
 * list stays null; code that iterates them must handle both the null and the empty case.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class AlipayThemeUseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activityId;
    private Integer status;
    private List<String> mpIds;
    private List<String> storeIds;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<String> mpIds) {
        this.mpIds = mpIds;
    }

    public List<String> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<String> storeIds) {
        this.storeIds = storeIds;
    }
}
