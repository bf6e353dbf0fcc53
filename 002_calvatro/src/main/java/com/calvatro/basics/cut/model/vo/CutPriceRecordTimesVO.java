/*
 * Carries two id lists, mpIds and themeIds, as a request. Both are stored and returned by
 * reference, and nothing here ties their lengths or order together.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;
import java.util.List;

public class CutPriceRecordTimesVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> mpIds;
    private List<Long> themeIds;

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<Long> getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(List<Long> themeIds) {
        this.themeIds = themeIds;
    }
}
