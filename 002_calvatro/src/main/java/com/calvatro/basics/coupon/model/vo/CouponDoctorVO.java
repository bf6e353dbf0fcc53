/*
 * Serializable bean for a doctor record: a Long id and string name, mobile, hospital, department,
 * title and code. All are accessed directly, with no derived values. Because code is a String,
 * values such as "007" keep their leading zeros, and no numeric check is applied.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponDoctorVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * doctorId is the only numeric field. A null value throws NullPointerException if it is
     * assigned to a primitive long.
     */
    private Long doctorId;
    private String name;
    private String mobile;
    private String hospitalName;
    private String departmentName;
    private String title;
    private String code;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
