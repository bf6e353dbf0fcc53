/*
 * Holds one disease-center result: a centerId and centerName, a second department code with its
 * name, and diseaseNames. Fields are stored as given and start null.
 */
package com.calvatro.basics.team.model.vo;

import java.io.Serializable;

public class DiseaseCenterResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long centerId;
    private String centerName;
    private String secondDeptCode;
    private String secondDeptName;
    /**
     * diseaseNames is one String rather than a list, so several names would have to share it in
     * whatever format the sender uses; nothing here splits it.
     */
    private String diseaseNames;

    public Long getCenterId() {
        return centerId;
    }

    public void setCenterId(Long centerId) {
        this.centerId = centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getSecondDeptCode() {
        return secondDeptCode;
    }

    public void setSecondDeptCode(String secondDeptCode) {
        this.secondDeptCode = secondDeptCode;
    }

    public String getSecondDeptName() {
        return secondDeptName;
    }

    public void setSecondDeptName(String secondDeptName) {
        this.secondDeptName = secondDeptName;
    }

    public String getDiseaseNames() {
        return diseaseNames;
    }

    public void setDiseaseNames(String diseaseNames) {
        this.diseaseNames = diseaseNames;
    }
}
