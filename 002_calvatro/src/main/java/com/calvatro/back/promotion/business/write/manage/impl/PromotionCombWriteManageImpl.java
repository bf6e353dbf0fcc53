/*
 * Runs the follow-up writes when a promotion passes: promotion limits are set up first, then data
 * is copied to SKUs once the promotion is effective. Both steps use beans fetched by name from
 * SpringBeanFactory at call time. The append variant runs the same two steps and then hands the
 * context to a handler chosen from the promotion type, for gift, exchange or add-on-price items. A
 * null context makes either method return without doing anything.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.promotion.business.write.manage.PromotionCombWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionLimitWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionSkuWriteManage;
import com.calvatro.back.promotion.business.write.manage.handle.PromotionWriteHandle;
import com.calvatro.back.promotion.business.write.manage.handle.PromotionWriteHandleFactory;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.PromotionPO;

import org.springframework.stereotype.Service;

@Service("promotionCombWriteManage")
public class PromotionCombWriteManageImpl implements PromotionCombWriteManage{

    /**
     * 促销通过组合处理
     */
    @Override
    public void handlePromotionPassWithTx(PromotionContext promotionContext) {
        if (promotionContext == null) {
            return;
        }
        // The beans are looked up on every call rather than injected; the cast fails if a bean
        // under that name has another type.
        PromotionLimitWriteManage promotionLimitWriteManage = (PromotionLimitWriteManage) SpringBeanFactory.getBean("promotionLimitWriteManage");
        PromotionSkuWriteManage promotionSkuWriteManage = (PromotionSkuWriteManage) SpringBeanFactory.getBean("promotionSkuWriteManage");
        // Limits are initialized before the SKU copy, in both methods.
        promotionLimitWriteManage.initPromotionLimitWithTx(promotionContext);
        promotionSkuWriteManage.copyToSkuWhenEffectiveWithTx(promotionContext);
    }

    /**
     * 附加特定促销 "加价购", "换购", "赠品"
     */
    @Override
    public void appendPromotionMpWithTx(PromotionContext promotionContext) {

        if (promotionContext == null) {
            return;
        }
        PromotionLimitWriteManage promotionLimitWriteManage = (PromotionLimitWriteManage) SpringBeanFactory.getBean("promotionLimitWriteManage");
        PromotionSkuWriteManage promotionSkuWriteManage = (PromotionSkuWriteManage) SpringBeanFactory.getBean("promotionSkuWriteManage");
        promotionLimitWriteManage.initPromotionLimitWithTx(promotionContext);
        promotionSkuWriteManage.copyToSkuWhenEffectiveWithTx(promotionContext);


        // getPromotion must return non-null here, since the check above covers only the context
        // itself.
        PromotionPO promotionPo = promotionContext.getPromotion();
        Integer source = getAppendPromotionMp(promotionPo.getPromType());
        PromotionWriteHandle handle = PromotionWriteHandleFactory.getAppendPromotionMpHandle(source);
        // The handler runs last, after limits and SKU copies have been written for the same
        // context.
        handle.doDealGiftOnePromotion(promotionContext);

    }

    /**
     * 获取对应附加促销类型  1:是赠品,2:是换购商品,3:是加价购
     */
    private Integer getAppendPromotionMp(Integer promType) {
        // 促销类型14返回换购2，促销类型4返回加价购3，其余返回赠品1
        if (Integer.valueOf(14).equals(promType)) {
            return 2;
        } else {
            // A null promType fails both equals checks and falls through to 1, so the gift handler
            // is chosen.
            if (Integer.valueOf(4).equals(promType)) {
                return 3;
            }
        }
        return 1;
    }
}
