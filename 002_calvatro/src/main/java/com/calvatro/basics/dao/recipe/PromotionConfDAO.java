/*
 * Reads one promotion configuration row and updates its business settings from a VO.
 */
package com.calvatro.basics.dao.recipe;

import com.calvatro.basics.coupon.model.po.PromotionConfPO;
import com.calvatro.basics.coupon.model.vo.PromotionConfVO;

/**
 * MyBatis mapper of the PromotionConf rows.
 */
public interface PromotionConfDAO {
    PromotionConfPO getPromotionConfPO();

    int updateBusinessConf(PromotionConfVO vo);
}
