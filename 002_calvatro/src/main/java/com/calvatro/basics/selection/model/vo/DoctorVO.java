/*
 * Pairs a doctorId with a name; both start null, and the setters store each argument unchanged,
 * with no checks.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class DoctorVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long doctorId;
    private String name;

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
