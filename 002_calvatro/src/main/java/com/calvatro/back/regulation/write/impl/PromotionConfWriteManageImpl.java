/*
 * Updates the promotion configuration and logs the change. The cached configuration is evicted
 * first and the DAO update runs next. A change-log entry is written only when the update affects a
 * row.
 */
package com.calvatro.back.regulation.write.impl;

import com.calvatro.back.promotion.business.constants.PromotionKey;
import com.calvatro.back.regulation.write.PromotionConfLogWriteManage;
import com.calvatro.back.regulation.write.PromotionConfWriteManage;
import com.calvatro.basics.coupon.model.vo.PromotionConfVO;
import com.calvatro.basics.dao.recipe.PromotionConfDAO;
import com.calvatro.cache.RedisCacheProxy;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionConfWriteManage")
public class PromotionConfWriteManageImpl implements PromotionConfWriteManage {
    @Resource
    private RedisCacheProxy redisCacheProxy;

    @Autowired
    private PromotionConfDAO promotionConfDAO;

    @Autowired
    private PromotionConfLogWriteManage promotionConfLogWriteManage;

    @Override
    public Integer updatePromotionConf(PromotionConfVO promotionConfVO) {
        // Evicting before the update makes the next PromotionConfReadManageImpl read reload from
        // the database; the eviction stays in effect even when the update matches no row and 0 is
        // returned.
        redisCacheProxy.remove(PromotionKey.PROMOTION_CONF.toString());
        if (promotionConfDAO.updateBusinessConf(promotionConfVO) == 0) {
            return 0;
        }
        promotionConfLogWriteManage.insertPromotionConfLog(promotionConfVO);
        return 1;
    }
}
