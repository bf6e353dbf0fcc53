/*
 * Declares one lookup that returns the scope record entities of a single promotion, given its id,
 * as a list.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;

import java.util.List;

public interface PromotionScopeRecordReadManage {
    /**
     * 查询活动范围记录信息
     * @param promotionId
     * @return {@link List<PromotionScopeRecordPO>}
     */
    List<PromotionScopeRecordPO> queryPromScopeRecdByPromId(Long promotionId);
}
