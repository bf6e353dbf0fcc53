/*
 * Reports progress as a total, a success count, a percent held as text and a completion flag, all
 * stored exactly as callers set them.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionProcessVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean complete;
    /**
     * percent is a String supplied by the caller and is not computed from success and total. For 3
     * of 4 done, the caller must write that text itself.
     */
    private String percent;
    private Integer success;
    private Integer total;

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
