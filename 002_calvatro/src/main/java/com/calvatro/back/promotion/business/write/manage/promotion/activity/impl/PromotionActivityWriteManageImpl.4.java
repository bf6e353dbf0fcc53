package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.promotion.business.write.manage.PromotionMerchantWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordLoadAllManage;
import com.calvatro.back.promotion.business.write.manage.PromotionWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.common.SearchRemoteService;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.facade.search.dto.MerchantProduct;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.vo.MerchantAddVO;
import com.calvatro.basics.promotion.model.vo.MerchantVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionStopVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.context.UserContext;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import ody.soa.search.response.SelectionProductPromotionSelectionSearchResponse;
import ody.soa.util.DeepCopier;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;

    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

    @Resource(name = "promotionLimitRuleDAO")
    private PromotionLimitRuleDAO promotionLimitRuleDAO;

    @Resource(name="promotionWriteManage")
    private PromotionWriteManage promotionWriteManage;

    @Resource
    private OmqRemoteService omqRemoteService;

    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Resource(name = "promotionMerchantDAO")
    private PromotionMerchantDAO promotionMerchantDAO;

    @Autowired
    private SearchRemoteService searchRemoteService;

    private Logger log = LogUtils.getLogger(getClass());

    /**
     * 批量更新活动限购
     */
    private void batchUpdateLimitRule(List<PromotionLimitRulePO> batchUpdateLimitRules, PromotionLimitRuleDAO limitRuleBatchDAO) {
        // Null or empty input is a no-op. Each rule is updated on its own row, and isDeleted is
        // always written as 0.
        if (Collections3.isNotEmpty(batchUpdateLimitRules)) {
            for (PromotionLimitRulePO po : batchUpdateLimitRules) {
                // A fresh object carries only the listed limit fields plus audit data. Anything
                // else on the input is not passed to the update.
                PromotionLimitRulePO poForUpdate = new PromotionLimitRulePO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(this.getUserId());
                poForUpdate.setCompanyId(po.getCompanyId());
                poForUpdate.setIsDeleted(0);
                poForUpdate.setPromotionId(po.getPromotionId());
                poForUpdate.setId(po.getId());
                poForUpdate.setIndividualLimit(po.getIndividualLimit());
                poForUpdate.setTotalLimit(po.getTotalLimit());
                poForUpdate.setOrderLimit(po.getOrderLimit());
                poForUpdate.setChannelStoreLimit(po.getChannelStoreLimit());
                poForUpdate.setChannelMerchantLimit(po.getChannelMerchantLimit());
                poForUpdate.setChannelIndividualLimit(po.getChannelIndividualLimit());
                poForUpdate.setProductId(po.getProductId());
                limitRuleBatchDAO.updateLimitRuleByCondition(poForUpdate);
            }
        }
    }

    /**
     * 批量更新商品范围记录表
     */
    private void batchUpdateSocpeRecord(List<PromotionScopeRecordPO> updateScopeAndSeriesIdPOs, PromotionScopeRecordDAO scopeBatchDAO) {
        // Null or empty input is a no-op. Each record is updated separately, with isDeleted always
        // written as 0.
        if (Collections3.isNotEmpty(updateScopeAndSeriesIdPOs)) {
            for (PromotionScopeRecordPO po : updateScopeAndSeriesIdPOs) {
                PromotionScopeRecordPO poForUpdate = new PromotionScopeRecordPO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(this.getUserId());
                poForUpdate.setId(po.getId());
                poForUpdate.setPromPrice(po.getPromPrice());
                poForUpdate.setCompanyId(po.getCompanyId());
                poForUpdate.setSeriesParentId(po.getSeriesParentId());
                poForUpdate.setPromotionId(po.getPromotionId());
                poForUpdate.setMpId(po.getMpId());
                poForUpdate.setIsDeleted(0);
                poForUpdate.setSortIndex(po.getSortIndex());
                scopeBatchDAO.updateScopeRecordByCondition(poForUpdate);
            }
        }
    }

    /**
     * Prefers the logged-in user, then the user context, and falls back to 0 when neither gives an
     * id.
     */
    private Long getUserId() {
        Long userId = 0l;
        if (UserContainer.isLogin()) {
            userId = UserContainer.getUserInfo().getUserId()==null?0l:UserContainer.getUserInfo().getUserId().longValue();
        } else {
            if (UserContext.getUserId() == null) {
                LogUtils.getLogger(PromotionActivityWriteManageImpl.class).info("use default user");
            } else {
                userId = UserContext.getUserId();
            }
        }
        return userId;
    }

    @Override
    public boolean stopPromotionActivity(PromotionStopVO promotionStopVO) {
        // The string form is used only for the null check and the log message.
        String id = promotionStopVO != null && promotionStopVO.getPromotionId() != null ? promotionStopVO.getPromotionId().toString() : null;
        if (id == null) {
            LogUtils.getLogger(getClass()).error("\u4fc3\u9500\u6d3b\u52a8ID\u4e0d\u80fd\u4e3a\u7a7a,promotionId=" + id);
            throw OdyExceptionFactory.businessException("050336");
        }
        boolean result = false;
        result = stopPromotionWithTx(promotionStopVO.getPromotionId());
        return result;
    }

    @Override
    public boolean copyPromotionActivity(PromotionStopVO promotionCopyVO) {
        if (promotionCopyVO == null || promotionCopyVO.getPromotionId() == null) {
            LogUtils.getLogger(getClass()).error("\u4fc3\u9500\u6d3b\u52a8ID\u4e0d\u80fd\u4e3a\u7a7a");
            throw OdyExceptionFactory.businessException("050336");
        }
        boolean result = false;
        result = copyPromotionWithTx(promotionCopyVO.getPromotionId());
        return result;
    }

    @Override
    public boolean deletePromotionActivity(PromotionStopVO promotionStopVO) {
        PromotionPO promotionPO = new PromotionPO();
        promotionPO.setId(promotionStopVO.getPromotionId());
        int result = promotionWriteManage.deletePromotionWithTx(promotionPO);
        // Succeeds when at least one row was affected.
        if (result > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean addMerchantListWithTx(MerchantAddVO requestVO, Long userId) {
        /**
         * 商户权限过滤
         */
        if (BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(requestVO.getMerchantType())) {
            // The permission check applies only to merchant-type requests. Other types are added
            // without it.
            List<Long> merchantIdList = Collections3.extractToList(requestVO.getMerchantAddList(), "id");
            if (!functionFilter.checkUserFunction(merchantIdList, userId)) {
                throw OdyExceptionFactory.businessException("050337");
            }
        }

        return this.addMerchantList(requestVO);
    }

    @Override
    public boolean deleteMerchantList(MerchantAddVO requestVO) {
        /** 商户权限过滤 */
        if (BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(requestVO.getMerchantType())) {
            List<Long> merchantIdList = Collections3.extractToList(requestVO.getMerchantAddList(), "id");
            // The check here is made with a null user id, unlike the add path, which passes the
            // caller's id.
            if (!functionFilter.checkUserFunction(merchantIdList,null)) {
                throw OdyExceptionFactory.businessException("050337");
            }
            // An empty merchant list returns false only for merchant type. Other types go on to
            // delete with whatever list was given.
            if(Collections3.isEmpty(merchantIdList)){
                return false;
            }
        }
        Map<Long, List<Long>> dto = new HashMap<>();
        List<Long> l = new ArrayList<>();
        for (MerchantVO mvo : requestVO.getMerchantAddList()) {
            l.add(mvo.getId());
        }
        // All merchant ids are grouped under the single promotion id of the request.
        dto.put(requestVO.getPromotionId(), l);
        Boolean result = false;
        result = this.deleteMerchantListWithTx(dto);
        return result;
    }

    public boolean addMerchantList(MerchantAddVO requestVO) {
        List<MerchantVO> merchantAddList = requestVO.getMerchantAddList();
        Long promotionId = requestVO.getPromotionId();
        Integer merchantType = requestVO.getMerchantType();
        // Falls back to a fixed company id when the system context carries none.
        Long companyId = SystemContext.getCompanyId() != null ? SystemContext.getCompanyId().longValue() : 2915L;

        PromotionPO promotion = promotionDAO.selectByPrimaryKey(promotionId);
        if (promotion == null) {
            log.error("\u67e5\u8be2\u4fc3\u9500promotion\u8868\u6570\u636e\u5931\u8d25\uff01 promotionId\uff1a" + promotionId);
            throw OdyExceptionFactory.businessException("050322");
        }

        // Only merchants not yet saved for this promotion, company and merchant type (non-deleted
        // rows) are inserted. Ids already present are skipped silently.
        List<Long> merchantIdList = Collections3.extractToList(merchantAddList, "id");
        //查询已保存的促销商家
        PromotionMerchantPOExample pmExampleProm = new PromotionMerchantPOExample();
        PromotionMerchantPOExample.Criteria pmCriteriaProm = pmExampleProm.createCriteria();
        pmCriteriaProm.andPromotionIdEqualTo(promotionId).andCompanyIdEqualTo(companyId)
                      .andIsDeletedEqualTo(0);
        if (merchantType != null) {
            pmCriteriaProm.andMerchantTypeEqualTo(merchantType);
        }
        pmCriteriaProm.andMerchantIdIn(merchantIdList);
        List<PromotionMerchantPO> promMerchantList = promotionMerchantDAO.selectByExample(pmExampleProm);

        //已保存的促销商家id
        Map<Long,PromotionMerchantPO> merchantId2POMap = Maps.newHashMap();
        if(Collections3.isNotEmpty(promMerchantList)){
            merchantId2POMap = Collections3.extractToMap(promMerchantList,"merchantId");
        }

        List<PromotionMerchantPO> pmPromList = new ArrayList<>();
        for (MerchantVO bm : merchantAddList) {
            PromotionMerchantPO existPromotionMerchantPO = merchantId2POMap.get(bm.getId());
            if(existPromotionMerchantPO == null){
                PromotionMerchantPO pmProm = new PromotionMerchantPO();
                pmProm.setCompanyId(companyId);
                pmProm.setMerchantIndicator(2);
                pmProm.setPromotionId(promotionId);
                pmProm.setMerchantId(bm.getId());
                pmProm.setMerchantName(bm.getName());
                pmProm.setCityCode(bm.getCityCode());
                pmProm.setProvinceCode(bm.getProvinceCode());
                pmProm.setRegionName(bm.getRegionName());
                pmProm.setMerchantType(merchantType);
                pmProm.setIsDeleted(0);
                pmProm.setCreateTime(new Date());
                pmPromList.add(pmProm);
            }
        }

        // Nothing new to insert means no product load either, even for full-participation
        // promotions.
        if (Collections3.isEmpty(pmPromList)) {//没有需要新增的商家时，直接返回
            return Boolean.TRUE;
        }

        promotionMerchantDAO.batchInsert(pmPromList);

        //加载商家商品
        if (PromotionDict.FULL_PARTICIPATION.equals(promotion.getSelectionRange()) && BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(merchantType)) {
            // This try covers only submitting the async task. Failures inside the task are handled
            // there, and the inserted merchants stay either way.
            try {
                this.loadAllMerchantProduct(promotion, Collections3.extractToList(pmPromList, "merchantId"));
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("\u52a0\u8f7d\u5168\u90e8\u5546\u54c1\u5f02\u5e38", e);
            }
            return Boolean.TRUE;
        }
        return Boolean.TRUE;
    }

    /**
     * Only submits the load to the promotion async pool and returns null at once, so callers never
     * see its outcome; progress is reported through the PromotionCache total and success counts
     * instead.
     */
    @Override
    public Integer loadAllMerchantProduct(final PromotionPO promotionPO, final List<Long> merchantIds) {
        // The company id is read on the calling thread and captured, because the task runs later
        // on a pool thread where it is set again before any lookup.
        final Long companyId = SystemContext.getCompanyId();
        ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                try {
                    SystemContext.setCompanyId(companyId);
                    PromotionScopeRecordLoadAllManage promotionScopeRecordLoadAllManage = (PromotionScopeRecordLoadAllManage) SpringBeanFactory
                            .getBean("promotionScopeRecordLoadAllManage");
                    // An empty or null merchant list ends the task without a search, a cache write
                    // or a rollback.
                    if (Collections3.isEmpty(merchantIds)) { //没有商家时，直接返回
                        return null;
                    }

                    SearchProductVO productVO = new SearchProductVO();
                    productVO.setPromotionId(promotionPO.getId());
                    productVO.setPromType(promotionPO.getPromType());
                    productVO.setMerchantType(promotionPO.getMerchantType());
                    productVO.setScopeType(BackPromotionConstant.COMMODITY_SEARCH_TYPE_COMMODITY);
                    productVO.setMerchantIds(merchantIds);
                    productVO.setMpFlag(1);
                    PagerRequestVO<SearchProductVO> pagerRequestVO = new PagerRequestVO<>();
                    pagerRequestVO.setObj(productVO);
                    pagerRequestVO.setCompanyId(companyId.intValue());
                    // Pages hold 500 items, and the loop keeps going while a page comes back full.
                    // For example, 1,200 products take pages of 500, 500 and 200. Exactly 1,000
                    // needs a third, empty request before it stops.
                    pagerRequestVO.setItemsPerPage(500);
                    int currentPage = 1;
                    int size;

                    do {
                        //查询缓存中已同步的商品数量
                        Integer successCount = PromotionCache.readSynPromotionScopeRecordSuccessCount(promotionPO.getId(), companyId);
                        if (successCount == null) {
                            successCount = 0;
                        }
                        size = 0;
                        pagerRequestVO.setCurrentPage(currentPage);
                        SelectionProductPromotionSelectionSearchResponse searchResponse = searchRemoteService.queryOmnichannelSearchProductList(pagerRequestVO);
                        // A null response or an empty page leaves size at 0, which ends the loop.
                        if (searchResponse != null && Collections3.isNotEmpty(searchResponse.getMerchantProducts())) {
                            size = searchResponse.getMerchantProducts().size();
                            Long totalHit = searchResponse.getTotalHit();
                            List<MerchantProduct> copyList = DeepCopier.copy(searchResponse.getMerchantProducts(),MerchantProduct.class);
                            promotionScopeRecordLoadAllManage.saveLoadAllScopeRecordWithTx(copyList, promotionPO, merchantIds);
                            // The total is rewritten on every page from the search hit count, so
                            // it follows the latest search result.
                            PromotionCache.writeSynPromotionScopeRecordTotalCount(promotionPO.getId(), companyId, Integer.parseInt(totalHit.toString()));
                            successCount += size;
                            PromotionCache.writeSynPromotionScopeRecordSuccessCount(promotionPO.getId(), companyId, successCount);
                        }
                        currentPage++;
                    } while (size == 500);

                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(getClass()).error("\u52a0\u8f7d\u5168\u90e8\u5546\u54c1\u5f02\u5e38,promotionPO={}\uff0cmerchantIds={}", promotionPO.getId(), merchantIds);
                    //加入商家失败进行异常数据回滚
                    PromotionMerchantWriteManage promotionMerchantWriteManage2 = (PromotionMerchantWriteManage) SpringBeanFactory
                            .getBean("promotionMerchantWriteManage");
                    // Any failure on any page removes the merchants this load was started for,
                    // including pages that were already saved.
                    promotionMerchantWriteManage2.rollBackInsertMerchantListWithTx(promotionPO.getId(), merchantIds);
                }
                return 1;
            }
        });
        return null;
    }

    @Override
    public boolean updateMainPictureCustomWithTx(List<SelectionProductVO> voList) {
        // The list must not be empty. Every item is written under the promotion id of the first
        // item.
        Long promotionId = voList.get(0).getPromotionId();
        voList.forEach(item -> {
            PromotionScopeRecordPO recordPO = new PromotionScopeRecordPO();
            recordPO.setId(item.getId());
            recordPO.setPromotionId(promotionId);
            recordPO.setCustomOne(item.getCustomOne());
            recordPO.setCustomTwo(item.getCustomTwo());
            recordPO.setCustomThree(item.getCustomThree());
            recordPO.setCustomFour(item.getCustomFour());
            // This is a selective update, so custom fields left null on an item keep their stored
            // value.
            promotionScopeRecordDAO.updateByPrimaryKeySelective(recordPO);
        });
        return true;
    }

    @Override
    public boolean publishPromotionWithTx(PromotionActivityVO promotionActivityVO) {
        Long promotionId = promotionActivityVO.getId();
        Integer isPublish = promotionActivityVO.getIsPublish();

        PromotionPO record = new PromotionPO();
        record.setId(promotionId);
        record.setIsPublish(isPublish);
        int count = 0;
        // The publish log is sent only when isPublish is 1. It goes out before the update and
        // regardless of its result.
        if(isPublish!=null&&isPublish==1){
            omqRemoteService.sendOpLog("promotion", "publish", promotionId, "\u53d1\u5e03\u79d2\u6740\u6d3b\u52a8", promotionActivityVO.getIsPublish(),isPublish);
        }

        // A row count of 0, such as for an unknown id, returns false.
        count = promotionDAO.updateByPrimaryKeySelective(record);
        return count > 0;
    }

    @Override
    public boolean delSelectionProductsWithTx(List<SelectionProductVO> selectionProductVOs) {
        List<Long> promotionIds = Collections3.extractToList(selectionProductVOs, "promotionId");
        List<PromotionPO> promotions = null;
        PromotionPOExample promotionPOExample = new PromotionPOExample();
        promotionPOExample.createCriteria().andIdIn(promotionIds);
        promotions = promotionDAO.selectByExample(promotionPOExample);
        // Fails only when none of the referenced promotions exist. If some exist, products of the
        // missing ones are still processed.
        if(CollectionUtil.isBlank(promotions)){
            log.error("\u67e5\u8be2promotion\u6570\u636e\u5931\u8d25\uff01");
            throw OdyExceptionFactory.businessException("050340");
        }

        Map<Long,PromotionPO> idPromotionMap = Collections3.extractToMap(promotions,"id");
        if(Collections3.isEmpty(idPromotionMap)){
            log.error("\u67e5\u8be2promotion\u6570\u636e\u5931\u8d25\uff01");
            throw OdyExceptionFactory.businessException("050340");
        }

        // 批量删除
        int count = this.batchDeletePromotionProducts(selectionProductVOs);

        // With 0 rows removed, the summary log reports the number of products requested instead.
        // For example, 3 products that delete nothing are still logged as 3.
        if(count == 0){//未删除到商品时，按传入数量记录日志
            count = selectionProductVOs.size();
        }

        omqRemoteService.sendOpLog("promotion_sku","delete",0l, "\u64a4\u51fa%\u4e2a\u5546\u54c1", count,null);

        for(SelectionProductVO productVO : selectionProductVOs){
            omqRemoteService.sendOpLog("promotion_sku","delete",productVO.getId(), "\u64a4\u51fa\u5546\u54c1%", productVO.getMpId(),productVO.getMpCode());
        }

        // The input list has already been used above, so this guard only skips the cache removal.
        if (Collections3.isNotEmpty(selectionProductVOs)) {
            this.removeSkuCacheByPromIdsAndMpIds(promotions,selectionProductVOs);
        }
        return true;
    }

    private int batchDeletePromotionProducts(List<SelectionProductVO> selectionProductVOs) {
        int count = 0;
        for(SelectionProductVO selectionProductVO : selectionProductVOs){
            count += this.deleteSku(selectionProductVO);
            this.deleteScope(selectionProductVO);
            this.deleteGift(selectionProductVO);
            this.deleteSingle(selectionProductVO);
            this.deleteLimitRule(selectionProductVO);
        }
        return count;
    }

    private void deleteLimitRule(SelectionProductVO selectionProductVO) {
        PromotionLimitRulePO po = new PromotionLimitRulePO();
        PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
        // A soft delete that sets the flag and the update time, touching only rows that are not
        // yet deleted.
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        // Matches rules of limit type 3 on this promotion whose ref is the product's mpId.
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId())
                .andLimitTypeEqualTo(3)
                .andLimitRefEqualTo(selectionProductVO.getMpId())
                .andIsDeletedEqualTo(0);
        promotionLimitRuleDAO.updateByExampleSelective(po,example);

    }



}
