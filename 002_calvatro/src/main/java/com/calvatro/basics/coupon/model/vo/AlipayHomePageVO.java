/*
 * Groups home-page coupon entries into two lists, allCouponList and singleCouponList, both holding
 * the nested AlipayHomePageCoupon type. The outer bean only stores list references, and each entry
 * is its own serializable bean with plain getters and setters. Serializing the outer object also
 * walks both lists, so the list implementations passed in must be serializable too, or Java
 * serialization throws NotSerializableException.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class AlipayHomePageVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The same coupon object may be placed in both lists; no code here prevents or detects
     * duplicates within or across them.
     */
    private List<AlipayHomePageCoupon> allCouponList;
    private List<AlipayHomePageCoupon> singleCouponList;

    public List<AlipayHomePageCoupon> getAllCouponList() {
        return allCouponList;
    }

    public void setAllCouponList(List<AlipayHomePageCoupon> allCouponList) {
        this.allCouponList = allCouponList;
    }

    public List<AlipayHomePageCoupon> getSingleCouponList() {
        return singleCouponList;
    }

    public void setSingleCouponList(List<AlipayHomePageCoupon> singleCouponList) {
        this.singleCouponList = singleCouponList;
    }


    /** One Alipay coupon shown on the applet's home page. */
    public static class AlipayHomePageCoupon implements Serializable {
        /**
         * A fixed serialVersionUID stops Java from computing one from the class shape, so
         * serialized entries stay readable while the fields remain compatible.
         */
        private static final long serialVersionUID = 1L;

        private String activityId;
        private String themeTitle;
        private Integer couponDiscountType;
        /**
         * couponValue and useLimit are both BigDecimal with no relation enforced between them;
         * callers comparing the two should use compareTo rather than equals.
         */
        private BigDecimal couponValue;
        private BigDecimal useLimit;
        private String goodsName;
        private String logoUrl;
        private String couponDetailsUrl;
        /**
         * status and sort are boxed Integers with no range check, so either may be null, and
         * unboxing a null one, for example in an int comparison, throws NullPointerException.
         */
        private Integer status;
        private Integer sort;

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getThemeTitle() {
            return themeTitle;
        }

        public void setThemeTitle(String themeTitle) {
            this.themeTitle = themeTitle;
        }

        public Integer getCouponDiscountType() {
            return couponDiscountType;
        }

        public void setCouponDiscountType(Integer couponDiscountType) {
            this.couponDiscountType = couponDiscountType;
        }

        public BigDecimal getCouponValue() {
            return couponValue;
        }

        public void setCouponValue(BigDecimal couponValue) {
            this.couponValue = couponValue;
        }

        public BigDecimal getUseLimit() {
            return useLimit;
        }

        public void setUseLimit(BigDecimal useLimit) {
            this.useLimit = useLimit;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getCouponDetailsUrl() {
            return couponDetailsUrl;
        }

        public void setCouponDetailsUrl(String couponDetailsUrl) {
            this.couponDetailsUrl = couponDetailsUrl;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }
    }
}
