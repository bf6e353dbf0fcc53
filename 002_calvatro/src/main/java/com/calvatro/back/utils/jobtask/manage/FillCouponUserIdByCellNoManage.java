/*
 * Declares one no-argument void operation for implementers to supply; its contract carries no
 * input, result or declared checked exceptions.
 */
package com.calvatro.back.utils.jobtask.manage;

/**
 * <p>Title:对飞机号不为空且userId为空的优惠券用户信息进行发放完善 </p>
 */
public interface FillCouponUserIdByCellNoManage {

    void fillCouponUserIdByCellNo();

}
