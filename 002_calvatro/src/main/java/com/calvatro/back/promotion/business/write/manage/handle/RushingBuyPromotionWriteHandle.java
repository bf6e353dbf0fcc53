/*
 * Performs the rushing-buy promotion's write steps on top of the inherited default handle:
 * checking selected products, approving the activity, appending products to a time slot and
 * replacing a slot's product list. Approval and append first validate status. For activities that
 * are not sign-up type, they then check the stored schedule product rows, resolve conflicts
 * through promotionMutexManage and pass the conversion or append to the promotion async thread
 * pool, returning at once. Each worker task copies the caller's company id into SystemContext and
 * looks its managers up from SpringBeanFactory. Approval and append both send an operation log
 * entry at the end, sign-up activities included.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.promotion.business.write.manage.ActivityScheduleWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpQueryVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.ReAddScopeVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>秒杀写入处理类</p>
 *
 */
@Service("rushingBuyPromotionWriteHandle")
public class RushingBuyPromotionWriteHandle extends DefaultPromotionWriteHandle {

    /**
     * Both mutex checks query schedule product rows through this DAO, filtered by theme id and
     * product type.
     */
    @Autowired
    private ActivityScheduleMpDAO activityScheduleMpDaoWrite;

    @Resource(name = "promotionActivityReadManage")
    private PromotionActivityReadManage promotionActivityReadManage;


    /**
     * Builds a query keyed only by the activity id as the referenced theme and leaves all
     * validation, and any exception it raises, to checkActivityScheduleMp.
     */
    @Override
    public void promotionMpParamsCheck(PromotionActivityVO activityVO) {
        ActivityScheduleMpQueryVO vo = new ActivityScheduleMpQueryVO();
        vo.setRefThemeId(activityVO.getId());
        promotionActivityReadManage.checkActivityScheduleMp(vo);
    }

    @Override
    public void verifyActivityPass(PromotionPO oldPromotion) {

        Long promotionId = oldPromotion.getId();
        // Target status 4 goes to checkStatus and updatePromotionStatus, and also to
        // rollbackPromotionStatusWithTx if the async conversion fails; the status is updated
        // before the mutex check runs.
        Integer inputStatus = 4;

        //1.秒杀校验状态
        checkStatus(oldPromotion.getStatus(), inputStatus);

        //3.更新活动状态
        updatePromotionStatus(inputStatus, oldPromotion);

        //4.非报名活动需处理互斥并执行秒杀转换
        if(!PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(oldPromotion.getActivityType())){
            //4.1处理与秒杀互斥
            dealPromotionMutex(oldPromotion);

            // The context carries the promotion, its channel codes and its store merchant ids; it
            // is filled here on the calling thread before the task is submitted.
            PromotionContext promotionContext = new PromotionContext();
            promotionContext.setPromotion(oldPromotion);
            promotionContext.setChannelCodes(mktThemeConfigWriteManage.getPromotionChannelCodes(promotionId));
            promotionContext.setStoreMerchantIds(promotionMerchantWriteManage.queryPromotionMerchantList(promotionId, BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE));

            //4.2执行秒杀转换流程
            verifypass(promotionContext);

        }
        // Reached only if the status check and mutex handling did not throw; at this point the
        // async conversion may still be running, and it may later fail and roll back.
        sendActivityLog(oldPromotion, OpLogConstant.OperationType.AUDIT.getDesc());
    }

    /**
     * <p>处理与秒杀互斥</p>
     * @return void
     */
    @Override
    public void dealPromotionMutex(PromotionPO oldPromotion) {
        Long promotionId = oldPromotion.getId();

        //0.报名活动不做互斥
        if(PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(oldPromotion.getActivityType())){
            return;
        }

        // Sign-up activities have already returned above. Any other activity needs at least one
        // not-deleted schedule product row of product type 0 or 3 for this theme, or 050455 is
        // thrown.
        ActivityScheduleMpPOExample ex = new ActivityScheduleMpPOExample();
        ex.createCriteria().andRefThemeIdEqualTo(oldPromotion.getId())
                .andTypeOfProductIn(Arrays.asList(0,3))
                .andIsDeletedEqualTo(0);

        List<ActivityScheduleMpPO> activityScheduleMpPoList = activityScheduleMpDaoWrite.selectByExample(ex);
        if(Collections3.isEmpty(activityScheduleMpPoList)){
            logger.error("\u672a\u80fd\u67e5\u8be2\u5230\u5408\u6cd5\u7684\u4fc3\u9500\u9009\u54c1\uff0c\u6d3b\u52a8\u4e0d\u4e88\u63d0\u4ea4\u901a\u8fc7, promotionId={}", promotionId);
            throw OdyExceptionFactory.businessException("050455");
        }

        //选品状态中需含有0或5
        List<Integer> isMutexs = Collections3.extractToList(activityScheduleMpPoList, "status");
        // At least one row must have status 0 or 5. Statuses [1, 2] throw 050456, while [1, 5]
        // pass and the whole list, the status-1 row included, goes to the mutex handling.
        if (!isMutexs.contains(0) && !isMutexs.contains(5)) {
            logger.error("\u672a\u80fd\u67e5\u8be2\u5230\u5408\u6cd5\u7684\u4fc3\u9500\u9009\u54c1\uff0c\u6d3b\u52a8\u4e0d\u4e88\u63d0\u4ea4\u5ba1\u6838, promotionId={}", promotionId);
            throw OdyExceptionFactory.businessException("050456");
        }

        //与秒杀互斥
        promotionMutexManage.dealSeckillKillMutexWithTx(oldPromotion, activityScheduleMpPoList);

    }

    @Override
    public void verifypass(final PromotionContext promotionContext) {

        // Read on the request thread and set again inside the task, so the worker runs under the
        // same company id.
        final Long companyId = SystemContext.getCompanyId();

        // The returned Future is not kept, so the caller returns before the conversion finishes
        // and never sees its result; failures are handled inside the task.
        ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable<Integer>() {
            @Override
            public Integer call() {

                SystemContext.setCompanyId(companyId);
                // Managers are looked up from SpringBeanFactory inside the task rather than
                // injected.
                PromotionWriteManage promotionWriteManage = (PromotionWriteManage) SpringBeanFactory.getBean("promotionWriteManage");
                ActivityScheduleWriteManage activityScheduleWriteManage = (ActivityScheduleWriteManage) SpringBeanFactory.getBean("activityScheduleWriteManage");

                // The sku cache is cleared, using the mp ids read from the context, only after
                // rushing2SecKillWithTx returns without throwing.
                try {
                    //转换为秒杀促销
                    activityScheduleWriteManage.rushing2SecKillWithTx(promotionContext);

                    //清除促销商品缓存
                    PromotionCache.removePromotionSkuCache(promotionContext.getMpIds(), SystemContext.getCompanyId());
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(getClass()).error("\u5f02\u6b65\u5ba1\u6838\u79d2\u6740\u4fc3\u9500\u5f02\u5e38,\u56de\u6eda\u5230\u539f\u59cb\u4fc3\u9500oldPromotion={},oldPromotion", JSON.toJSONString(promotionContext.getPromotion()));
                    // On any failure the promotion status is rolled back through
                    // rollbackPromotionStatusWithTx, passing the same status 4 used when
                    // approving.
                    promotionWriteManage.rollbackPromotionStatusWithTx(promotionContext.getPromotion(), 4);
                }

                return 0;
            }
        });
    }

    @Override
    public int appendPromotionMp(PromotionPO promotion, final Long activityScheduleId) {
        // Nothing below changes count, so this method returns 0 on every path that does not throw.
        int count = 0;

        //0.状态校验
        int status = promotion.getStatus()==null?0:promotion.getStatus().intValue();
        // A null status counts as 0, and statuses up to 4 may take appended products; for example,
        // 4 passes while 5 throws 050457.
        if (status > 4) {
            LogUtils.getLogger(getClass()).error("\u5f53\u524d\u6d3b\u52a8\u72b6\u6001\u4e0d\u80fd\u8ffd\u52a0\u5546\u54c1, promotionView={}", JSON.toJSONString(promotion));
            throw OdyExceptionFactory.businessException("050457");
        }

        //1.时间段校验
        if (activityScheduleId == null) {
            LogUtils.getLogger(getClass()).error("\u79d2\u6740\u65f6\u95f4\u6bb5\u4e0d\u80fd\u4e3a\u7a7a, promotionView={}", JSON.toJSONString(promotion));
            throw OdyExceptionFactory.businessException("050439");
        }

        //报名活动不需要处理商品及渠道
        if(!PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(promotion.getActivityType())){

            //2.处理与秒杀互斥
            dealAppendMutex(promotion, activityScheduleId);

            // The mutex handling above runs on this thread and throws if the slot has no usable
            // rows, so the task is submitted only after that check passes.
            final Long promotionId = promotion.getId();
            final Long companyId = SystemContext.getCompanyId();

            //3.异步追加秒杀商品
            final PromotionContext promotionContext = new PromotionContext();
            promotionContext.setPromotion(promotion);
            promotionContext.setChannelCodes(mktThemeConfigWriteManage.getPromotionChannelCodes(promotionId));
            promotionContext.setStoreMerchantIds(promotionMerchantWriteManage.queryPromotionMerchantList(promotionId, BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE));

            // Unlike approval, a failed append is only logged and no status rollback is tried; the
            // cache is cleared only when appendSecKillWithTx succeeds.
            ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable<Integer>() {
                @Override
                public Integer call() {

                    SystemContext.setCompanyId(companyId);
                    ActivityScheduleWriteManage activityScheduleWriteManage = (ActivityScheduleWriteManage) SpringBeanFactory.getBean("activityScheduleWriteManage");

                    try {
                        //追加秒杀时间段商品
                        activityScheduleWriteManage.appendSecKillWithTx(promotionContext, activityScheduleId);

                        //清除促销商品缓存
                        PromotionCache.removePromotionSkuCache(promotionContext.getMpIds(), SystemContext.getCompanyId());
                    } catch (Exception e) {
                        OdyExceptionFactory.log(e);
                        LogUtils.getLogger(getClass()).error("\u5f02\u6b65\u8ffd\u52a0\u79d2\u6740\u4fc3\u9500\u5f02\u5e38", JSON.toJSONString(promotionContext.getPromotion()));
                    }
                    return 0;
                }
            });
        }
        // Also sent for sign-up activities, which skip the mutex check and the async append.
        sendActivityLog(promotion, OpLogConstant.OperationType.APPEND_MP.getDesc());
        return count;
    }

    /**
     * <p>处理追加商品与秒杀互斥</p>
     * @return void
     */
    private void dealAppendMutex(PromotionPO oldPromotion, Long activityScheduleId) {
        Long promotionId = oldPromotion.getId();

        // Narrower than dealPromotionMutex: rows must also belong to the given time slot and have
        // isAvailable 0. Sign-up activities are not exempted here; the caller skips them.
        ActivityScheduleMpPOExample ex = new ActivityScheduleMpPOExample();
        ex.createCriteria().andRefThemeIdEqualTo(oldPromotion.getId())
                .andTypeOfProductIn(Arrays.asList(0,3))
                .andActivityScheduleIdEqualTo(activityScheduleId)
                .andIsAvailableEqualTo(0)
                .andIsDeletedEqualTo(0);

        List<ActivityScheduleMpPO> activityScheduleMpPoList = activityScheduleMpDaoWrite.selectByExample(ex);
        // No matching row in this slot stops the append with 050458.
        if(Collections3.isEmpty(activityScheduleMpPoList)){
            logger.error("\u672a\u80fd\u67e5\u8be2\u5230\u6709\u6548\u7684\u4fc3\u9500\u9009\u54c1\uff0c\u6d3b\u52a8\u4e0d\u4e88\u8ffd\u52a0, promotionId={}", promotionId);
            throw OdyExceptionFactory.businessException("050458");
        }

        //选品状态中需含有0或5
        List<Integer> isMutexs = Collections3.extractToList(activityScheduleMpPoList, "status");
        // Requires a row with status 0 or 5, else 050459 is thrown; the full list then goes to
        // dealSeckillKillMutexWithTx.
        if (!isMutexs.contains(0) && !isMutexs.contains(5)) {
            logger.error("\u6240\u9009\u5546\u54c1\u5747\u5df2\u4e92\u65a5\uff0c\u6d3b\u52a8\u4e0d\u4e88\u8ffd\u52a0, promotionId={}", promotionId);
            throw OdyExceptionFactory.businessException("050459");
        }

        //与秒杀互斥
        promotionMutexManage.dealSeckillKillMutexWithTx(oldPromotion,activityScheduleMpPoList);
    }

    @Override
    public void reAddMp(ReAddScopeVO vo) {

        // One save VO serves both calls: the delete runs while it holds only the slot id and the
        // product list, and the theme id and ref type are set after it, just before the save.
        ActivityScheduleMpSaveVO activityScheduleMpSaveVO = new ActivityScheduleMpSaveVO();
        activityScheduleMpSaveVO.setActivityScheduleId(vo.getActivityScheduleId());
        activityScheduleMpSaveVO.setMpList(vo.getMpList());

        // Existing rows for these products in the slot are deleted first and saved again after;
        // the two calls are separate, so the save starts only once the delete has returned.
        promotionActivityWriteManage.delActivityScheduleMpWithTx(activityScheduleMpSaveVO);

        activityScheduleMpSaveVO.setRefThemeId(vo.getRefThemeId());
        activityScheduleMpSaveVO.setRefType(vo.getRefType());
        promotionActivityWriteManage.saveActivityScheduleMpWithTx(activityScheduleMpSaveVO);
    }

}
