/*
 * Drives the promotion audit workflow: submitting for audit, passing an audit, appending products
 * to a promotion's scope, re-adding selections, and writing status changes. Submit and pass first
 * validate the status transition with checkStatus and write the new status with a conditional
 * update keyed on the old status. Mutex checks, pass initialization and append processing then run
 * on the shared promotion thread pool, and an activity log is sent through the remote message
 * service. Each async task copies the caller's company id into the worker thread and looks up the
 * transactional managers by bean name. Sign-up activities skip every mutex step, and several hook
 * methods are empty in this class.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.factory.SpringBeanHolder;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.common.callback.PromotionMutexCallback;
import com.calvatro.back.promotion.business.write.manage.PromotionCombWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionLimitWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMerchantWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.business.write.manage.PromotionWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.promotion.model.exception.PromotionException;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.ReAddScopeVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("defaultPromotionWriteHandle")
public class DefaultPromotionWriteHandle implements PromotionWriteHandle {

    public Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    protected PromotionDAO promotionDAO;

    @Resource
    protected PromotionScopeRecordDAO promotionScopeRecordDAO;

    @Resource(name = "promotionMutexManage")
    protected PromotionMutexManage promotionMutexManage;

    @Resource
    private OmqRemoteService omqRemoteService;

    /**
     * Built once per handle instance and handed to the exception factory with code "050014"
     * whenever checkStatus rejects a transition.
     */
    protected PromotionException sqlErrorException = new PromotionException("SQL异常，操作失败");

    protected PromotionException statusIncorrectException = new PromotionException("当前审核状态不正确");

    @Resource(name = "mktThemeConfigWriteManage")
    protected MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Resource(name = "promotionMerchantWriteManage")
    protected PromotionMerchantWriteManage promotionMerchantWriteManage;

    @Resource(name = "promotionLimitWriteManage")
    protected PromotionLimitWriteManage promotionLimitWriteManage;

    @Resource(name = "promotionActivityWriteManage")
    protected PromotionActivityWriteManage promotionActivityWriteManage;

    @Override
    public void submitVerifyActivity(final PromotionPO oldPromotion) {
        // Order matters: the status is validated before any work starts, and the status row is
        // written to 1 only after the mutex task is queued. The mutex task is asynchronous, so the
        // status update and the log do not wait for it.
        final Long promotionId = oldPromotion.getId();
        // 校验状态
        Integer inputStatus = 1;
        // With target 1 the current status must be 0 or 3. For example, 3 passes and 2 throws
        // business code "050014".
        checkStatus(oldPromotion.getStatus(), inputStatus);

        //校验有效赠品
        checkEffectiveGifts(promotionId);

        //报名类型 不需要 互斥判断
        if(PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(oldPromotion.getActivityType())){

        }else{
            // The VO carries only the id and the content type as the promotion method, and
            // promotionMpParamsCheck is its only consumer here.
            PromotionActivityVO activityVO = new PromotionActivityVO();
            activityVO.setId(promotionId);
            activityVO.setPromotionMethod(oldPromotion.getContentType());

            // Runs with no context, so only mutex processing is queued. No pass handling or status
            // rollback happens on failure.
            dealPromotionMutex(oldPromotion);

            promotionMpParamsCheck(activityVO);
        }


        //修改状态

        updatePromotionStatus(inputStatus, oldPromotion);

        sendActivityLog(oldPromotion,OpLogConstant.OperationType.SUBMIT_AUDIT.getDesc());
    }

    /**
     * 活动提交审核时检查有效赠品，默认不做检查
     */
    @Override
    public void checkEffectiveGifts(Long promotionId){
        ;
    }

    @Override
    public void verifyActivityPass(final PromotionPO oldPromotion) {
        // The status is written to 4 before the asynchronous pass work is queued. The oldPromotion
        // object still carries its pre-update status, and that is what a later rollback relies on.
        final Long promotionId = oldPromotion.getId();
        // 校验状态
        Integer inputStatus = 4;
        // Target 4 requires the current status to be 1. Any other current value throws "050014".
        checkStatus(oldPromotion.getStatus(), inputStatus);

        //审核修改状态
        updatePromotionStatus(inputStatus, oldPromotion);


        //报名类型 不需要 互斥判断
        if(PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(oldPromotion.getActivityType())){

        }else {
            // The context gathers what the pass work needs: the promotion, its channel codes and
            // its store-type merchant ids. The product ids are filled in later, batch by batch,
            // inside the mutex callback.
            PromotionContext promotionContext = new PromotionContext();
            promotionContext.setPromotion(oldPromotion);

            promotionContext.setChannelCodes(mktThemeConfigWriteManage.getPromotionChannelCodes(promotionId));
            promotionContext.setStoreMerchantIds(promotionMerchantWriteManage.queryPromotionMerchantList(promotionId,BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE));

            dealPromotionMutexAndVerifypass(oldPromotion, promotionContext);

        }
        sendActivityLog(oldPromotion,OpLogConstant.OperationType.AUDIT.getDesc());
    }

    /**
     * 异步处理审核通过
     */
    @Override
    public void verifypass(PromotionContext promotionContext) {
        // The company id is read in the calling thread and set again inside the worker before any
        // work, so the pass logic runs under the same company.
        final Long companyId = SystemContext.getCompanyId();
        // The returned future is discarded and the result 0 is never read. Failures are handled
        // inside handlePromotionPass.
        ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable() {
            public Integer runVerifyPass() {
                SystemContext.setCompanyId(companyId);

                handlePromotionPass(promotionContext);

                return 0;
            }

            @Override
            public Object call() throws Exception {
                return runVerifyPass();
            }
        });
    }



    /**
     * 处理审核通过，失败时回滚促销状态
     *
     * @param promotionContext
     */
    private void handlePromotionPass(PromotionContext promotionContext) {
        // Shared by verifypass and the mutex callback. Any exception from the transactional pass
        // or the cache eviction is caught here, so the caller never sees it.
        try {
            PromotionCombWriteManage promotionWriteManage = (PromotionCombWriteManage) SpringBeanHolder
                    .getBean("promotionCombWriteManage");
            promotionWriteManage.handlePromotionPassWithTx(promotionContext);
            // Evicts the SKU cache for the context's product ids only after the transactional pass
            // call has returned without throwing.
            PromotionCache.removePromotionSkuCache(promotionContext.getMpIds(),SystemContext.getCompanyId());
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("异步审核促销的初始化限量异常,回滚到原始促销oldPromotion={},oldPromotion", JSON
                    .toJSONString(promotionContext.getPromotion()));

            // On failure the promotion is rolled back with 4, the status written by
            // verifyActivityPass. The promotion object passed in still holds its pre-pass status.
            PromotionWriteManage promotionWriteManage = (PromotionWriteManage) SpringBeanHolder
                    .getBean("promotionWriteManage");
            promotionWriteManage.rollbackPromotionStatusWithTx(promotionContext.getPromotion(),
                    4);
        }
    }

    @Override
    public void checkStatus(Integer oldStatus, Integer newStatus) {
        // The checks apply only to targets 1, 3 and 4, and any other target passes without a
        // check. Both arguments are unboxed for the comparisons, so a null status throws
        // NullPointerException.
        if (newStatus == 1) {
            // 提交审核时原状态必须是0或3
            if (oldStatus != 0
                    && oldStatus != 3) {
                throw OdyExceptionFactory.businessException(statusIncorrectException, "050014");

            }
        } else if (newStatus == 4 || newStatus == 3) {
            // 审核时原状态必须是1
            if (oldStatus != 1) {
                throw OdyExceptionFactory.businessException(statusIncorrectException, "050014");
            }
        }
    }

    @Override
    public void passCallback(PromotionContext promotionContext) {

    }

    @Override
    public int appendPromotionMp(PromotionPO promotion, Long activityScheduleId) {
        // A null status counts as 0. Statuses 0 through 4 may take appended products. For example,
        // 4 passes, while 5 throws "050457".
        int successCount = 0;
        // 检查状态是否正确
        int promotionStatus = promotion.getStatus() == null ? 0 : promotion.getStatus();
        if (promotionStatus > 4) {
            // 当前活动状态不能追加
            logger.error("当前活动状态不能追加商品, promotionView={}", JSON.toJSONString(promotion));
            throw OdyExceptionFactory.businessException("050457");
        }


        //报名类型 不需要 互斥判断
        if(PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(promotion.getActivityType())){

        }else {
            // For sign-up activities nothing is activated and 0 is returned, yet the append log is
            // still sent.
            successCount = activateScopeRecords(promotion);
        }
        sendActivityLog(promotion,OpLogConstant.OperationType.APPEND_MP.getDesc());
        return successCount;
    }

    @Override
    public void reAddMp(ReAddScopeVO vo) {
        //先删除后添加
        SelectionProductRequestVO selectionProductRequestVO = new SelectionProductRequestVO();
        // The old selections are deleted before the new list is saved, so the saved entries
        // replace them instead of adding to them.
        selectionProductRequestVO.setIds(vo.getIds());
        promotionActivityWriteManage.deleteSelectionWithTx(selectionProductRequestVO);

        List<SelectionProductRequestVO> selectionProductList = vo.getQuerySelectionProductList();
        promotionActivityWriteManage.saveSelection4Commodity(selectionProductList,true,true);
    }

    /**
     * 激活范围记录
     *
     * @param prom
     * @return
     */
    private int activateScopeRecords(final PromotionPO prom) {
        // Read in the caller's thread because the async append task below sets it again in the
        // worker.
        final Long companyId = SystemContext.getCompanyId();
        prom.setUpdateTime(new Date());
        // Only the update time is touched on the promotion row, with an empty column list.
        promotionDAO.updateByPrimaryKeySelective(prom,new PromotionPO.Column[]{});
        // 更新已保存的追加商品的范围商品列表
        PromotionScopeRecordPOExample exmp = new PromotionScopeRecordPOExample();
        // Pending appended products are the non-deleted scope records of this promotion and
        // company that still have isAvailable 0. The same example is reused for the update below.
        exmp.createCriteria().andPromotionIdEqualTo(prom.getId()).andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId)
                .andIsAvailableEqualTo(0);
        PromotionScopeRecordPO record = new PromotionScopeRecordPO();
        record.setIsAvailable(1);
        final List<PromotionScopeRecordPO> pos = promotionScopeRecordDAO.selectByExample(exmp);
        // With nothing pending, the call fails with "050461" and neither the update nor the async
        // task is run.
        if (Collections3.isEmpty(pos)) {
            // 没有可用数据
            throw OdyExceptionFactory.businessException("050461");
        }
        // Flips every matching record to isAvailable 1. The count is the method's return value.
        int successCount = promotionScopeRecordDAO.updateByExampleSelective(record, exmp,new PromotionScopeRecordPO.Column[]{});

        // A zero count means no row matched at update time even though the select found some, for
        // example because the rows changed between the two statements. The log's 0 and 1 are the
        // isAvailable values.
        if (successCount < 1) {
            logger.error("没有更新到任何记录, promotionId={}, oldStatus={}, newStatus={}",
                    prom.getId(), 0, 1);
            throw OdyExceptionFactory.businessException("050462");
        }

        final PromotionContext promotionContext = new PromotionContext();
        promotionContext.setPromotion(prom);
        promotionContext.setChannelCodes(mktThemeConfigWriteManage.getPromotionChannelCodes(prom.getId()));
        promotionContext.setStoreMerchantIds(promotionMerchantWriteManage.queryPromotionMerchantList(prom.getId(),BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE));
        // The appended ids come from the records selected before the update, so they match the
        // rows that were just activated.
        promotionContext.setAppendMpIds(Collections3.extractToList(pos, "mpId"));

        // 异步处理追加商品
        ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(() -> {
            // Failures here are only logged. The records stay at isAvailable 1 and nothing is
            // rolled back, and the caller has already received successCount.
            try {
                SystemContext.setCompanyId(companyId);
                PromotionCombWriteManage promotionCombWriteManage = (PromotionCombWriteManage) SpringBeanHolder
                        .getBean("promotionCombWriteManage");
                promotionCombWriteManage.appendPromotionMpWithTx(promotionContext);
                PromotionCache.removePromotionSkuCache(promotionContext.getMpIds(),companyId);

            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("异步追加促销商品异常", JSON.toJSONString(promotionContext.getPromotion()));

            }
            return 0;
        });

        return successCount;
    }

    @Override
    public void doDealGiftOnePromotion(PromotionContext promotionContext) {

    }

    /**
     * 活动发布检查，默认不做检查
     *
     * @param activityVO
     */
    @Override
    public void promotionMpParamsCheck(PromotionActivityVO activityVO) {
      
    }

    @Override
    public void dealPromotionMutex(PromotionPO oldPromotion) {
        // Passing a null context limits the async task to mutex processing. No callback work,
        // passCallback or rollback happens.
        dealPromotionMutexAndVerifypass(oldPromotion, null);
    }


    /**
     * 异步处理促销互斥，传入上下文时同时处理审核通过，失败时回滚促销状态
     *
     * @param promotion
     * @param promotionContext
     */
    @Override
    public void dealPromotionMutexAndVerifypass(PromotionPO promotion, PromotionContext promotionContext) {

        //报名类型 不需要 互斥判断
        if(PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(promotion.getActivityType())){
            // The early return covers callers such as dealPromotionMutex that do not check the
            // sign-up type themselves.
            return;
        }

        final Long companyId = SystemContext.getCompanyId();
        ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable() {
            public Integer runVerifyPass() {
                try {
                    SystemContext.setCompanyId(companyId);
                    // This local variable shadows the injected field of the same name and is
                    // looked up from the bean holder inside the worker thread.
                    PromotionMutexManage promotionMutexManage = (PromotionMutexManage) SpringBeanHolder.getBean("promotionMutexManage");
                    promotionMutexManage.dealPromotionMutexBatchesWithTx(promotion, new PromotionMutexCallback() {
                        @Override
                        public void callback(List<PromotionScopeRecordPO> scopeRecordPoList) {
                            // The mutex manager hands scope-record lists to this callback. Each
                            // list sets the context's appended ids and runs the pass for them,
                            // then the ids are cleared so the next list or passCallback does not
                            // reuse stale ids.
                            if (promotionContext != null) {
                                List<Long> mpIds = Collections3.extractToList(scopeRecordPoList, "mpId");
                                promotionContext.setAppendMpIds(mpIds);
                                // handlePromotionPass catches its own exceptions and rolls back,
                                // so a failing batch does not reach the outer catch below.
                                handlePromotionPass(promotionContext);
                                promotionContext.setAppendMpIds(null);
                            }
                        }
                    });

                    if (promotionContext != null) {
                        // Runs only after the batched mutex call returns without throwing. It is
                        // empty in this class.
                        passCallback(promotionContext);
                    }

                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    // Without a context the failure is only logged. With one, the status is rolled
                    // back from 4, just as handlePromotionPass does.
                    if (promotionContext != null) {
                        LogUtils.getLogger(getClass()).error("异步审核促销的初始化限量异常,回滚到原始促销oldPromotion={},oldPromotion", JSON
                                .toJSONString(promotionContext.getPromotion()));

                        PromotionWriteManage promotionWriteManage = (PromotionWriteManage) SpringBeanHolder
                                .getBean("promotionWriteManage");
                        promotionWriteManage.rollbackPromotionStatusWithTx(promotionContext.getPromotion(),
                                4);

                    }

                }
                return 0;
            }

            @Override
            public Object call() throws Exception {
                return runVerifyPass();
            }
        });
    }

    @Override
    public void updatePromotionStatus(Integer inputStatus, PromotionPO oldPromotion) {
        // The company id comes from the promotion record, not from SystemContext.
        Long promotionId = oldPromotion.getId();
        Long companyId = oldPromotion.getCompanyId();
        // 更新活动的状态
        PromotionPO newPromotion = new PromotionPO();
        newPromotion.setStatus(inputStatus);
        // The update user is the current user from UserContainer.
        newPromotion.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        newPromotion.setUpdateTime(new Date());

        // A blank remark leaves the stored remark untouched, because selective updates skip null
        // fields.
        if(StringUtils.isNotBlank(oldPromotion.getRemark())){
            newPromotion.setRemark(oldPromotion.getRemark());
        }

        int count;
        PromotionPOExample newExample = new PromotionPOExample();
        PromotionPOExample.Criteria newCriteria = newExample.createCriteria();
        newCriteria.andIdEqualTo(promotionId);
        newCriteria.andCompanyIdEqualTo(companyId);
        // Matching on the old status makes this a compare-and-set. For example, moving from 1 to 4
        // updates nothing if another request has already changed the status from 1, and then count
        // is 0.
        newCriteria.andStatusEqualTo(oldPromotion.getStatus());

        count = promotionDAO.updateByExampleSelective(newPromotion, newExample,new PromotionPO.Column[]{});
        if (count == 0) {
            logger.error("促销活动更新条数为0,id={},inputStatus={}", promotionId, inputStatus);
            // Business code "050367" signals that the row was missing or its status had already
            // changed.
            throw OdyExceptionFactory.businessException("050367");
        }
    }

    /**
     *
     * @param oldPromotion
     * @param opType 操作类型描述
     */
    @Override
    public void sendActivityLog(PromotionPO oldPromotion,String opType) {
       // Sends the promotion's type, title and id along with the operation description. The
       // submit, audit and append paths each call this as their final step.
       omqRemoteService.sendActivityLog(oldPromotion.getPromType(),oldPromotion.getPromTitle(),oldPromotion.getId(),opType);
    }

}
