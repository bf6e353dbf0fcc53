package com.calvatro.back.utils.jobtask.manage;

/**
 * 拼团活动过期
 */
public interface PromotionPatchGrouponInstanceExpireManage {


}
