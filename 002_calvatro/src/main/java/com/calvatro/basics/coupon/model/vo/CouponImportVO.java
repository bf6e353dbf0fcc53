/*
 * Serializable bean for an import request. It bundles a list of CouponOtherVO code and password
 * pairs with shared settings: a ref type, coupon and theme time windows, a use limit, an amount, a
 * theme title and a total. Accessors pass values through untouched, so no field is checked against
 * another here.
 */
package com.calvatro.basics.coupon.model.vo;

import com.calvatro.basics.coupon.model.vo.CouponOtherVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponImportVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The list is held by reference. total is a separate field and is not kept in step with
     * couponList.size(), so a caller relying on either must reconcile them.
     */
    private List<CouponOtherVO> couponList;
    private Integer refType;
    /**
     * There are two time windows: couponStartTime and couponEndTime are separate fields from
     * startTime and endTime. Neither pair is checked for order.
     */
    private Date couponStartTime;
    private Date couponEndTime;
    private BigDecimal useLimit;
    private BigDecimal amount;
    private String themeTitle;
    private Date startTime;
    private Date endTime;
    private Integer total;

    public List<CouponOtherVO> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponOtherVO> couponList) {
        this.couponList = couponList;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Date getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(Date couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public Date getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(Date couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
