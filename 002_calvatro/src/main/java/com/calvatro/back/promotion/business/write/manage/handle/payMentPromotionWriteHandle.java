/*
 * Handles submit and approval for third-party payment promotions: each checks the requested status
 * change, updates the status and writes an operation log, and approval also activates
 * product-level total limit rules.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.exception.factory.OdyExceptionFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>第三方支付写入处理类</p>
 *
 */
@Service("payMentPromotionWriteHandle")
public class payMentPromotionWriteHandle extends DefaultPromotionWriteHandle {

    @Autowired
    private PromotionLimitDAO promotionLimitDAO;

    @Override
    public void submitVerifyActivity(PromotionPO oldPromotion) {
        // Submitting moves the promotion to status 1; checkStatus runs first, so if it throws,
        // updatePromotionStatus is never called.
        Integer inputStatus = 1;
        checkStatus(oldPromotion.getStatus(), inputStatus);
        updatePromotionStatus(inputStatus, oldPromotion);
        sendActivityLog(oldPromotion, OpLogConstant.OperationType.SUBMIT_AUDIT.getDesc());
    }

    @Override
    public void verifyActivityPass(PromotionPO oldPromotion) {

        Integer inputStatus = 4;
        //0.校验状态
        checkStatus(oldPromotion.getStatus(), inputStatus);

        // Limit activation runs after the status check and before the status update. Its failure
        // is only logged, so approval still goes on to status 4 and the audit log.
        try{
            //1.使商品级别的总限制规则生效，失败只记录日志
            promotionLimitDAO.effectiveTotalPromotionLimitRuleProductLevelWithTx(oldPromotion.getId(), oldPromotion.getCompanyId());
        }catch(Exception e){
            OdyExceptionFactory.log(e);
        }
        updatePromotionStatus(inputStatus, oldPromotion);
        sendActivityLog(oldPromotion, OpLogConstant.OperationType.AUDIT.getDesc());
    }


}
