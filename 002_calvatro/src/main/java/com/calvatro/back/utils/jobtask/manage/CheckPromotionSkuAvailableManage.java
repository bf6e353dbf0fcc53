package com.calvatro.back.utils.jobtask.manage;

/**
 * 这个是将要下架的促销sku从现有的promotion中剔除
 *
 */
public interface CheckPromotionSkuAvailableManage {
}
