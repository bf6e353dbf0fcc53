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
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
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
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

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

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;
    @Resource(name = "promotionMerchantWriteManage")
    private PromotionMerchantWriteManage promotionMerchantWriteManage;

    @Resource(name = "promotionMutexManage")
    private PromotionMutexManage promotionMutexManage;

    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;


    /**
     * 同时删除促销关联MP对应的促销子条件
     */
    private void deleteScopeRecords(SelectionProductVO selectionProductVO) {
        PromotionScopeRecordPO po = new PromotionScopeRecordPO();
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        //加上[销售系列组合]
        PromotionScopeRecordPOExample exampleSeries = new PromotionScopeRecordPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        // Series children are updated before the product row itself. Both updates use the same po,
        // so they get the same timestamp.
        promotionScopeRecordDAO.updateByExampleSelective(po, exampleSeries);
        promotionScopeRecordDAO.updateByExampleSelective(po, example);
    }

    /**
     * This uses the same two-step soft delete as the scope records, but on sku rows matched
     * through mmpId. It returns the total number of rows updated by both statements.
     */
    private int deleteSkuRecords(SelectionProductVO selectionProductVO) {
        int count = 0;
        PromotionSkuPO po = new PromotionSkuPO();
        PromotionSkuPOExample example = new PromotionSkuPOExample();
        //加上[销售系列组合]
        PromotionSkuPOExample exampleSeries = new PromotionSkuPOExample();

        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMmpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        count += promotionSkuDAO.updateByExampleSelective(po, exampleSeries);
        count += promotionSkuDAO.updateByExampleSelective(po, example);

        return count;
    }


    /**
     * If the promotions have no theme configs, or there are no products, this returns with no
     * eviction. Otherwise the sku cache is cleared per promotion for its products' mpIds. The
     * theme configs only act as a gate; the per-promotion list is not used.
     */
    private void removeSkuCache(List<PromotionPO> promotionPOs, List<SelectionProductVO> selectionProductVOs) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, List<MktThemeConfigPO>> promChannels = queryPromotionThemeConfigs(promotionPOs, companyId);
        if (Collections3.isEmpty(promChannels) || Collections3.isEmpty(selectionProductVOs)) {
            return;
        }
        Map<Long, List<SelectionProductVO>> promMpMap = Collections3.partitionByProperty(selectionProductVOs, "promotionId");
        for (Map.Entry<Long, List<SelectionProductVO>> entry : promMpMap.entrySet()) {
            List<SelectionProductVO> prods = entry.getValue();
            List<MktThemeConfigPO> mkts = promChannels.get(entry.getKey());
            List<Long> mpIds = Collections3.extractToList(prods, "mpId");
            PromotionCache.removePromotionSkuCache(mpIds, companyId);
        }
    }

    /**
     * This matches theme configs with refType 2 and type 13 for the given promotions in the
     * company. It returns null rather than an empty map when none are found, so callers must check
     * for empty before using it.
     */
    private Map<Long, List<MktThemeConfigPO>> queryPromotionThemeConfigs(List<PromotionPO> promotions, Long companyId) {
        List<Long> promotionIds = Collections3.extractToList(promotions, "id");
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        MktThemeConfigPOExample.Criteria criteria = mktThemeConfigExample.createCriteria();
        criteria.andRefTypeEqualTo(2).andRefThemeIn(promotionIds).andCompanyIdEqualTo(companyId).andTypeEqualTo(13);
        List<MktThemeConfigPO> mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
        if (Collections3.isNotEmpty(mtcList)) {
            return Collections3.partitionByProperty(mtcList, "refTheme");
        } else {
            return null;
        }
    }


    @Override
    @Plugable
    public void deleteMpBatchWithTx(List<SelectionProductVO> vos) {
        if (Collections3.isEmpty(vos)) {
            return;
        }
        // The whole batch is treated as one promotion, the one on the first element. A vo with a
        // different promotionId still has its id and mpId used against that promotion.
        Long promotionId = vos.get(0).getPromotionId();
        if (promotionId == null) {
            throw OdyExceptionFactory.businessException("050341");
        }
        PromotionPO po = promotionDAO.selectByPrimaryKey(promotionId);
        if (po == null) {
            throw OdyExceptionFactory.businessException("050343");
        }
        // Touching updateTime marks the promotion as modified before its child rows change. Only
        // the non-null fields of the loaded row are written back.
        po.setUpdateTime(new Date());
        promotionDAO.updateByPrimaryKeySelective(po);

        List<Long> mpIds = Collections3.extractToList(vos, "mpId");
        if (Collections3.isEmpty(mpIds)) {
            throw OdyExceptionFactory.businessException("050345");
        }
        // These are scope record ids, not mpIds. A vo without an id adds nothing here, and the
        // call fails only when no vo carries one.
        List<Long> promotionScopeRecordIds = Collections3.extractToList(vos, "id");
        if (Collections3.isEmpty(promotionScopeRecordIds)) {
            throw OdyExceptionFactory.businessException("050346");
        }
        PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
        promotionScopeRecordExample.createCriteria().andIdIn(promotionScopeRecordIds);
        PromotionScopeRecordPOExample promotionScopeRecordExampleChild = new PromotionScopeRecordPOExample();
        promotionScopeRecordExampleChild.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdIn(mpIds);

        List<PromotionScopeRecordPO> promotionScopeRecords = null;
        List<PromotionScopeRecordPO> promotionScopeRecordChilds = null;
        // Both selects run before the update, so the mpIds are read while the rows still have
        // their old isDeleted value. The id-based and child examples carry no isDeleted filter, so
        // rows already deleted are matched again.
        promotionScopeRecords = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExample);
        promotionScopeRecordChilds = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExampleChild);
        // This collects the mpIds of the selected scope records plus their series children. Every
        // later soft delete and cache eviction (sku, gift, single rule, limit, limit rule, attend
        // record) is keyed by this list, not by the incoming mpIds.
        List<Long> mpIdsForRemove = Lists.newArrayList();
        if (Collections3.isNotEmpty(promotionScopeRecords)) {
            mpIdsForRemove.addAll(Collections3.extractToList(promotionScopeRecords, "mpId"));
        }
        if (Collections3.isNotEmpty(promotionScopeRecordChilds)) {
            mpIdsForRemove.addAll(Collections3.extractToList(promotionScopeRecordChilds, "mpId"));
        }
        // The flag written to removed scope records depends on the selection range. Normally it is
        // 1. For a full-participation promotion it is 2, so removing a few products leaves a row
        // with the distinct value 2 rather than the plain deleted value.
        Integer isDelete = 1;
        if (PromotionDict.FULL_PARTICIPATION.equals(po.getSelectionRange())) {
            isDelete = 2;//全部参加 并且要移除少量商品 为2   去除黑名单
        }
        PromotionScopeRecordPO promotionScopeRecord = new PromotionScopeRecordPO();
        promotionScopeRecord.setIsDeleted(isDelete);
        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordExample);
        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordExampleChild);
        PromotionCache.removePromotionScopeRecordCache(promotionId, mpIdsForRemove);
        PromotionSkuPOExample promotionSkuExample = new PromotionSkuPOExample();
        promotionSkuExample.createCriteria().andPromotionIdEqualTo(promotionId).andMmpIdIn(mpIdsForRemove);
        PromotionSkuPO promotionSku = new PromotionSkuPO();
        promotionSku.setIsDeleted(1);
        // Sku mpIds are read before the soft delete, because the update removes the rows that the
        // cache eviction below needs.
        List<Long> skus = Lists.newArrayList();
        List<PromotionSkuPO> skuPOList;
        if (Collections3.isNotEmpty(skuPOList = promotionSkuDAO.selectByExample(promotionSkuExample))) {
            skus = Collections3.extractToList(skuPOList, "mpId");
        }
        promotionSkuDAO.updateByExampleSelective(promotionSku, promotionSkuExample);
        // Channel codes and store merchant ids are looked up once here. The single-rule and limit
        // cache evictions below reuse them.
        List<String> channelCodes = mktThemeConfigWriteManage.getPromotionChannelCodes(promotionId);
        List<Long> storeMerchantIds = promotionMerchantWriteManage.queryPromotionMerchantList(promotionId, BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE);

        PromotionCache.removePromotionSkuCache(skus, SystemContext.getCompanyId());


        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotionId).andMasterRefIn(mpIdsForRemove);
        PromotionGiftItemPO promotionGiftItem = new PromotionGiftItemPO();
        promotionGiftItem.setIsDeleted(1);
        promotionGiftItemDAO.updateByExampleSelective(promotionGiftItem, promotionGiftItemExample);
        // The gift item cache is evicted for the whole promotion, not only for the removed
        // products.
        PromotionCache.removePromotionGiftItemCache(Lists.newArrayList(promotionId), SystemContext.getCompanyId());

        // Promotion and content type codes are compared as plain numbers. Single-rule rows are
        // soft-deleted only for type 1 whose content type is not 1, or for type 13. These getters
        // return wrapper types, so a null promType or contentType throws on unboxing.
        if ((po.getPromType() == 1 && po.getContentType() != 1) || po.getPromType() == 13) {
            PromotionSingleRulePOExample promotionSingleRuleExample = new PromotionSingleRulePOExample();
            promotionSingleRuleExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIdsForRemove);
            PromotionSingleRulePO promotionSingleRule = new PromotionSingleRulePO();
            promotionSingleRule.setIsDeleted(1);
            promotionSingleRuleDAO.updateByExampleSelective(promotionSingleRule, promotionSingleRuleExample);
            PromotionCache.removePromotionSingleRuleCache(skus, SystemContext.getCompanyId(), promotionId, channelCodes);
        }


        PromotionLimitPOExample promotionLimitExample = new PromotionLimitPOExample();
        promotionLimitExample.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefIn(mpIdsForRemove);
        PromotionLimitPO promotionLimitPo = new PromotionLimitPO();
        promotionLimitPo.setIsDeleted(1);
        promotionLimitDAO.updateByExampleSelective(promotionLimitPo, promotionLimitExample);
        PromotionCache.removePromotionLimitCache(promotionId, SystemContext.getCompanyId(), channelCodes, storeMerchantIds);


        PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
        promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefIn(mpIdsForRemove);
        PromotionLimitRulePO promotionLimitRulePo = new PromotionLimitRulePO();
        promotionLimitRulePo.setIsDeleted(1);
        promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRulePo, promotionLimitRuleExample);
        PromotionCache.removePromotionLimitRuleCache(promotionId, mpIdsForRemove);

        // 活动报名商品删除
        ActivityAttendPOExample activityAttendExample = new ActivityAttendPOExample();
        // Only attend rows of ref type 1 for this promotion are considered. When none exist, the
        // attend-record soft delete is skipped entirely.
        activityAttendExample.createCriteria().andRefThemeIdEqualTo(promotionId).andRefTypeEqualTo(1);
        List<Long> activityIds = null;
        List<ActivityAttendPO> activityList;
        if (Collections3.isNotEmpty(activityList = activityAttendDAO.selectByExample(activityAttendExample))) {
            activityIds = Collections3.extractToList(activityList, "id");
        }

        if (Collections3.isNotEmpty(activityIds)) {
            ActivityAttendRecordMpPOExample activityAttendRecordMpPOExample = new ActivityAttendRecordMpPOExample();
            activityAttendRecordMpPOExample.createCriteria().andActivityAttendIdIn(activityIds).andMpIdIn(mpIdsForRemove);
            ActivityAttendRecordMpPO activityAttendRecordMpPO = new ActivityAttendRecordMpPO();
            activityAttendRecordMpPO.setIsDeleted(1);
            activityAttendRecordMpDAO.updateByExampleSelective(activityAttendRecordMpPO, activityAttendRecordMpPOExample);
        }

        // isSeckill is an Integer compared by unboxing, so a null value throws here after all the
        // deletes have run.
        if(po.getIsSeckill()==1){
            PromotionCache.removePromotionMpCache(promotionId);
        }
    }


    @Override
    public boolean saveActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        // If building produces no rows, nothing is validated or written, and the method still
        // reports success.
        List<ActivityScheduleMpPO> activityScheduleMpPOList = buildActivityScheduleMps(activityScheduleMpSaveVO);
        if (Collections3.isEmpty(activityScheduleMpPOList)) {
            return true;
        }
        // This copy of the list is taken before series children are appended. The seckill mutex
        // step below receives only the original parent rows.
        List<ActivityScheduleMpPO> parents = new ArrayList<>(activityScheduleMpPOList);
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
        // Sub-products are fetched for all parent mpIds at once and grouped by parentId. With no
        // result, the map stays empty and no children are added.
        List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(mpIds, PromotionDict.DATA_TYPE_MERCHANT_MP);
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesMap = new HashMap<>();
        if (Collections3.isNotEmpty(seriesList)) {
            seriesMap = Collections3.partitionByProperty(seriesList, "parentId");
        }
        // extractToMap keys rows by mpId. When two rows share an mpId, only one of them is used as
        // the parent template for the children.
        Map<Long, ActivityScheduleMpPO> mpIdMap = Collections3.extractToMap(activityScheduleMpPOList, "mpId");
        if (!Collections3.isEmpty(seriesMap)) {
            for (Long mpId : mpIds) {
                List<MerchantProductListByPageOutDTO> childMpIds;
                ActivityScheduleMpPO parentMp;
                // Children are built only for a parent that has sub-products in seriesMap and that
                // is itself among the rows being saved.
                if (Collections3.isNotEmpty(childMpIds = seriesMap.get(mpId)) && (parentMp = mpIdMap.get(mpId)) != null) {
                    for (MerchantProductListByPageOutDTO child : childMpIds) {
                        ActivityScheduleMpPO childMp = new ActivityScheduleMpPO();
                        // A child starts as a copy of its parent row. The id is then cleared so
                        // the batch insert assigns a new one, and the product fields are replaced
                        // with the child's. It is marked with typeOfProduct 2 and linked back
                        // through seriesParentId.
                        BeanMapper.copy(parentMp, childMp);
                        childMp.setId(null);
                        childMp.setMpId(child.getId());
                        childMp.setBarcode(child.getBarcode());
                        childMp.setMpCode(child.getCode());
                        childMp.setMpName(child.getChineseName());
                        childMp.setTypeOfProduct(2);
                        childMp.setSeriesParentId(mpId);
                        activityScheduleMpPOList.add(childMp);
                    }
                }
            }
        }
        // Parents and children are inserted together in one batch call.
        activityScheduleMpDAO.batchInsert(activityScheduleMpPOList);
        /**处理秒杀排斥***/
        promotionMutexManage.dealSeckillKillMutexWithTx(promotionPO, parents);
        return true;
    }

    /**
     * 构造排斥
     */
    private List<PromotionMutexPO> buildMutexRecords(PromotionMutexMpVO vo, Long scopeId, List<Long> scheduleMpIds, List<PromotionMutexPO> mutexPOList) {
        List<PromotionMutexPO> recordList = Lists.newArrayList();
        if (scopeId != null) {
            if (Collections3.isEmpty(mutexPOList)) {
                PromotionMutexPO po = new PromotionMutexPO();
                po.setPromotionScopeRecordId(scopeId);
                po.setPromotionId(vo.getPromotionId());
                recordList.add(po);
            }
            return recordList;
        }
        // A null input is replaced with an empty list so the map below can be built. Every
        // schedule mp id then gets a new record.
        if (Collections3.isEmpty(mutexPOList)) {
            mutexPOList = new ArrayList<>();
        }
        Map<Long, PromotionMutexPO> mutexPOMap = Collections3.extractToMap(mutexPOList, "activityScheduleMpId");
        for (Long scheduleMpId : scheduleMpIds) {
            if (mutexPOMap.get(scheduleMpId) == null) {
                PromotionMutexPO po = new PromotionMutexPO();
                po.setActivityScheduleMpId(scheduleMpId);
                po.setPromotionId(vo.getPromotionId());
                recordList.add(po);
            }
        }
        return recordList;
    }
}
