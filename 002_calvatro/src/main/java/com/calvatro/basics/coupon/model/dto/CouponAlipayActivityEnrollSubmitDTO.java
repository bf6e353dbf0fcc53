/*
 * Wraps an AlipayEnrollInfo with a plan id and an outBizNo. planId sits beside the info rather
 * than inside it, so the two must be set separately before the object is used.
 */
package com.calvatro.basics.coupon.model.dto;

import com.calvatro.basics.coupon.model.dto.AlipayEnrollInfo;
import java.io.Serializable;

public class CouponAlipayActivityEnrollSubmitDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String outBizNo;
    private AlipayEnrollInfo enrollInfo;
    private String planId;

    public String getOutBizNo() {
        return outBizNo;
    }

    public void setOutBizNo(String outBizNo) {
        this.outBizNo = outBizNo;
    }

    public AlipayEnrollInfo getEnrollInfo() {
        return enrollInfo;
    }

    public void setEnrollInfo(AlipayEnrollInfo enrollInfo) {
        this.enrollInfo = enrollInfo;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
