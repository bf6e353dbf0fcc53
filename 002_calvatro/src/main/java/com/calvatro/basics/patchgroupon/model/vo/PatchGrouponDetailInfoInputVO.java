/*
 * Carries three Long identifiers as a serializable input bean. Each is boxed, so an unset id stays
 * null rather than zero, and the class neither checks nor defaults them.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponDetailInfoInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long patchGrouponId;
    private Long mpId;
    private Long platfromId;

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

    public Long getPlatfromId() {
        return platfromId;
    }

    public void setPlatfromId(Long platfromId) {
        this.platfromId = platfromId;
    }
}
