/*
 * Serializable bean linking a doctor to a coupon theme. It holds a copy of the doctor's name,
 * mobile, hospital, department, title and code, plus company, version and create/update audit
 * fields. It has no logic: each getter returns the stored reference and each setter overwrites it.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponDoctorPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    /**
     * Soft-delete flag as a boxed Integer; unboxing it while null throws NullPointerException.
     */
    private Integer isDeleted;
    private Long companyId;
    /**
     * Version number is a boxed Integer that nothing in this class changes, so any increment comes
     * from the caller.
     */
    private Integer versionNo;
    private Long createUserid;
    private String createUsername;
    /**
     * Create and update times are Dates shared by reference with whoever set them.
     */
    private Date createTime;
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;
    /**
     * doctorId points at the doctor, while id is this row's own key. They are separate fields, so
     * nothing here stops the same doctorId from appearing in several rows.
     */
    private Long doctorId;
    /**
     * Name through code are copies of doctor details, and this bean does not refresh them when the
     * doctor record changes.
     */
    private String name;
    /**
     * Mobile is a String, so leading zeros or a plus sign survive, which a numeric type would
     * drop.
     */
    private String mobile;
    private String hospitalName;
    private String departmentName;
    private String title;
    private String code;
    private Long id;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
