/*
 * Holds filters for a disease-center list query: a center name, a second department code and a
 * disease name, plus page and size. Every field is boxed or a String, so an unset filter or paging
 * value stays null.
 */
package com.calvatro.basics.team.model.vo;

import java.io.Serializable;

public class DiseaseCenterListQueryReq implements Serializable {
    private String centerName;
    private String secondDeptCode;
    private String diseaseName;
    private Integer page;
    private Integer size;

    /**
     * Declared after the fields, which has no effect, because Java serialization finds it by name
     * and type, not by position.
     */
    private static final long serialVersionUID = 1L;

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

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
