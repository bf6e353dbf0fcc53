/*
 * Query input naming a patch groupon and an mpId, plus an Integer detailGrouponInstItems. All
 * fields are boxed, so unset ones read as null, and unboxing them into int or long throws
 * NullPointerException.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class QueryPatchGrouponDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long patchGrouponId;
    private Long mpId;
    private Integer detailGrouponInstItems;

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getDetailGrouponInstItems() {
        return detailGrouponInstItems;
    }

    public void setDetailGrouponInstItems(Integer detailGrouponInstItems) {
        this.detailGrouponInstItems = detailGrouponInstItems;
    }
}
