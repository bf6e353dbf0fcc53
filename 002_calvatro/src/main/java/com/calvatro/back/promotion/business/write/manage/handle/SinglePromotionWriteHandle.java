/*
 * Validates special-price promotion prices before the products are accepted, and otherwise behaves
 * as the default write handle.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.ServiceMsgVO;
import com.calvatro.exception.factory.OdyExceptionFactory;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>特价写入处理类</p>
 *
 */
@Service("singlePromotionWriteHandle")
public class SinglePromotionWriteHandle extends DefaultPromotionWriteHandle {


    @Resource(name = "promotionActivityReadManage")
    private PromotionActivityReadManage promotionActivityReadManage;

    @Override
    public void promotionMpParamsCheck(PromotionActivityVO activityVO) {

        // Only the flag of the price check result is used: false raises business exception 050460,
        // and the check's message is not passed on.
        ServiceMsgVO msg = promotionActivityReadManage.promotionPriceCheck(activityVO);
        if(!msg.isFlag()){
            throw OdyExceptionFactory.businessException("050460");
        }
    }

}
