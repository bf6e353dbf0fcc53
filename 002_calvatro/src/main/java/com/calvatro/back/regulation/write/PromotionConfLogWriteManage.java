/*
 * Declares recording of one change-log entry for a promotion configuration update.
 */
package com.calvatro.back.regulation.write;

import com.calvatro.basics.coupon.model.vo.PromotionConfVO;

public interface PromotionConfLogWriteManage {
    void insertPromotionConfLog(PromotionConfVO promotionConfVO);
}
