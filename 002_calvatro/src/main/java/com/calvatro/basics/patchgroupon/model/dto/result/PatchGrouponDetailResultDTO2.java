package com.calvatro.basics.patchgroupon.model.dto.result;

import java.io.Serializable;

public class PatchGrouponDetailResultDTO2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String refPatchGrouponTheme;
    private String activityTitle;

    public String getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(String refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }
}
