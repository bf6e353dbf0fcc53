/*
 * Declares two promotion SKU queries by promotion ids: an Integer seckill count and a raw
 * PageResult of mp rows, each filtered by a code.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.vo.SecondKillInputVO;
import com.calvatro.page.PageResult;

import java.util.List;

public interface PromotionSkuReadManage {

    Integer getSeckillCountByPromotionIds(List<Long> promotionIds, List<Long> mpIds, String code);

    PageResult getPromotionMpByPromotionIds(SecondKillInputVO secondKillInputVO, Long companyId, String code);
}
