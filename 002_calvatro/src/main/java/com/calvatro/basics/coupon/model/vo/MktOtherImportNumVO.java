/*
 * Serializable progress bean for an import. It holds a percent String, counts for first, progress,
 * total and success, a completion flag, and a separate flag exposed under the property name
 * import.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class MktOtherImportNumVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as a String and not computed from progress and total, so callers set both and must
     * keep them consistent.
     */
    private String percent;
    private Integer first;
    private Integer progress;
    private Integer total;
    private Integer success;
    /**
     * Independent of the counts. Nothing sets it when success or progress reaches total.
     */
    private Boolean importComplete;

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public Integer getFirst() {
        return first;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public Boolean getImportComplete() {
        return importComplete;
    }

    public void setImportComplete(Boolean importComplete) {
        this.importComplete = importComplete;
    }


    /** Whether the import may go on ("import" is the property name callers use). */
    private Boolean importable;

    /**
     * import is a reserved word in Java, so the field cannot take that name. The getImport and
     * setImport pair is what gives the bean property its name.
     */
    public Boolean getImport() {
        return importable;
    }

    public void setImport(Boolean importable) {
        this.importable = importable;
    }
}
