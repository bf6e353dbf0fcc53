package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMerchantWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPOExample;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;

    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

    @Resource(name = "promotionSkuDAO")
    private PromotionSkuDAO promotionSkuDAO;

    @Resource(name = "promotionGiftItemDAO")
    private PromotionGiftItemDAO promotionGiftItemDAO;

    @Resource(name = "promotionSingleRuleDAO")
    private PromotionSingleRuleDAO promotionSingleRuleDAO;

    @Resource(name = "promotionLimitRuleDAO")
    private PromotionLimitRuleDAO promotionLimitRuleDAO;

    @Resource(name = "promotionLimitDAO")
    private PromotionLimitDAO promotionLimitDAO;

    @Resource(name = "activityAttendRecordMpDAO")
    private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;

    @Resource(name = "activityAttendDAO")
    private ActivityAttendDAO activityAttendDAO;

    @Resource(name = "activityScheduleMpDAO")
    private ActivityScheduleMpDAO activityScheduleMpDAO;

    @Resource(name="mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name="mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Resource(name = "promotionMerchantWriteManage")
    private PromotionMerchantWriteManage promotionMerchantWriteManage;

    @Resource(name = "promotionMutexManage")
    private PromotionMutexManage promotionMutexManage;

    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * Soft-deletes the single rules of one product: series children first (matched on
     * seriesParentId), then the main row. Only rows with isDeleted 0 are touched, so a repeat call
     * changes nothing.
     */
    private void deleteSingle(SelectionProductVO selectionProductVO) {
        PromotionSingleRulePO po = new PromotionSingleRulePO();
        PromotionSingleRulePOExample example = new PromotionSingleRulePOExample();
        //子SKU查询条件
        PromotionSingleRulePOExample exampleSeries = new PromotionSingleRulePOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        //子SKU逻辑删除
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        promotionSingleRuleDAO.updateByExampleSelective(po, exampleSeries);

        //主SKU逻辑删除
        promotionSingleRuleDAO.updateByExampleSelective(po, example);
    }

    /**
     * Gifts are matched on masterRef, i.e. gift rows attached to this product as the main item.
     */
    private void deleteGift(SelectionProductVO selectionProductVO) {
        PromotionGiftItemPO po = new PromotionGiftItemPO();
        PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMasterRefEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        promotionGiftItemDAO.updateByExampleSelective(po, example);
    }

    /**
     * Same pattern as deleteSingle for scope records: children by seriesParentId, then the main
     * row.
     */
    private void deleteScope(SelectionProductVO selectionProductVO) {
        PromotionScopeRecordPO po = new PromotionScopeRecordPO();
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        //子SPU查询条件
        PromotionScopeRecordPOExample exampleSeries = new PromotionScopeRecordPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        //子SPU逻辑删除
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        promotionScopeRecordDAO.updateByExampleSelective(po, exampleSeries);

        //主SPU逻辑删除
        promotionScopeRecordDAO.updateByExampleSelective(po, example);
    }

    /**
     * Returns the number of rows changed by both updates; e.g. 3 live children plus 1 live main
     * row gives 4, and 0 means nothing was live. The main row is matched on mmpId here, not mpId.
     */
    private int deleteSku(SelectionProductVO selectionProductVO) {
        int count = 0;
        PromotionSkuPO po = new PromotionSkuPO();
        PromotionSkuPOExample example = new PromotionSkuPOExample();
        //子SKU查询条件
        PromotionSkuPOExample exampleSeries = new PromotionSkuPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMmpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        //子SKU逻辑删除
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        count += promotionSkuDAO.updateByExampleSelective(po, exampleSeries);
        //主SKU逻辑删除
        count += promotionSkuDAO.updateByExampleSelective(po, example);
        return count;
    }


    /**
     * Clears the SKU cache per promotion for the given products, but only when at least one
     * promotion has channel config; with none, or with no products, nothing is cleared.
     */
    private void removeSkuCacheByPromIdsAndMpIds(List<PromotionPO> promotionPOs, List<SelectionProductVO> selectionProductVOs) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, List<MktThemeConfigPO>> promChannels = getPromotionChannels(promotionPOs, companyId);
        if (Collections3.isEmpty(promChannels) || Collections3.isEmpty(selectionProductVOs)) {
            return;
        }

        // Grouped by promotionId so each promotion's products are cleared together.
        Map<Long, List<SelectionProductVO>> promMpMap = Collections3.partitionByProperty(selectionProductVOs, "promotionId");
        for (Map.Entry<Long, List<SelectionProductVO>> entry : promMpMap.entrySet()) {
            List<SelectionProductVO> prods = entry.getValue();
            List<MktThemeConfigPO> mkts = promChannels.get(entry.getKey());
            List<Long> mpIds = Collections3.extractToList(prods, "mpId");
            PromotionCache.removePromotionSkuCache(mpIds, companyId);
        }
    }

    /**
     * Returns theme config rows of refType 2 and type 13 for the given promotions in this company,
     * grouped by refTheme (the promotion id), or null when there are none.
     */
    private Map<Long, List<MktThemeConfigPO>> getPromotionChannels(List<PromotionPO> promotions, Long companyId) {
        List<Long> promotionIds = Collections3.extractToList(promotions, "id");
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2)
                .andRefThemeIn(promotionIds).andCompanyIdEqualTo(companyId).andTypeEqualTo(13);
        List<MktThemeConfigPO> mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
        if (Collections3.isNotEmpty(mtcList)) {
            return Collections3.partitionByProperty(mtcList, "refTheme");
        } else {
            return null;
        }
    }


    /**
     * 全场参与或者单品/组合优惠，更换参与商品后清理的缓存信息,活动背板清理mp缓存
     */
    @Override
    @Plugable
    public void deleteMpBatchWithTx(List<SelectionProductVO> vos) {
        if (Collections3.isEmpty(vos)) {
            return;
        }
        // Only the first element's promotionId is read, so every element of vos is taken to belong
        // to the same promotion; rows for other promotions would be matched against this one.
        Long promotionId = vos.get(0).getPromotionId();
        if (promotionId == null) {
            throw OdyExceptionFactory.businessException("050341");
        }
        PromotionPO po = promotionDAO.selectByPrimaryKey(promotionId);
        if (po == null) {
            throw OdyExceptionFactory.businessException("050343");
        }

        //更新更新时间
        po.setUpdateTime(new Date());
        // The promotion row's updateTime is bumped so a change to its products shows on the
        // promotion itself.
        promotionDAO.updateByPrimaryKeySelective(po);

        List<Long> mpIds = Collections3.extractToList(vos, "mpId");
        if (Collections3.isEmpty(mpIds)) {
            throw OdyExceptionFactory.businessException("050345");
        }
        // The id of each element is used as a scope record primary key, not as a product id, so
        // callers pass scope record rows here.
        List<Long> promotionScopeRecordIds = Collections3.extractToList(vos, "id");
        if (Collections3.isEmpty(promotionScopeRecordIds)) {
            throw OdyExceptionFactory.businessException("050346");
        }

        //删除关联记录
        PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
        promotionScopeRecordExample.createCriteria().andIdIn(promotionScopeRecordIds);
        //子SPU查询条件
        PromotionScopeRecordPOExample promotionScopeRecordExampleChild = new PromotionScopeRecordPOExample();
        // This child query has no isDeleted filter, so children already deleted are matched again
        // and their mpIds still go into mpIdsForRemove.
        promotionScopeRecordExampleChild.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdIn(mpIds);

        List<PromotionScopeRecordPO> promotionScopeRecords = null;
        List<PromotionScopeRecordPO> promotionScopeRecordChilds = null;
        promotionScopeRecords = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExample);
        promotionScopeRecordChilds = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExampleChild);
        // Parent mpIds and the mpIds of their series children are gathered here, so every later
        // delete and cache removal also covers the children.
        List<Long> mpIdsForRemove = Lists.newArrayList();
        if (Collections3.isNotEmpty(promotionScopeRecords)) {
            mpIdsForRemove.addAll(Collections3.extractToList(promotionScopeRecords, "mpId"));
        }
        if (Collections3.isNotEmpty(promotionScopeRecordChilds)) {
            mpIdsForRemove.addAll(Collections3.extractToList(promotionScopeRecordChilds, "mpId"));
        }
        //全场参与的优惠删除标记为2
        Integer isDelete = 1;
        if (PromotionDict.FULL_PARTICIPATION.equals(po.getSelectionRange())) {
            isDelete = 2;
        }
        PromotionScopeRecordPO promotionScopeRecord = new PromotionScopeRecordPO();
        promotionScopeRecord.setIsDeleted(isDelete);
        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordExample);
        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordExampleChild);
        //更新缓存
        PromotionCache.removePromotionScopeRecordCache(promotionId, mpIdsForRemove);

        //优惠sku
        PromotionSkuPOExample skuExample = new PromotionSkuPOExample();
        // Matches rows whose mpId or mmpId is in the list, so SKU rows hanging under a removed
        // main product are caught too.
        skuExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdOrMmpIdIn(mpIdsForRemove);
        PromotionSkuPO skuPO = new PromotionSkuPO();
        skuPO.setIsDeleted(1);
        List<Long> skus = Lists.newArrayList();
        // SKU mpIds are read before the soft delete so the cache can be cleared by SKU id, which
        // may differ from the scope mpIds.
        List<PromotionSkuPO> skuPOList = promotionSkuDAO.selectByExample(skuExample);
        if (Collections3.isNotEmpty(skuPOList)) {
            skus = Collections3.extractToList(skuPOList, "mpId");
        }
        promotionSkuDAO.updateByExampleSelective(skuPO, skuExample);
        //sku缓存
        List<String> channelCodes = mktThemeConfigWriteManage.getPromotionChannelCodes(promotionId);
        List<Long> storeMerchantIds = promotionMerchantWriteManage.queryPromotionMerchantList(promotionId, BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE);
        PromotionCache.removePromotionSkuCache(skus, SystemContext.getCompanyId());

        //买赠的赠品删除
        PromotionGiftItemPOExample giftExample = new PromotionGiftItemPOExample();
        giftExample.createCriteria().andPromotionIdEqualTo(promotionId).andMasterRefIn(mpIdsForRemove);
        PromotionGiftItemPO giftPO = new PromotionGiftItemPO();
        giftPO.setIsDeleted(1);
        promotionGiftItemDAO.updateByExampleSelective(giftPO, giftExample);
        //买赠缓存
        PromotionCache.removePromotionGiftItemCache(Lists.newArrayList(promotionId), SystemContext.getCompanyId());

        // Single-rule rows exist only for promType 1 with a contentType other than 1, or for
        // promType 13; other types skip this step.
        if ((po.getPromType().intValue() == 1 && po.getContentType().intValue() != 1)
                || po.getPromType().intValue() == 13) {
            //单品优惠
            PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
            singleExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIdsForRemove);
            PromotionSingleRulePO singlePo = new PromotionSingleRulePO();
            singlePo.setIsDeleted(1);
            promotionSingleRuleDAO.updateByExampleSelective(singlePo, singleExample);
            //单品优惠缓存
            PromotionCache.removePromotionSingleRuleCache(skus, SystemContext.getCompanyId(), promotionId, channelCodes);
        }

        //商品限购信息
        PromotionLimitPOExample promotionLimitExample = new PromotionLimitPOExample();
        promotionLimitExample.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefIn(mpIdsForRemove);
        PromotionLimitPO promotionLimitPo = new PromotionLimitPO();
        promotionLimitPo.setIsDeleted(1);
        promotionLimitDAO.updateByExampleSelective(promotionLimitPo, promotionLimitExample);
        //商品限购信息缓存
        PromotionCache.removePromotionLimitCache(promotionId, SystemContext.getCompanyId(), channelCodes, storeMerchantIds);

        //限购规则
        PromotionLimitRulePOExample limitExample = new PromotionLimitRulePOExample();
        limitExample.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefIn(mpIdsForRemove);
        PromotionLimitRulePO limitPo = new PromotionLimitRulePO();
        limitPo.setIsDeleted(1);
        promotionLimitRuleDAO.updateByExampleSelective(limitPo, limitExample);
        //限购规则缓存
        PromotionCache.removePromotionLimitRuleCache(promotionId, mpIdsForRemove);

        //活动报名的商品记录
        ActivityAttendPOExample activityExample = new ActivityAttendPOExample();
        // Record rows are soft deleted only when the promotion has attend rows of refType 1;
        // otherwise this step does nothing.
        activityExample.createCriteria().andRefThemeIdEqualTo(promotionId).andRefTypeEqualTo(1);
        List<Long> activityIds = null;
        List<ActivityAttendPO> activityList = activityAttendDAO.selectByExample(activityExample);
        if (Collections3.isNotEmpty(activityList)) {
            activityIds = Collections3.extractToList(activityList, "id");
        }
        if (Collections3.isNotEmpty(activityIds)) {
            ActivityAttendRecordMpPOExample recordMpExample = new ActivityAttendRecordMpPOExample();
            recordMpExample.createCriteria().andActivityAttendIdIn(activityIds).andMpIdIn(mpIdsForRemove);
            ActivityAttendRecordMpPO mpRecord = new ActivityAttendRecordMpPO();
            mpRecord.setIsDeleted(1);
            activityAttendRecordMpDAO.updateByExampleSelective(mpRecord, recordMpExample);
        }

        //秒杀，活动背板
        if (po.getIsSeckill() == 1) {
            // Seckill promotions keep an extra per-promotion product cache that must also be
            // dropped.
            PromotionCache.removePromotionMpCache(promotionId);
        }

    }


    /**
     * 活动背板保存
     */
    @Override
    public boolean saveActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        List<ActivityScheduleMpPO> activityScheduleMpPOList = getActivityScheduleMpPOList(activityScheduleMpSaveVO);
        // An empty list returns before promotionId is checked, so a call with no rows succeeds
        // even without a promotion id.
        if (Collections3.isEmpty(activityScheduleMpPOList)) {
            return true;
        }

        // Taken before series children are appended below, so the mutex check gets only the
        // submitted parent rows.
        List<ActivityScheduleMpPO> parents = new ArrayList<>(activityScheduleMpPOList);

        //子商品
        Long promotionId = activityScheduleMpSaveVO.getRefThemeId();
        if (null == promotionId) {
            throw OdyExceptionFactory.businessException("050355");
        }
        PromotionPO promotionPO = promotionDAO.selectByPrimaryKey(promotionId);
        if (null == promotionPO) {
            throw OdyExceptionFactory.businessException("050356");
        }
        List<Long> mpIds = Collections3.extractToList(activityScheduleMpPOList, "mpId");
        if (Collections3.isEmpty(mpIds)) {
            throw OdyExceptionFactory.businessException("050357");
        }

        //查询系列子商品
        List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(mpIds, PromotionDict.DATA_TYPE_MERCHANT_MP);
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesMap = new HashMap<>();
        if (Collections3.isNotEmpty(seriesList)) {
            seriesMap = Collections3.partitionByProperty(seriesList, "parentId");
        }
        Map<Long, ActivityScheduleMpPO> mpIdMap = Collections3.extractToMap(activityScheduleMpPOList, "mpId");
        if (!Collections3.isEmpty(seriesMap)) {
            for (Long mpId : mpIds) {
                List<MerchantProductListByPageOutDTO> childMpIds = seriesMap.get(mpId);
                if (Collections3.isNotEmpty(childMpIds)) {
                    ActivityScheduleMpPO parentMp = mpIdMap.get(mpId);
                    // A parent id with children but no row in the map is skipped rather than
                    // failing the save.
                    if (parentMp == null) {
                        continue;
                    }
                    for (MerchantProductListByPageOutDTO child : childMpIds) {
                        ActivityScheduleMpPO childMp = new ActivityScheduleMpPO();
                        // Each child starts as a copy of its parent's row, then gets its own id,
                        // product fields, typeOfProduct 2 and seriesParentId pointing back to the
                        // parent.
                        BeanMapper.copy(parentMp, childMp);
                        childMp.setId(SEQUtil.getUUID());
                        childMp.setMpId(child.getId());
                        childMp.setBarcode(child.getBarcode());
                        childMp.setMpCode(child.getCode());
                        childMp.setMpName(child.getChineseName());
                        childMp.setTypeOfProduct(2);
                        childMp.setSeriesParentId(mpId);
                        childMp.setIsDeleted(0);
                        childMp.setCompanyId(SystemContext.getCompanyId());
                        // Children are appended to the same list, which therefore has to be
                        // mutable; one insert then writes parents and children, e.g. 2 parents
                        // with 3 children each give 8 rows.
                        activityScheduleMpPOList.add(childMp);
                    }
                }
            }
        }
        activityScheduleMpDAO.batchInsert(activityScheduleMpPOList);
        //秒杀活动与互斥活动互斥
        promotionMutexManage.dealSeckillKillMutexWithTx(promotionPO, parents);

        return true;
    }




}
