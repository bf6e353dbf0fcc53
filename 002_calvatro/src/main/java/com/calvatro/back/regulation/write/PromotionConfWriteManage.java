/*
 * Declares updating the promotion configuration, returning a count-style result.
 */
package com.calvatro.back.regulation.write;

import com.calvatro.basics.coupon.model.vo.PromotionConfVO;

public interface PromotionConfWriteManage {
    Integer updatePromotionConf(PromotionConfVO promotionConfVO);
}
