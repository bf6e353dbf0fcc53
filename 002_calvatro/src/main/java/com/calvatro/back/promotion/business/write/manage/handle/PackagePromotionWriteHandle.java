/*
 * Handles approval of package promotions. It checks prices before saving, leaves mutual-exclusion
 * handling empty, and marks an approved promotion with status 4. For activities that are not
 * sign-up, it then hands limit initialisation and promotion sku copying to a background thread
 * pool. verifyActivityPass builds the PromotionContext from the promotion's channel codes and
 * store merchant ids and passes it to verifypass, which returns as soon as the task is submitted.
 * Inside the task, failing steps trigger rollback calls and are logged, and no exception reaches
 * the caller.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.promotion.business.write.manage.PromotionLimitWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionSkuWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.ServiceMsgVO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 组合类优惠的处理方式
 *
 */
@Service("packagePromotionWriteHandle")
public class PackagePromotionWriteHandle extends DefaultPromotionWriteHandle {


    @Resource(name="promotionActivityReadManage")
    private PromotionActivityReadManage promotionActivityReadManage;

    @Override
    public void promotionMpParamsCheck(PromotionActivityVO activityVO){
        // A false flag in the result rejects the activity with a business exception; nothing else
        // in the result is used here.
        ServiceMsgVO msg = promotionActivityReadManage.promotionPriceCheck(activityVO);
        if(!msg.isFlag()){
            throw OdyExceptionFactory.businessException("050460");
        }
    }

    //无需处理
    @Override
    public void dealPromotionMutex(PromotionPO oldPromotion) {

    }

    /**
     * 审核通过之后的业务处理
     * 异步操作
     *
     * @param oldPromotion
     */
    @Override
    public void verifyActivityPass(PromotionPO oldPromotion){
        Long promotionId = oldPromotion.getId();
        //新状态直接设置为生效
        Integer newStatus = 4;

        // The transition to 4 is checked before the status is written.
        checkStatus(oldPromotion.getStatus(), newStatus);

        //更新促销状态
        updatePromotionStatus(newStatus, oldPromotion);

        // Sign-up activities get the status change and the audit log, but no context, mutex, limit
        // or sku work.
        if(!PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(oldPromotion.getActivityType())){//报名的不处理
            //互斥处理
            dealPromotionMutex(oldPromotion);
            //公共处理
            PromotionContext promotionContext = new PromotionContext();
            promotionContext.setPromotion(oldPromotion);
            // Channel codes and store merchant ids are loaded here because the async task works
            // only from this context.
            promotionContext.setChannelCodes(mktThemeConfigWriteManage.getPromotionChannelCodes(promotionId));
            promotionContext.setStoreMerchantIds(promotionMerchantWriteManage.queryPromotionMerchantList(promotionId,
                    BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE));
            // Returns once the task is queued, so the audit log below may be written before the
            // limit and sku work has finished.
            verifypass(promotionContext);
        }
        sendActivityLog(oldPromotion, OpLogConstant.OperationType.AUDIT.getDesc());
    }

    /**
     * 审核通过之后的商品处理
     *
     * @param promotionContext
     */
    @Override
    public void verifypass(PromotionContext promotionContext) {
        // Read on the calling thread and set again inside the task, so the pool thread runs with
        // the caller's company id.
        Long companyId = SystemContext.getCompanyId();
        ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                try {
                    SystemContext.setCompanyId(companyId);
                    // Beans are looked up by name inside the task rather than taken from the
                    // handle's fields.
                    PromotionWriteManage promotionWriteManage = (PromotionWriteManage) SpringBeanFactory.getBean("promotionWriteManage");
                    PromotionLimitWriteManage promotionLimitWriteManage = (PromotionLimitWriteManage) SpringBeanFactory.getBean("promotionLimitWriteManage");
                    PromotionSkuWriteManage promotionSkuWriteManage = (PromotionSkuWriteManage) SpringBeanFactory.getBean("promotionSkuWriteManage");
                    try {
                        //初始化promotionLimit
                        promotionLimitWriteManage.initPromotionLimitWithTx(promotionContext);
                    } catch (Exception e) {
                        // After a failed limit step the status rollback is called, and the task
                        // still goes on to the sku copy, since this catch does not return.
                        OdyExceptionFactory.log(e);
                        LogUtils.getLogger(getClass()).error("异步审核促销的初始化限量异常,回滚到原始促销oldPromotion={},oldPromotion", JSON.toJSONString(promotionContext.getPromotion()));
                        //initPromotionLimitWithTx异常的时候,就更新一下PromotionPO的状态
                        promotionWriteManage.rollbackPromotionStatusWithTx(promotionContext.getPromotion(), 4);
                    }
                    //生效时同步数据到promotionSku表，主要是更新状态，组合的价格是后台自动算出来的
                    try {
                        promotionSkuWriteManage.copyToSkuWhenEffectiveForPackageWithTx(promotionContext);
                    } catch (Exception e) {
                        OdyExceptionFactory.log(e);
                        LogUtils.getLogger(getClass()).error("异步审核促销的拷贝sku表异常,回滚到原始促销oldPromotion={},oldPromotion", JSON.toJSONString(promotionContext.getPromotion()));
                        // A failed copy rolls back the limits first and then the status.
                        promotionLimitWriteManage.rollbackPromotionLimitWithTx(promotionContext.getPromotion().getId());
                        promotionWriteManage.rollbackPromotionStatusWithTx(promotionContext.getPromotion(), 4);
                    }
                    //干掉缓存
                    PromotionCache.removePromotionSkuCache(promotionContext.getMpIds(), SystemContext.getCompanyId());
                } catch (Exception e) {
                    // The cache removal above runs after both steps even if they failed, because
                    // their catches swallow the exceptions; this outer catch logs anything else,
                    // such as a failed bean lookup.
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(getClass()).error("异步审核促销异常,oldPromotion={},oldPromotion", JSON.toJSONString(promotionContext.getPromotion()),e);
                }
                // The result is always 0 and the Future from submit is not kept, so callers cannot
                // observe success or failure.
                return 0;
            }
        });
    }


}
