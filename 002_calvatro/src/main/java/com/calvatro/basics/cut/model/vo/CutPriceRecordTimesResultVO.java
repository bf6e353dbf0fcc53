/*
 * Holds cutTotalTimes as a boxed Integer for one refThemeId and mpId pair. A row built without
 * that count holds null, not zero, so a reader must check before unboxing.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;

public class CutPriceRecordTimesResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long refThemeId;
    private Long mpId;
    private Integer cutTotalTimes;

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getCutTotalTimes() {
        return cutTotalTimes;
    }

    public void setCutTotalTimes(Integer cutTotalTimes) {
        this.cutTotalTimes = cutTotalTimes;
    }
}
