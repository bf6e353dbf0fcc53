/*
 * Input holding three boxed Long ids: patchGrouponId, mpId and userId. An absent id stays null
 * rather than 0, and nothing here requires any of them to be set.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class SubscribePatchGrouponThemeInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long patchGrouponId;
    private Long mpId;
    private Long userId;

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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
