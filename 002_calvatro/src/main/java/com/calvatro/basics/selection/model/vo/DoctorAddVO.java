/*
 * Groups a list of DoctorVO entries with a doctorType, a refType and a themeRef as one
 * serializable value. Every field stays null until set, and the list is stored and returned as the
 * same object.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;
import java.util.List;

public class DoctorAddVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An empty list and a null list are different states here, so readers need to check for both.
     */
    private List<DoctorVO> doctorAddList;
    private Integer doctorType;
    private Integer refType;
    private Long themeRef;

    public List<DoctorVO> getDoctorAddList() {
        return doctorAddList;
    }

    public void setDoctorAddList(List<DoctorVO> doctorAddList) {
        this.doctorAddList = doctorAddList;
    }

    public Integer getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(Integer doctorType) {
        this.doctorType = doctorType;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

}
