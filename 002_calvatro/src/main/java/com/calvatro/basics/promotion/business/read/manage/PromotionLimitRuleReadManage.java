/*
 * Declares lookups of promotion limit rules: a single rule chosen by promotion type, ids and
 * dimension type, and a cached batch lookup by promotion ids.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;

import java.util.List;

public interface PromotionLimitRuleReadManage {
    /**
     * 查询限购的规则
     */
    PromotionLimitRulePO getPromotionLimitRule(Integer promType, Long promId, Long mpId, Long proId, Integer dimensionType);

    /**
     * 根据促销活动编码查询限购规则
     *@param promotionIds
     * @return {@link PromotionLimitRulePO}
     */
    List<PromotionLimitRulePO> queryPromLimitRuleByPromIdsWithCache(List<Long> promotionIds);

}
