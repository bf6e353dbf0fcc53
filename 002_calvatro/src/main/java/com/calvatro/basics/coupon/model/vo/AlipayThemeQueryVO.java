/*
 * Carries one optional companyId; the setter does no checking, so null is stored as is.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class AlipayThemeQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
