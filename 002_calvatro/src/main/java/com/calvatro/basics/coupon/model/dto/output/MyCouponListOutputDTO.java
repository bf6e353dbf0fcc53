/*
 * Groups coupons into five separately held lists plus four count fields, as a serializable bean of
 * plain getters and setters. The counts are stored independently of the lists: nothing here
 * derives canUseNum from the size of canUseCouponList or keeps the two in step, so callers must
 * set both.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class MyCouponListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Elements are typed only as Object, so readers must cast each entry themselves, and a wrong
     * cast fails with ClassCastException when the entry is read, not when the list is set.
     */
    private List<Object> canUseCouponList;
    private List<Object> inactiveCouponList;
    private List<Object> usedCouponList;
    private List<Object> expiredCouponList;
    private List<Object> sharedCouponList;
    /**
     * Counts are Integer and start null, so unboxing one that was never set throws
     * NullPointerException.
     */
    private Integer canUseNum;
    private Integer expiredNum;
    private Integer usedNum;
    private Integer sharedNum;

    public List<Object> getCanUseCouponList() {
        return canUseCouponList;
    }

    /**
     * The setter stores the given list reference, so later changes the caller makes to that list
     * appear through the getter.
     */
    public void setCanUseCouponList(List<Object> canUseCouponList) {
        this.canUseCouponList = canUseCouponList;
    }

    public List<Object> getInactiveCouponList() {
        return inactiveCouponList;
    }

    public void setInactiveCouponList(List<Object> inactiveCouponList) {
        this.inactiveCouponList = inactiveCouponList;
    }

    public List<Object> getUsedCouponList() {
        return usedCouponList;
    }

    public void setUsedCouponList(List<Object> usedCouponList) {
        this.usedCouponList = usedCouponList;
    }

    public List<Object> getExpiredCouponList() {
        return expiredCouponList;
    }

    public void setExpiredCouponList(List<Object> expiredCouponList) {
        this.expiredCouponList = expiredCouponList;
    }

    public List<Object> getSharedCouponList() {
        return sharedCouponList;
    }

    public void setSharedCouponList(List<Object> sharedCouponList) {
        this.sharedCouponList = sharedCouponList;
    }

    public Integer getCanUseNum() {
        return canUseNum;
    }

    public void setCanUseNum(Integer canUseNum) {
        this.canUseNum = canUseNum;
    }

    public Integer getExpiredNum() {
        return expiredNum;
    }

    public void setExpiredNum(Integer expiredNum) {
        this.expiredNum = expiredNum;
    }

    public Integer getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(Integer usedNum) {
        this.usedNum = usedNum;
    }

    public Integer getSharedNum() {
        return sharedNum;
    }

    public void setSharedNum(Integer sharedNum) {
        this.sharedNum = sharedNum;
    }
}
