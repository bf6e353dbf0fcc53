package com.calvatro.back.utils.jobtask.manage;

/**
 * 拼团活动 任务类
 *
 */
public interface PromotionPatchGrouponActiveManage  {

}
