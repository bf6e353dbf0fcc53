/*
 * Carries three query values as a mutable, Serializable bean: a user id under excludeUserId, a
 * list of Integer statuses and a Long refPatchGrouponTheme, each passed through its getter and
 * setter unchanged.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponInstQueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long excludeUserId;
    /**
     * The list is kept as the caller's instance, and null or empty lists are accepted.
     */
    private List<Integer> statuses;
    private Long refPatchGrouponTheme;

    public Long getExcludeUserId() {
        return excludeUserId;
    }

    public void setExcludeUserId(Long excludeUserId) {
        this.excludeUserId = excludeUserId;
    }

    public List<Integer> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<Integer> statuses) {
        this.statuses = statuses;
    }

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }
}
