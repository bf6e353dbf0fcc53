/*
 * Write-side contract for promotion limit rules: inserting one rule record and fetching a single
 * rule matched on limit scope, promotion id, mpId and rule type together.
 */
package com.calvatro.basics.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;

public interface PromotionLimitRuleWriteManage {
    /**
     * 插入限量数据
     * @param promLimitRule
     * @return
     */
    Long insertWithTx(PromotionLimitRulePO promLimitRule);

    /**
     * 根据活动id、商品id获取限量规则
     * @param promotionId
     * @param mpId
     */

    PromotionLimitRulePO getPromotionLimitRule(Integer limitScope, Long promotionId, Long mpId, Integer ruleType);
}
