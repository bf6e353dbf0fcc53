package com.calvatro.back.utils.jobtask.manage;

/**
 * 计划任务接口: 生日优惠发放任务
 *
 */
public interface BirthCouponSendManage {

    /**
     * 发放生日优惠券
     */
    void issueBirthCouponGenerate();
}
