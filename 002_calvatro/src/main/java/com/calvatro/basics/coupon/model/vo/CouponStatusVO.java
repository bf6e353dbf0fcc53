/*
 * Holds a coupon id, an Integer status code and a free-text remark. All three are boxed or
 * reference types, so any of them may be null, and no accessor validates or converts them.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponStatusVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer status;
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
