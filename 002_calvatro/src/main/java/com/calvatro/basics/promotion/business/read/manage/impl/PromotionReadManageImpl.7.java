package com.calvatro.basics.promotion.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.QueryPromotionLimitInfoVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {

    @Resource
    private PromotionExtDAO promotionExtDAO;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDaoRead;

    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource
    private PromotionSkuDAO promotionSkuDaoRead;

    /**
     * Calls made through this field go through the Spring bean named promotionReadManage rather
     * than through this, so any proxy wrapped around the bean also applies to those calls.
     */
    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    @Resource(name = "promotionLimitReadManage")
    private PromotionLimitReadManage promotionLimitReadManage;

    private Logger logger = com.calvatro.common.utils.log.LogUtils.getLogger(getClass());

    @Override
    public List<PromotionSkuPOExt> getPromotionSkuWithCache(PromotionSkuInputDTO skuInputDTO, Integer type,
            Long companyId) {
        List<PromotionSkuPOExt> promotionSkuListNewResult = new ArrayList<PromotionSkuPOExt>();
        List<PromotionSkuPOExt> promotionSkuListResult = new ArrayList<PromotionSkuPOExt>();

        List<Long> mpIds = skuInputDTO.getMpIds();
        // The channel code is cleared on the caller's own DTO before the lookup, so the SKU query
        // below never filters by channel.
        skuInputDTO.setChannelCode(null);
        if (Collections3.isEmpty(mpIds)) {
            return promotionSkuListNewResult;
        }
        MultiCacheResult<Long, List> multiCacheResult;
        if (type == 2) {
            multiCacheResult = PromotionCache.readPromotionSkuCache(mpIds, companyId, type);
        } else {
            multiCacheResult = PromotionCache.readPromotionSku1Cache(mpIds, companyId, type);
        }

        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();

        for (List e : inCacheList) {
            promotionSkuListResult.addAll(e);
        }
        // Records read from the cache may hold mpIds outside the requested list. Any requested
        // mpId with no cached record carrying that mpId is re-queried, together with the misses
        // the cache reported.
        if (CollectionUtils.isNotEmpty(promotionSkuListResult)) {
            // 查询到的接口减去已存在的就是新需要添加进缓存的skuList
            List<Long> mpIdInCacheList = promotionSkuListResult.stream().map(PromotionSkuPOExt::getMpId)
                    .filter(x -> x != null).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(mpIdInCacheList)) {
                List<Long> mpIdList = mpIds.stream().filter(e -> !mpIdInCacheList.contains(e))
                        .collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(mpIdList)) {
                    notInCacheLst.addAll(mpIdList);
                }
            } else {
                // Every cached record lacked an mpId, so all requested mpIds are queried again.
                notInCacheLst.addAll(mpIds);
            }
        }

        List<PromotionSkuPOExt> promotionSkuListAll = null;
        if (Collections3.isNotEmpty(notInCacheLst)) {
            // From here the caller's DTO holds only the mpIds still to be loaded, plus the fixed
            // deleted and available flags.
            skuInputDTO.setMpIds(notInCacheLst);
            skuInputDTO.setIsDeleted(0);
            skuInputDTO.setIsAvailable(1);
            if (CollectionUtils.isNotEmpty(skuInputDTO.getProductStoreList())) {
                // The store list is narrowed to the same mpIds, so the DAO sees a consistent set
                // of products and stores.
                skuInputDTO.setProductStoreList(skuInputDTO.getProductStoreList().stream().filter(a -> notInCacheLst.contains(a.getMpId())).collect(Collectors.toList()));
            }

            promotionSkuListAll = promotionSkuDaoRead.getPromotionSkus(skuInputDTO);
            // The post-processed list is what gets cached and returned, not the raw DAO rows.
            promotionSkuListAll = this.getConductPromotion(skuInputDTO, promotionSkuListAll);

            Map<Long, List<PromotionSkuPOExt>> skuMap = Collections3.partitionByProperty(promotionSkuListAll,
                    "mpId");
            if (type == 2) {
                // One cache entry is written per mpId, including mpIds that found no SKU rows, so
                // the next read does not reach the database for them.
                for (Long mpId : notInCacheLst) {
                    if (skuMap != null && Collections3.isNotEmpty(skuMap.get(mpId))) {
                        List<PromotionSkuPOExt> skus = skuMap.get(mpId);
                        PromotionCache.setPromotionSkuCache(mpId, companyId, type, skus);
                    } else {
                        // 如果此sku无促销信息的话在缓存中插入一个id为-1的促销记录，标志这个sku当前没有促销活动
                        List<PromotionSkuPOExt> skuExample = new ArrayList<PromotionSkuPOExt>();
                        PromotionSkuPOExt sku = new PromotionSkuPOExt();
                        sku.setId(-1L);
                        skuExample.add(sku);
                        PromotionCache.setPromotionSkuCache(mpId, companyId, type, skuExample);
                    }
                }
            } else {
                for (Long mpId : notInCacheLst) {
                    if (skuMap != null && Collections3.isNotEmpty(skuMap.get(mpId))) {
                        List<PromotionSkuPOExt> skus = skuMap.get(mpId);
                        PromotionCache.setPromotionSku1Cache(mpId, companyId, type, skus);
                    } else {
                        // 如果此sku无促销信息的话在缓存中插入一个id为-1的促销记录，标志这个sku当前没有促销活动
                        List<PromotionSkuPOExt> skuExample = new ArrayList<PromotionSkuPOExt>();
                        PromotionSkuPOExt sku = new PromotionSkuPOExt();
                        sku.setId(-1L);
                        skuExample.add(sku);
                        PromotionCache.setPromotionSku1Cache(mpId, companyId, type, skuExample);
                    }
                }
            }
        }

        boolean crowdFundingFlag = skuInputDTO.isCrowdFundingFlag();// 查询来源是否为众筹,众筹查询出来的只需要众筹的类型,其他的查询需要去除众筹的促销类型
        if (Collections3.isNotEmpty(promotionSkuListAll)) {
            promotionSkuListResult.addAll(promotionSkuListAll);
        }
        if (Collections3.isNotEmpty(promotionSkuListResult)) {
            for (PromotionSkuPOExt promotionSkuVO : promotionSkuListResult) {
                // Skips the -1 "no promotion" placeholder written above.
                if (Long.valueOf(-1L).equals(promotionSkuVO.getId())) {
                    continue;
                }
                // Promotion type 1031 is crowdfunding. A crowdfunding query keeps only 1031 rows,
                // and any other query drops them.
                if ((crowdFundingFlag && !Integer.valueOf(1031).equals(promotionSkuVO.getFrontPromotionType()))
                        || (!crowdFundingFlag && Integer.valueOf(1031).equals(promotionSkuVO.getFrontPromotionType()))) {
                    continue;
                }
                // The time is taken per record, so a long list may be checked against slightly
                // different instants.
                Date now = new Date();
                Date startTime = promotionSkuVO.getStartTime();
                Date endTime = promotionSkuVO.getEndTime();
                // 该类型在此缓存类型下只校验结束时间
                if (Integer.valueOf(1012).equals(promotionSkuVO.getFrontPromotionType())
                        && PromotionDict.PROMOTION_SKU_CACHE_TYPE_9.equals(type)) {
                    if (now.after(endTime)) {
                        continue;
                    }
                    promotionSkuListNewResult.add(promotionSkuVO);
                    continue;
                }
                // The window is inclusive at both ends, because only strictly before the start or
                // strictly after the end is rejected.
                if (now.before(startTime) || now.after(endTime)) {
                    continue;
                }
                promotionSkuListNewResult.add(promotionSkuVO);
            }
        }
        return promotionSkuListNewResult;
    }

    @Override
    public List<SinglePromotionRuleVO> getPromotionSingleRuleWithCache(final List<String> promMpIds, Integer type,
                                                                       final Long companyId, final String channelCode) {
        MultiCacheResult<String, SinglePromotionRuleVO> multiCacheResult = PromotionCache
                .readPromotionMpSingleRuleCache(promMpIds, companyId);
        List<SinglePromotionRuleVO> inCacheList = multiCacheResult.getInCacheList();
        List<String> notInCacheLst = multiCacheResult.getNotInCacheList();
        if (Collections3.isEmpty(notInCacheLst)) {
            return inCacheList;
        }

        List<SinglePromotionRuleVO> promotionSingleRuleListResult = new ArrayList<SinglePromotionRuleVO>();
        promotionSingleRuleListResult.addAll(inCacheList);
        List<Long> mpIds = new ArrayList<Long>();
        List<Long> promotionIds = new ArrayList<Long>();
        for (String promMpId : notInCacheLst) {
            // Keys have the form "promotionId_mpId", for example "10_55". Keys that do not split
            // into exactly two parts are skipped. Non-numeric parts throw NumberFormatException.
            String[] promMpIdVar = promMpId.split("_");
            if (promMpIdVar == null || promMpIdVar.length != 2) {
                continue;
            }
            Long promotionId = Long.parseLong(promMpIdVar[0]);
            Long mpId = Long.parseLong(promMpIdVar[1]);
            if (!promotionIds.contains(promotionId)) {
                promotionIds.add(promotionId);
            }
            if (!mpIds.contains(mpId)) {
                mpIds.add(mpId);
            }
        }

        // 如果【促销ids】或者【skuids】其中一个为null就不需要继续处理了
        if (Collections3.isEmpty(promotionIds) || Collections3.isEmpty(mpIds)) {
            return promotionSingleRuleListResult;
        }

        // 加载数据库
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("agentLevelId", type);
        params.put("companyId", companyId);
        // The query matches every promotionId against every mpId, so it can return pairs that were
        // never asked for, such as 10_56 when only 10_55 and 11_56 were requested.
        params.put("promotionIds", promotionIds);
        params.put("mpIds", mpIds);
        final List<SinglePromotionRuleVO> singleRules = promotionExtDAO.getSinglePromotionAndRule(params);
        if (Collections3.isEmpty(singleRules)) {
            return promotionSingleRuleListResult;
        }
        for (SinglePromotionRuleVO vo : singleRules) {
            String key = vo.getPromotionId() + "_" + vo.getMpId();
            // Only pairs that were requested are returned. The extra rows from the cross query are
            // still cached below.
            if (promMpIds.contains(key)) {
                promotionSingleRuleListResult.add(vo);
            }
        }
        // Cache writes run on a shared pool. This method returns before they finish, so a repeat
        // call right away may still miss the cache.
        ThreadPoolManageUtils.getCommonPromotionThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (SinglePromotionRuleVO vo : singleRules) {
                    String key = vo.getPromotionId() + "_" + vo.getMpId();
                    PromotionCache.setPromotionMpSingleRuleCache(key, vo, companyId);
                }
            }
        });
        return promotionSingleRuleListResult;
    }

    @Override
    public List<Long> getMpChildIdToVirMpIdByPromotionScopeRecord(List<Long> promotionIds, List<Long> mpIds) {
        // Builds every promotionId_mpId pair. For example, 3 promotions and 4 mps give 12 keys.
        List<String> promotionIdPlusMpIds = Lists.newArrayList();
        for (Long promotionId : promotionIds) {
            for (Long mpId : mpIds) {
                promotionIdPlusMpIds.add((promotionId + "_" + mpId));
            }
        }
        List<PromotionScopeRecordPO> promotionScopeRecordList = promotionReadManage
                .getPromotionScopeRecordByPromotionIdWithCache(promotionIdPlusMpIds);
        Set<Long> mpIdList = new HashSet<>();
        if (Collections3.isNotEmpty(promotionScopeRecordList)) {
            for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordList) {
                // A record with typeOfProduct 2 and a series parent maps to the parent id in place
                // of its own mpId. The set removes duplicates, so the order of the returned list
                // is not fixed.
                if (null != promotionScopeRecord.getSeriesParentId() && promotionScopeRecord.getTypeOfProduct() == 2) {
                    mpIdList.add(promotionScopeRecord.getSeriesParentId());
                } else {
                    mpIdList.add(promotionScopeRecord.getMpId());
                }
            }
        }
        return new ArrayList(mpIdList);
    }

    @Override
    public Map<String, Long> getAvailableMpIdByPromotionScopeRecord(List<Long> promotionIds, List<Long> mpIds) {
        List<String> promotionIdPlusMpIds = Lists.newArrayList();
        for (Long promotionId : promotionIds) {
            for (Long mpId : mpIds) {
                promotionIdPlusMpIds.add((promotionId + "_" + mpId));
            }
        }
        List<PromotionScopeRecordPO> promotionScopeRecordList = promotionReadManage
                .getPromotionScopeRecordByPromotionIdWithCache(promotionIdPlusMpIds);
        Map<String, Long> mpIdMap = new HashMap<>();
        if (Collections3.isNotEmpty(promotionScopeRecordList)) {
            for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordList) {
                if (null != promotionScopeRecord.getSeriesParentId() && promotionScopeRecord.getTypeOfProduct() == 2) {
                    // Keyed by the record's own promotionId_mpId, and the value is the id to look
                    // up limits with: the series parent for type 2 records, otherwise the mpId
                    // itself.
                    mpIdMap.put(promotionScopeRecord.getPromotionId() + "_" + promotionScopeRecord.getMpId(), promotionScopeRecord.getSeriesParentId());
                } else {
                    mpIdMap.put(promotionScopeRecord.getPromotionId() + "_" + promotionScopeRecord.getMpId(), promotionScopeRecord.getMpId());
                }
            }
        }
        return mpIdMap;
    }

    @Override
    public List<PromotionLimitOutputDTO> queryPromotionLimitInfo(QueryPromotionLimitInfoVO queryPromotionLimitInfoVO) {
        logger.info("查询限量入参" + JSON.toJSONString(queryPromotionLimitInfoVO));
        List<Long> promotionIds = queryPromotionLimitInfoVO.getPromotionIds();
        if (Collections3.isEmpty(promotionIds)) {
            logger.error("查询促销限量接口，没有传入促销id集合");
            // An empty promotion id list is a business error, not an empty result.
            throw OdyExceptionFactory.businessException("050040");
        }
        List<PromotionLimitOutputDTO> result = Lists.newArrayList();
        List<Long> storeMpIds = Lists.newArrayList();
        if (Collections3.isNotEmpty(queryPromotionLimitInfoVO.getMpIds())) {
            storeMpIds.addAll(queryPromotionLimitInfoVO.getMpIds());
        }
        // The single mpId is added to the list, so it may appear twice. A duplicate id gets one
        // fallback entry per occurrence below.
        if (null != queryPromotionLimitInfoVO.getMpId()) {
            storeMpIds.add(queryPromotionLimitInfoVO.getMpId());
        }
        if (Collections3.isEmpty(storeMpIds)) {
            return result;
        }
        String channelCode = queryPromotionLimitInfoVO.getChannelCode();
        List<MerchantProductListByPageOutDTO> productList = productInfoRemoteService.queryProductBaseList(storeMpIds,
                null);
        if (Collections3.isEmpty(productList)) {
            return result;
        }
        // Only products the product service knows about are matched against limits. Unknown ids
        // fall through to the fallback loop.
        List<Long> mmpIds = Collections3.extractToListWithoutDuplication(productList, "mpId");
        List<Long> limitMpIdList = getMpChildIdToVirMpIdByPromotionScopeRecord(promotionIds, mmpIds);
        List<PromotionMpLimitVO> mps = buildMpLimitVO(productList, promotionIds);
        // Limits are looked up by the ids after series parents are resolved, not by the requested
        // mpIds.
        List<PromotionLimitExtPO> limitExtPoList = promotionLimitReadManage.queryPromotionLimitList(promotionIds, limitMpIdList,
                queryPromotionLimitInfoVO.getUserId(), null, 3, channelCode, mps, null);
        Map<Object, Object> productStockMap = new HashMap<>();
        if (Boolean.TRUE.equals(queryPromotionLimitInfoVO.isCheckRealStock())) {
            productStockMap = getRealStockNum(storeMpIds, queryPromotionLimitInfoVO);
        }
        Map<String, PromotionLimitExtPO> mapPromotionLimitList = new HashMap<String, PromotionLimitExtPO>();
        for (PromotionLimitExtPO promotionLimit : limitExtPoList) {
            // Key is promotionId_mpId_storeMerchantId, for example "10_55_7". It must be built the
            // same way as the lookup key below.
            mapPromotionLimitList.put(promotionLimit.getPromotionId() + "_" + promotionLimit.getMpId() + "_" + promotionLimit.getStoreMerchantId(),
                    promotionLimit);
        }
        List<Long> mapIdList = new ArrayList<>();
        Map<String, Long> availableMpIdMap = getAvailableMpIdByPromotionScopeRecord(promotionIds, mmpIds);
        for (Long promotionId : promotionIds) {
            for (Long mpId : mmpIds) {
                // Null when the pair has no scope record. The lookup key then contains "null" and
                // finds no limit.
                Long availableMpId = availableMpIdMap.get(promotionId + "_" + mpId);
                for (PromotionMpLimitVO mpLimitVO : mps) {
                    if (mpLimitVO.getMmpId().equals(mpId) && mpLimitVO.getPromotionId().equals(promotionId)) {
                        // The limit is found through the resolved id and the store, but the result
                        // is reported under the VO's own mpId.
                        PromotionLimitExtPO promotionLimit = mapPromotionLimitList.get(promotionId + "_" + availableMpId + "_" + mpLimitVO.getStoreId());
                        if (null != promotionLimit) {
                            result.add(getPromotionLimit(queryPromotionLimitInfoVO.getIsCheckRealStock(), productStockMap, promotionLimit, mpLimitVO.getMpId()));
                            mapIdList.add(mpLimitVO.getMpId());
                        }
                    }
                }
            }
        }
        // Every requested mpId without a matched limit still gets an entry. It carries only stock,
        // or a null saleable count.
        for (Long mpId : storeMpIds) {
            if (!mapIdList.contains(mpId)) {
                PromotionLimitOutputDTO promotionLimitOutput = new PromotionLimitOutputDTO();
                promotionLimitOutput.setMpId(mpId);
                if (Boolean.TRUE.equals(queryPromotionLimitInfoVO.getIsCheckRealStock())) {
                    dealRealStock(productStockMap, promotionLimitOutput);
                } else {
                    promotionLimitOutput.setCanSaleNum(null);
                }
                result.add(promotionLimitOutput);
            }
        }
        logger.info("查询限量出参" + JSON.toJSONString(result));
        return result;
    }

    @Override
    public List<PromotionScopeRecordPO> getPromotionScopeRecordByPromotionIdsWithCache(List<Long> promotionIds,
            Long companyId, Long merchantId) {
        List<PromotionScopeRecordPO> promotionScopeRecordListResult = new ArrayList<PromotionScopeRecordPO>();

        MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionScopeRecordCache(promotionIds,
                merchantId, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();

        for (List e : inCacheList) {
            promotionScopeRecordListResult.addAll(e);
        }

        if (Collections3.isEmpty(notInCacheLst)) {
            return promotionScopeRecordListResult;
        }

        PromotionScopeRecordPOExample promotionScopeRecordPoExample = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria c = promotionScopeRecordPoExample.createCriteria();
        // Only scope type 1 records that are not deleted for this company are read. A merchant
        // filter is added only when merchantId is given.
        c.andPromotionIdIn(notInCacheLst).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0).andScopeTypeEqualTo(1);
        if (merchantId != null) {
            c.andMerchantIdEqualTo(merchantId);
        }

        List<PromotionScopeRecordPO> promotionScopeRecords = null;
        promotionScopeRecords = promotionScopeRecordDaoRead.selectByExample(promotionScopeRecordPoExample);

        if (Collections3.isNotEmpty(promotionScopeRecords)) {
            Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordMap = Collections3
                    .partitionByProperty(promotionScopeRecords, "promotionId");

            // Every missed promotion id is cached, even one with no rows, in which case a null
            // list is stored. If the query returns nothing at all, nothing is cached and the next
            // call queries again.
            for (Long promotionId : notInCacheLst) {
                PromotionCache.setPromotionScopeRecordCache(promotionId, merchantId, companyId,
                        promotionScopeRecordMap.get(promotionId));
            }
            // The query rows are appended after the cached ones, so the list is not ordered by
            // promotion.
            promotionScopeRecordListResult.addAll(promotionScopeRecords);
        }
        return promotionScopeRecordListResult;
    }

    @Override
    public List<PromotionScopeRecordPO> getPromotionScopeRecordByPromotionIdWithCache(
            List<String> promotionIdPlusMpidList) {
        List<PromotionScopeRecordPO> promotionScopeRecordListResult = new ArrayList<PromotionScopeRecordPO>();

        MultiCacheResult<String, PromotionScopeRecordPO> multiCacheResult = PromotionCache
                .readPromotionScopeRecordCache(promotionIdPlusMpidList);
        List<PromotionScopeRecordPO> inCacheList = multiCacheResult.getInCacheList();
        List<String> notInCacheLst = multiCacheResult.getNotInCacheList();
        for (PromotionScopeRecordPO e : inCacheList) {
            promotionScopeRecordListResult.add(e);
        }
        List<Long> promotionList = Lists.newArrayList();
        List<Long> mpIdList = Lists.newArrayList();
        if (Collections3.isEmpty(notInCacheLst)) {
            return promotionScopeRecordListResult;
        }
        for (String promotionIdPlusMpid : notInCacheLst) {
            // Every key must hold "promotionId_mpId". A key without an underscore throws
            // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            String pm[] = promotionIdPlusMpid.split("_");
            promotionList.add(new Long(pm[0]));
            mpIdList.add(new Long(pm[1]));
        }
        PromotionScopeRecordPOExample promotionScopeRecordPoExample = new PromotionScopeRecordPOExample();
        // The IN lists form a cross product, so records for pairs that were not requested can come
        // back.
        promotionScopeRecordPoExample.createCriteria().andMpIdIn(mpIdList).andPromotionIdIn(promotionList)
                .andIsDeletedEqualTo(0);
        List<PromotionScopeRecordPO> promotionScopeRecords = promotionScopeRecordDaoRead
                .selectByExample(promotionScopeRecordPoExample);

        if (Collections3.isNotEmpty(promotionScopeRecords)) {
            for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecords) {
                // Each record is cached and returned, including pairs outside the requested keys.
                // Requested pairs with no record are not cached.
                PromotionCache.setPromotionScopeRecordCache(promotionScopeRecord);
                promotionScopeRecordListResult.add(promotionScopeRecord);
            }
        }
        return promotionScopeRecordListResult;
    }

}
