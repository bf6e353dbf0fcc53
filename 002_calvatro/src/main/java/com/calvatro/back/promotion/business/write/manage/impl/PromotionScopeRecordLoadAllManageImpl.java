/*
 * Writes promotion scope records that attach merchant products to promotions whose selection range
 * is full participation. saveLoadAllScopeRecordWithTx turns one batch of products into records for
 * a single promotion and drops products that were manually deleted for the given merchants.
 * synchronizationMerchantProductWithTx takes product ids and loads their data and the current
 * company's matching full-participation promotions. It builds per-promotion merchant, store and
 * channel maps through buildParam, builds records per promotion with buildPromotionScopeRecord,
 * and hands everything to insertParam. insertParam inserts the records, inserts child records
 * whose parent is stored as a type 3 record, then runs mutex handling and SKU copying per
 * promotion, all scoped by the company id read from SystemContext.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordLoadAllManage;
import com.calvatro.back.promotion.business.write.manage.PromotionSkuWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.prom.PromotionActivityRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.search.dto.MerchantProduct;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 全品参与商品组织信息入库-分批
 *
 */
@Service("promotionScopeRecordLoadAllManage")
public class PromotionScopeRecordLoadAllManageImpl implements PromotionScopeRecordLoadAllManage {
    private Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;

    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

    @Resource(name = "promotionMutexManage")
    private PromotionMutexManage promotionMutexManage;

    @Resource(name = "promotionMerchantDAO")
    private PromotionMerchantDAO promotionMerchantDAO;

    @Resource(name = "promotionSkuWriteManage")
    private PromotionSkuWriteManage promotionSkuWriteManage;

    @Resource(name = "mktThemeConfigWriteManage")
    protected MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Resource(name = "mktThemeConfigDAO")
    protected MktThemeConfigDAO mktThemeConfigDAO;

    /**
     * Remote service that builds PromotionScopeRecordPO lists from SelectionProductRequestVO
     * lists; its static repeatabilityCheck removes records that clash with existing ones.
     */
    @Autowired
    private PromotionActivityRemoteService promotionActivityRemoteService;


    /**
     * Used only by synchronizationMerchantProductWithTx to reload product base data for the
     * incoming product ids.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * 保存全品参与商品列表
     *
     * @param merchantProducts
     * @param promotionPo
     * @param merchantIds
     */
    @Override
    public void saveLoadAllScopeRecordWithTx(List<MerchantProduct> merchantProducts, PromotionPO promotionPo, List<Long> merchantIds) {
        // The product list is mapped one-to-one into request VOs, so an empty input leads to
        // nothing being inserted; merchantProducts and promotionPo must not be null because both
        // are dereferenced in the loop.
        List<SelectionProductRequestVO> saveProductVoList = Lists.newArrayList();
        List<Long> virtualMpIds = Lists.newArrayList();
        List<Long> mpIds = Lists.newArrayList();
        for (MerchantProduct mp : merchantProducts) {
            SelectionProductRequestVO productRequestVO = new SelectionProductRequestVO();
            productRequestVO.setActivityId(promotionPo.getId());
            /**关联ID*/
            productRequestVO.setId(mp.getId());
            productRequestVO.setMpCode(mp.getCode());
            productRequestVO.setMpName(mp.getProductName());
            productRequestVO.setMerchantId(mp.getMerchantId());
            productRequestVO.setMerchantName(mp.getMerchantName());
            /**商品id*/
            productRequestVO.setProductId(mp.getProductId());
            productRequestVO.setBarcode(mp.getBarcode());
            // Every record built here starts as available with scope type 1, the same values
            // buildPromotionScopeRecord and the child records use.
            productRequestVO.setIsAvailable(1);
            productRequestVO.setScopeType(1);
            Integer typeOfProduct = mp.getTypeOfProduct();
            // Type 3 product ids are passed separately to buildPromotionScopeRecordPo alongside
            // the full VO list, so those products appear in both lists.
            if (Integer.valueOf(3).equals(typeOfProduct)) {
                virtualMpIds.add(mp.getId());
            }
            // Only types 0, 3 and 4 are kept as they are; anything else, including null, becomes
            // 0. For example 1 → 0, 2 → 0, 3 → 3, 4 → 4, null → 0.
            if (typeOfProduct == null || !(typeOfProduct == 0 || typeOfProduct == 3 || typeOfProduct == 4)) {
                productRequestVO.setTypeOfProduct(0);
            } else {
                productRequestVO.setTypeOfProduct(typeOfProduct);
            }
            mpIds.add(mp.getId());
            saveProductVoList.add(productRequestVO);
        }

        // repeatabilityCheck receives null as the existing-record list here, unlike
        // buildPromotionScopeRecord, which first loads existing records from the DAO.
        List<PromotionScopeRecordPO> insertScopeRecords = promotionActivityRemoteService.buildPromotionScopeRecordPo(saveProductVoList, virtualMpIds);
        //保存记录时查询重复判断
        insertScopeRecords = PromotionActivityRemoteService.repeatabilityCheck(insertScopeRecords, null, promotionPo);
        // 筛选系列促而手动删除的商品, 系列促且是手动删除
        List<PromotionScopeRecordPO> newInsertScopeRecords = getNewInsertScopeRecords(promotionPo.getId(), insertScopeRecords, merchantIds);
        // The batch insert runs only when records survive both filters, which also skips it
        // whenever merchantIds is empty.
        if (Collections3.isNotEmpty(newInsertScopeRecords)) {
            promotionScopeRecordDAO.batchInsert(newInsertScopeRecords);
        }
    }

    /**
     * 系列促手动删除的需要特殊处理
     *
     * @param promotionId            活动Id
     * @param insertScopeRecords     正常可以插入的记录
     * @param merchantIds
     * @return
     */
    @Override
    public List<PromotionScopeRecordPO> getNewInsertScopeRecords(Long promotionId, List<PromotionScopeRecordPO> insertScopeRecords, List<Long> merchantIds) {
        // With no merchant ids the result is an empty list rather than the input, so a caller that
        // passes no merchants inserts nothing at all.
        if (Collections3.isEmpty(merchantIds)) {
            return Lists.newArrayList();
        }
        // Fetches the product ids of records manually deleted for this promotion, limited to the
        // given merchants and the current company.
        List<Long> manualMpIds = promotionScopeRecordDAO.queryMpIdsByManualDel(promotionId, merchantIds, SystemContext.getCompanyId());
        List<PromotionScopeRecordPO> newInsertScopeRecords = Lists.newArrayList();
        for (PromotionScopeRecordPO psrPo : insertScopeRecords) {
            // Filtering is by mpId only. For example, with manual ids [5] and incoming records for
            // mpIds 5 and 6, only the record for 6 is kept, and input order is preserved.
            if (!manualMpIds.contains(psrPo.getMpId())) {
                newInsertScopeRecords.add(psrPo);
            }
        }
        return newInsertScopeRecords;
    }

    @Override
    public void synchronizationMerchantProductWithTx(List<Long> mpIds) {
        // Duplicate ids collapse in the set before the remote query. A null list throws
        // NullPointerException here, before the emptiness check runs.
        Set<Long> newMpIds = new HashSet<>(mpIds);
        Long companyId = SystemContext.getCompanyId();
        if (Collections3.isEmpty(newMpIds)) {
            return;
        }
        // The Boolean.TRUE flag is passed straight through to the remote query. If it returns no
        // products, no promotion is queried and nothing is written.
        List<MerchantProductListByPageOutDTO> merchantProductList = merchantProductRemoteService.queryMerchantProductBaseList(new ArrayList<>(newMpIds), Boolean.TRUE);
        if (Collections3.isEmpty(merchantProductList)) {
            return;
        }

        PromotionPOExample example = new PromotionPOExample();/* status in(4,3,0,1) and 是全场参与 and 活动未过期*/
        example.createCriteria().andIsDeletedEqualTo(0).andSelectionRangeEqualTo(PromotionDict.FULL_PARTICIPATION).andCompanyIdEqualTo(companyId).andStatusIn(Arrays.asList(new Integer[]{4, 3, 0, 1})).andEndTimeGreaterThanOrEqualTo(new Date());
        List<PromotionPO> promLists = null;
        // The query also filters on the current company and excludes deleted promotions, so only
        // promotions of this tenant are synchronized.
        promLists = promotionDAO.selectByExample(example);
        if (Collections3.isEmpty(promLists)) {
            return;
        }
        // Both maps are keyed by promotion id: the first holds ordinary records, and the second
        // holds child (type 2) records, which buildPromotionScopeRecord fills through its
        // childMpList argument.
        Map<Long, List<PromotionScopeRecordPO>> insertScopeRecordMap = new HashMap<>();
        Map<Long, List<PromotionScopeRecordPO>> insertChildMpMap = new HashMap<>();
        List<Long> promotionIds = Collections3.extractToList(promLists, "id");
        //用于保存本次批量插入的channelCodeMap数据
        Map<Long, List<String>> channelCodeMap = new HashMap<>();

        Map<Long, List<Long>> storeIdMap = new HashMap<>();
        Map<Long, List<Long>> merchantIdMap = new HashMap<>();
        // buildParam fills all three maps for every promotion id. Promotions with no merchant rows
        // get empty lists rather than missing keys.
        buildParam(promotionIds, channelCodeMap, storeIdMap, merchantIdMap);
        for (PromotionPO promotion : promLists) {
            List<PromotionScopeRecordPO> childMpList = Lists.newArrayList();
            List<Long> merchantIds = merchantIdMap.get(promotion.getId());
            // A promotion with no merchant-type participants is skipped entirely, so it gets no
            // records, no mutex handling input and no SKU copy from this run.
            if (Collections3.isEmpty(merchantIds)) {
                continue;
            }
            insertScopeRecordMap.put(promotion.getId(), buildPromotionScopeRecord(merchantProductList, promotion, childMpList,merchantIds));
            if (Collections3.isNotEmpty(childMpList)) {
                insertChildMpMap.put(promotion.getId(), childMpList);
            }
        }
        // insertParam still receives the full promotion list, including skipped promotions, which
        // then get null from the record maps.
        insertParam(promLists, insertScopeRecordMap, insertChildMpMap, channelCodeMap, storeIdMap);
    }

    /**
     * Builds ordinary records as the return value and appends child records to the caller-supplied
     * childMpList. Both are deduplicated against existing records of the promotion that the DAO
     * returns as manually deleted or saved.
     */
    public List<PromotionScopeRecordPO> buildPromotionScopeRecord(List<MerchantProductListByPageOutDTO> merchantProductList, PromotionPO promotionPo,List<PromotionScopeRecordPO> childMpList,List<Long> merchantIds) {
        Long companyId = SystemContext.getCompanyId();
        List<SelectionProductRequestVO> saveProductVoList = Lists.newArrayList();
        List<MerchantProductListByPageOutDTO> childMpVoList = Lists.newArrayList();
        List<Long> virtualMpIds = Lists.newArrayList();
        for (MerchantProductListByPageOutDTO mp : merchantProductList) {
            //过滤非全场适用商家数据
            if (!merchantIds.contains(mp.getMerchantId())) {
                continue;
            }
            // 排除促销卖赠商品，因为促销卖赠商品不允许直接选择
            if (mp.getTypeOfProduct() != null && mp.getTypeOfProduct().equals(4)) {
                continue;
            }
            // The VO starts as a BeanMapper copy of the DTO, then id, code, name and flags are
            // overwritten explicitly. The VO id is the product's mpId.
            SelectionProductRequestVO productRequestVO = BeanMapper.map(mp, SelectionProductRequestVO.class);
            productRequestVO.setActivityId(promotionPo.getId());
            productRequestVO.setId(mp.getMpId());
            productRequestVO.setMpCode(mp.getCode());
            productRequestVO.setMpName(mp.getChineseName());
            productRequestVO.setIsAvailable(1);
            productRequestVO.setScopeType(1);

            Integer typeOfProduct = mp.getTypeOfProduct();
            // Type 2 products leave the normal path here and become child records built directly
            // as PromotionScopeRecordPO further down.
            if (Integer.valueOf(2).equals(typeOfProduct)) {
                //子品(款色)(SPU), 单独处理
                childMpVoList.add(mp);
                continue;
            }

            if (Integer.valueOf(3).equals(typeOfProduct)) {
                virtualMpIds.add(mp.getMpId());
            }
            // Because types 4 and 2 were already skipped, only 0 or 3 can reach the VO at this
            // point, and any other value becomes 0.
            if (typeOfProduct == null || !(typeOfProduct == 0 || typeOfProduct == 3 || typeOfProduct == 4)) {
                productRequestVO.setTypeOfProduct(0);
            } else {
                productRequestVO.setTypeOfProduct(typeOfProduct);
            }
            saveProductVoList.add(productRequestVO);
        }
        // If the filters left saveProductVoList empty, the returned list may be empty and the
        // existing-record lookup below is skipped.
        List<PromotionScopeRecordPO> promotionScopeRecordPoList = promotionActivityRemoteService.buildPromotionScopeRecordPo(saveProductVoList, virtualMpIds);
        List<PromotionScopeRecordPO> insertScopeRecords = new ArrayList<>();
        if (Collections3.isNotEmpty(promotionScopeRecordPoList)) {
            // 并且不是手动删除的商品
            List<PromotionScopeRecordPO> psrPos = promotionScopeRecordDAO.queryScopeRecordByManualDelAndSave(promotionPo.getId(),
                    companyId,
                    Collections3.extractToList(promotionScopeRecordPoList, "mpId"));
            insertScopeRecords = PromotionActivityRemoteService.repeatabilityCheck(promotionScopeRecordPoList, psrPos, promotionPo);
        }

        // Child records are built from the DTO by BeanMapper, then their own scope fields are set.
        // seriesParentId links each one to the parent product id that insertParam later checks.
        if (Collections3.isNotEmpty(childMpVoList)) {
            List<PromotionScopeRecordPO> childList = new ArrayList<>();
            for (MerchantProductListByPageOutDTO storeProduct : childMpVoList) {
                PromotionScopeRecordPO scopeRecordPo = BeanMapper.map(storeProduct, PromotionScopeRecordPO.class);
                // The id copied from the DTO is cleared so the database assigns a new key on
                // insert.
                scopeRecordPo.setId(null);
                scopeRecordPo.setSeriesParentId(storeProduct.getParentId());
                scopeRecordPo.setMpCode(storeProduct.getCode());
                scopeRecordPo.setMpName(storeProduct.getChineseName());
                scopeRecordPo.setPromotionId(promotionPo.getId());
                scopeRecordPo.setIsAvailable(1);
                scopeRecordPo.setSortIndex(0);
                scopeRecordPo.setIsMutex(0);
                scopeRecordPo.setScopeGroupId(1);
                scopeRecordPo.setScopeType(1);
                childList.add(scopeRecordPo);
            }
            if (Collections3.isNotEmpty(childList)) {
                // 并且不是手动删除的商品
                List<PromotionScopeRecordPO> existPsrPos = promotionScopeRecordDAO.queryScopeRecordByManualDelAndSave(promotionPo.getId(),
                        companyId,
                        Collections3.extractToList(childList, "mpId"));
                // Only child records that pass the repeatability check reach the caller's list, so
                // the caller sees nothing for this promotion when all children clash.
                childMpList.addAll(PromotionActivityRemoteService.repeatabilityCheck(childList, existPsrPos, promotionPo));
            }
        }
        return insertScopeRecords;
    }

    public void buildPromotionSku(PromotionPO promotionPo, List<PromotionScopeRecordPO> pos, Long companyId, List<String> channelCodes, List<Long> storeIds) {
        // SKU copying only runs for promotions with status 4; other statuses return before any
        // update.
        if (!Integer.valueOf(4).equals(promotionPo.getStatus())) {
            return;
        }
        // Returns early when there are no new records or no store participants, so a promotion
        // with only merchant-type participants never gets SKUs copied here.
        if (Collections3.isEmpty(pos) || Collections3.isEmpty(storeIds)) {
            return;
        }
        // The promotion row is written back with a fresh update time before the SKUs are copied.
        promotionPo.setUpdateTime(new Date());
        promotionDAO.updateByPrimaryKeySelective(promotionPo);
        PromotionContext promotionContext = new PromotionContext();
        promotionContext.setPromotion(promotionPo);
        promotionContext.setChannelCodes(channelCodes);
        promotionContext.setStoreMerchantIds(storeIds);
        // Only the mpIds of the newly added records are passed as the append list, so the SKU copy
        // covers just this batch.
        promotionContext.setAppendMpIds(Collections3.extractToList(pos, "mpId"));
        promotionSkuWriteManage.copyToSkuWhenEffectiveWithTx(promotionContext);
        // The SKU cache is cleared for the ids the context reports after copying, scoped to the
        // company.
        PromotionCache.removePromotionSkuCache(promotionContext.getMpIds(), companyId);

    }

    /*批量处理：生成插入channelCode,storeId,merchantId*/
    public void buildParam(List<Long> promotionIds, Map<Long, List<String>> channelCodeMap, Map<Long, List<Long>> storeIdMap, Map<Long, List<Long>> merchantIdMap) {
        // Loads theme config rows with refType 2 and type 13 for all promotions in one query;
        // their value field becomes the promotion's channel codes.
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2).andRefThemeIn(promotionIds).andTypeEqualTo(13);
        List<MktThemeConfigPO> mtcList = mktThemeConfigDAO.selectByExample(mktThemeConfigExample);
        // partitionByProperty groups rows by promotion id, so one query per table serves every
        // promotion in the loop.
        Map<Long, List<MktThemeConfigPO>> mktMap = Collections3.partitionByProperty(mtcList, "refTheme");
        PromotionMerchantPOExample merchantExample = new PromotionMerchantPOExample();
        merchantExample.createCriteria().andPromotionIdIn(promotionIds).andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<PromotionMerchantPO> merchantPoList = promotionMerchantDAO.selectByExample(merchantExample);
        Map<Long, List<PromotionMerchantPO>> merchantMap = Collections3.partitionByProperty(merchantPoList, "promotionId");
        // Each promotion id gets an entry in all three maps, so lookups by callers need no null
        // check on the map entry itself.
        for (Long promId : promotionIds) {
            List<MktThemeConfigPO> mktThemeConfigPoList = mktMap.get(promId);
            List<PromotionMerchantPO> merchantPos = merchantMap.get(promId);
            List<Long> merchantIds = Lists.newArrayList();
            List<Long> storeIds = Lists.newArrayList();
            // A participant row counts as a merchant or a store by its merchantType; a row of any
            // other type is ignored.
            if (merchantPos != null) {
                for (PromotionMerchantPO pm : merchantPos) {
                    if (BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(pm.getMerchantType())) {
                        merchantIds.add(pm.getMerchantId());
                    }
                    if (BackPromotionConstant.MERCHANT_TYPE_STORE.equals(pm.getMerchantType())) {
                        storeIds.add(pm.getMerchantId());
                    }
                }
            }
            storeIdMap.put(promId, storeIds);
            merchantIdMap.put(promId, merchantIds);
            // When a promotion has no theme config rows, mktThemeConfigPoList is null and the
            // result is whatever extractToList returns for null.
            channelCodeMap.put(promId, Collections3.extractToList(mktThemeConfigPoList, "value"));
        }

    }

    public void insertParam(List<PromotionPO> promLists, Map<Long, List<PromotionScopeRecordPO>> insertScopeRecordMap, Map<Long, List<PromotionScopeRecordPO>> insertChildMpMap, Map<Long, List<String>> channelCodeMap, Map<Long, List<Long>> storeIdMap) {
        // Handles the inserts in three stages: ordinary records per promotion, then child records
        // whose parent is a stored type 3 record, then mutex handling and SKU copy per promotion.
        List<Long> promotionIds = Collections3.extractToList(promLists, "id");
        Long companyId = SystemContext.getCompanyId();
        Map<Long, List<PromotionScopeRecordPO>> mutexScopeRecordMap = new HashMap<>();
        for (Long promId : promotionIds) {
            List<PromotionScopeRecordPO> scopeRecordPoList = insertScopeRecordMap.get(promId);
            if (Collections3.isNotEmpty(scopeRecordPoList)) {
                if (mutexScopeRecordMap.containsKey(promId)) {
                    mutexScopeRecordMap.get(promId).addAll(scopeRecordPoList);
                } else {
                    // The inserted list itself is stored, not a copy, so child records added later
                    // for the same promotion are appended to this list after its batch insert has
                    // run.
                    mutexScopeRecordMap.put(promId, scopeRecordPoList);
                }
                // One batch insert per promotion. Empty or missing lists are skipped, so
                // promotions that were skipped earlier cause no insert.
                promotionScopeRecordDAO.batchInsert(scopeRecordPoList);
            }
        }

        if (!Collections3.isEmpty(insertChildMpMap)) {
            List<PromotionScopeRecordPO> newInsertChildList = Lists.newArrayList();
            Set<Long> proIdSet = insertChildMpMap.keySet();
            for (Long id : proIdSet) {
                List<PromotionScopeRecordPO> childMp = insertChildMpMap.get(id);

                if (Collections3.isEmpty(childMp)) {
                    continue;
                }
                // The parents of child records are looked up among this promotion's stored records
                // with product type 3. This runs after the ordinary inserts above, so parents
                // inserted in this same run are found.
                List<Long> parentMpIds = Collections3.extractToList(childMp, "seriesParentId");
                PromotionScopeRecordPOExample psrExample = new PromotionScopeRecordPOExample();
                psrExample.createCriteria().andPromotionIdEqualTo(id)
                        .andCompanyIdEqualTo(companyId)
                        .andTypeOfProductEqualTo(3)
                        .andMpIdIn(parentMpIds);
                List<PromotionScopeRecordPO> psrPos = promotionScopeRecordDAO.selectByExample(psrExample);
                List<Long> virtualMpIds = Lists.newArrayList();
                if (Collections3.isNotEmpty(psrPos)) {
                    virtualMpIds = Collections3.extractToList(psrPos, "mpId");
                }

                for (PromotionScopeRecordPO childSrp : childMp) {
                    // A child whose parent is not a stored type 3 record of the promotion is
                    // dropped. For example, with parent 7 stored as type 3 and parent 8 not, only
                    // children of 7 are kept.
                    if (!virtualMpIds.contains(childSrp.getSeriesParentId())) {
                        continue;
                    }
                    if (mutexScopeRecordMap.containsKey(id)) {
                        mutexScopeRecordMap.get(id).add(childSrp);
                    } else {
                        List<PromotionScopeRecordPO> childList = new ArrayList<>();
                        childList.add(childSrp);
                        mutexScopeRecordMap.put(id, childList);
                    }
                    newInsertChildList.add(childSrp);
                }
            }
            // Child records of all promotions are inserted together in one batch, after every
            // promotion's parents have been checked.
            if (Collections3.isNotEmpty(newInsertChildList)) {
                promotionScopeRecordDAO.batchInsert(newInsertChildList);
            }
        }

        // Mutex handling and SKU copy run only when at least one record was written. They then
        // loop over every promotion, and a promotion without records receives null from the map.
        if (!Collections3.isEmpty(mutexScopeRecordMap)) {
            for (PromotionPO prom : promLists) {
                // Mutex handling runs before buildPromotionSku for each promotion, and both
                // receive the same combined list of ordinary and child records.
                promotionMutexManage.dealPromotionMutexWithTx(prom, mutexScopeRecordMap.get(prom.getId()));
                buildPromotionSku(prom, mutexScopeRecordMap.get(prom.getId()), companyId, channelCodeMap.get(prom.getId()), storeIdMap.get(prom.getId()));
            }
        }
    }


}
