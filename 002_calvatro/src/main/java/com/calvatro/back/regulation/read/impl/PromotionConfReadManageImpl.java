/*
 * Returns the promotion configuration through a read-through cache. A view cached under the
 * PROMOTION_CONF key is returned directly. On a miss the row is loaded from the DAO, copied into a
 * new view and stored under that key. PromotionConfWriteManageImpl removes the same key before
 * updating, so the next read reloads it.
 */
package com.calvatro.back.regulation.read.impl;

import com.calvatro.back.promotion.business.constants.PromotionKey;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.coupon.model.po.PromotionConfPO;
import com.calvatro.basics.dao.recipe.PromotionConfDAO;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import javax.annotation.Resource;

import ody.soa.promotion.response.PromotionConfViewResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionConfReadManage")
public class PromotionConfReadManageImpl implements PromotionConfReadManage {
    @Resource
    private RedisCacheProxy redisCacheProxy;

    @Autowired
    private PromotionConfDAO promotionConfDAO;

    @Override
    public PromotionConfViewResponse getPromotionConf() {
        // A null from the cache counts as a miss; the cast requires that anything stored under
        // this key is this response type.
        PromotionConfViewResponse response = (PromotionConfViewResponse) redisCacheProxy.get(PromotionKey.PROMOTION_CONF.toString());
        if (response != null) {
            return response;
        }
        PromotionConfPO promotionConfPO = promotionConfDAO.getPromotionConfPO();

        response = new PromotionConfViewResponse();
        BeanUtils.copyProperties(promotionConfPO,response);
        redisCacheProxy.put(PromotionKey.PROMOTION_CONF.toString(), response);
        return response;
    }
}
