package com.calvatro.back.utils.jobtask.manage;

/**
 * 用Cache记录活动限量，每隔一段时间同步到DB一次
 */
public interface UpdatePromotionLimitByCacheTaskManage {}
