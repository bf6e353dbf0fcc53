/*
 * Serializable envelope wrapping a numeric code, an error message and a list of
 * CouponDoctorListResultVO rows. No field is interpreted here, so callers decide what a given code
 * value means.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class CouponDoctorBaseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long code;
    private String errorMsg;
    /**
     * Stored as given; it is null when no rows were set.
     */
    private List<CouponDoctorListResultVO> data;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<CouponDoctorListResultVO> getData() {
        return data;
    }

    public void setData(List<CouponDoctorListResultVO> data) {
        this.data = data;
    }
}
