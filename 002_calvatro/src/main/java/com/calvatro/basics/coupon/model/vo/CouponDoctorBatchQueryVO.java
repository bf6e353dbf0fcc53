/*
 * Serializable query bean carrying two lists of Long identifiers and a profession code, read and
 * written through plain accessors.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class CouponDoctorBatchQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both lists are held by reference, not copied, and nothing here requires either one to be
     * non-null or non-empty.
     */
    private List<Long> partnerCodes;
    private List<Long> partnerIds;
    private String professionCode;

    public List<Long> getPartnerCodes() {
        return partnerCodes;
    }

    public void setPartnerCodes(List<Long> partnerCodes) {
        this.partnerCodes = partnerCodes;
    }

    public List<Long> getPartnerIds() {
        return partnerIds;
    }

    public void setPartnerIds(List<Long> partnerIds) {
        this.partnerIds = partnerIds;
    }

    public String getProfessionCode() {
        return professionCode;
    }

    public void setProfessionCode(String professionCode) {
        this.professionCode = professionCode;
    }
}
