/*
 * Serializable record tying a store-coupon id and a company id to one limit, given as a string id
 * and a name, along with a reference-type code and a sort value; every field starts null, and the
 * accessors only store and return values.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class AlipayStoreCouponConfigPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * refType is an unchecked Integer code; whatever value is set, including null, is returned as
     * is.
     */
    private Integer refType;
    private Long alipayStoreCouponId;
    private Long companyId;
    private Integer sort;
    /**
     * limitId is a String while the other ids are Long, so it compares as text and can hold
     * non-numeric values.
     */
    private String limitId;
    private String limitName;
    private Long id;

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getAlipayStoreCouponId() {
        return alipayStoreCouponId;
    }

    public void setAlipayStoreCouponId(Long alipayStoreCouponId) {
        this.alipayStoreCouponId = alipayStoreCouponId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getLimitId() {
        return limitId;
    }

    public void setLimitId(String limitId) {
        this.limitId = limitId;
    }

    public String getLimitName() {
        return limitName;
    }

    public void setLimitName(String limitName) {
        this.limitName = limitName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
