/*
 * Carries a batch query request: a list of mpIds, a containsNotStartedThemes switch and a platfrom
 * value, all held as given, with no validation.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class BatchQueryPatchGrouponVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> mpIds;
    /**
     * Kept as a String rather than a Boolean, so writer and reader must agree on the text that
     * means yes.
     */
    private String containsNotStartedThemes;
    private String platfrom;

    public List<Long> getMpIds() {
        return mpIds;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getMpIds.
     */
    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public String getContainsNotStartedThemes() {
        return containsNotStartedThemes;
    }

    public void setContainsNotStartedThemes(String containsNotStartedThemes) {
        this.containsNotStartedThemes = containsNotStartedThemes;
    }

    public String getPlatfrom() {
        return platfrom;
    }

    public void setPlatfrom(String platfrom) {
        this.platfrom = platfrom;
    }
}
