/*
 * Declares reading of the single current promotion configuration view.
 */
package com.calvatro.back.regulation.read;

import ody.soa.promotion.response.PromotionConfViewResponse;

/**
 * 促销规则读操作
 */
public interface PromotionConfReadManage {

     PromotionConfViewResponse getPromotionConf();

}
