package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.po.PromotionPO;
import java.util.List;

/**
 * Tells which of the given promotions exist.
 */
public interface PromotionIsExistManage {

    /**
     * Returns the promotions found for the given ids.
     */
    List<PromotionPO> judgePromotionIsExist(List<Long> promotionIds);
}
