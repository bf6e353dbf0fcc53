package com.calvatro.back.utils.jobtask.manage;

/**
 * 微信卡券同步manage
 *
 */
public interface CardCouponSyncManage  {
}
