/*
 * Builds paged lists of promotion products and counts promotion SKUs, with a cache in front of the
 * database. The paged query reads each promotion's scope records from the cache, keeping
 * medical-type-1 records in a second cache that is merged in only when the promotion config flag
 * is 1. Promotions missing from the cache are loaded by joining SKU rows to available scope
 * records, and the results are written back to both caches. The merged records are then checked
 * against remote product base info and channel prices, sorted, paged, grouped by promotion id and
 * turned into view objects. Only the cache and the injected services are shared between calls.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.business.read.manage.OscManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionSkuReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PromotionScopeRecordPOExt;
import com.calvatro.basics.promotion.model.vo.SecondKillInputVO;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring bean named promotionSkuReadManage; it has no mutable fields, so each call depends only on
 * its arguments, the cache and the injected services.
 */
@Service("promotionSkuReadManage")
public class PromotionSkuReadManageImpl implements PromotionSkuReadManage {

    /**
     * Read DAO for promotion SKU rows, used both to count and to select rows by promotion,
     * channel, store and product type.
     */
    @Resource
    private PromotionSkuDAO promotionSkuDaoRead;

    /**
     * Remote source of product base info; an item without base info is dropped from the listing.
     */
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    /**
     * Supplies the default picture URL used when neither the scope record nor the product has a
     * picture.
     */
    @Resource
    private OscManage oscManage;

    /**
     * Read DAO for scope records, which carry the promotion price, sort index, category and
     * picture shown for each product.
     */
    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDaoRead;

    /**
     * Supplies the channel sale price with tax that is shown as the original price.
     */
    @Autowired
    private PriceRemoteService priceRemoteService;
    /**
     * Its config flag decides whether medical-type-1 records are returned; a value of 1 enables
     * them.
     */
    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    /**
     * Checks whether each item can be sold in the requested area code.
     */
    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    private Logger logger = LogUtils.getLogger(this.getClass());

    @Override
    public Integer getSeckillCountByPromotionIds(List<Long> promotionIds, List<Long> storeIdList,String channelCode) {
        // A cached value counts only if it is positive; a null or zero cache entry falls through
        // to the database query.
        Integer countInCache = PromotionCache.readPromotionProductCountCache(promotionIds,channelCode);
        if(countInCache != null && countInCache > 0) {
            return countInCache;
        }
        PromotionSkuPOExample example = new PromotionSkuPOExample();
        PromotionSkuPOExample.Criteria c = example.createCriteria();

        // A null or empty store list leaves the store filter off, so SKUs of every store are
        // counted.
        if(CollectionUtils.isNotEmpty(storeIdList)){
            c.andStoreMerchantIdIn(storeIdList);
        }

        c.andPromotionIdIn(promotionIds);
        // channelCode is matched as one exact value here, whereas getNoCacheResultAndSetCache
        // splits it on commas and matches any of the parts.
        c.andChannelCodeEqualTo(channelCode);

        // Only rows whose typeOfProduct is 3 or 0 are counted, the same filter the SKU and scope
        // queries in getNoCacheResultAndSetCache apply.
        c.andTypeOfProductIn(Arrays.asList(3, 0));

        int count = promotionSkuDaoRead.countByExample(example);

        // A zero count is returned without being cached, and the positive-only check above would
        // ignore a cached zero anyway, so an empty result queries the database on every call.
        if(count == 0) {
            return 0;
        }

        PromotionCache.setPromotionProductCountCache(promotionIds,channelCode,count);

        return count;
    }

    /**
     * Every early return yields a PageResult with neither total nor list set, except a page past
     * the end, which still carries the total. pageNo and pageSize must be non-null and pageNo must
     * be at least 1, because they are unboxed into the offset arithmetic.
     */
    @Override
    public PageResult getPromotionMpByPromotionIds(SecondKillInputVO inputVo, Long storeId, String channelCode) {
        List<Long> promotionIds = inputVo.getPromotionIds();
        Integer pageSize = inputVo.getItemsPerPage();
        Integer pageNo = inputVo.getCurrentPage();
        Integer sortType = inputVo.getSortType();
        Long areaCode = inputVo.getAreaCode();
        Integer killType = inputVo.getKillType();
        // Only the store kill type is filtered and cached per store; other kill types share one key.
        if (!PromotionDict.KILL_TYPE_STORE.equals(killType)) {
            storeId = null;
        }

        List<PromotionScopeRecordPOExt> newRecords = new LinkedList<>();
        PageResult pageResult = new PageResult();
        List<Long > notInCacheLst = null;
        List<List> inCacheList = null;
        // With no promotion ids, the method returns before touching the cache, the config or any
        // remote service.
        if(CollectionUtils.isEmpty(promotionIds)) {
            return pageResult;
        }

        // 查询全球加码配置
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        MultiCacheResult<Long, List> multiCacheResult = null;
        MultiCacheResult<Long, List> multiCacheResultMedical = null;

        // Splits the requested promotions into record lists already cached under this channel and
        // store key, plus the ids whose cache entry is missing.
        multiCacheResult = PromotionCache.readPromotionMpCache(promotionIds, channelCode, storeId);
        inCacheList = multiCacheResult.getInCacheList();
        notInCacheLst = multiCacheResult.getNotInCacheList();
        // 是否展示 处方药
        if (viewResponse != null && viewResponse.getFlag() != null && viewResponse.getFlag() == 1){
            //查询处方药
            multiCacheResultMedical = PromotionCache.readPromotionMpCacheMedical(promotionIds, channelCode, storeId);
            // These addAll calls modify the lists held by the first cache result, so those lists
            // must be mutable. An id missing from both caches is listed twice, which the IN query
            // in getNoCacheResultAndSetCache tolerates.
            inCacheList.addAll(multiCacheResultMedical.getInCacheList());
            notInCacheLst.addAll(multiCacheResultMedical.getNotInCacheList());
        }

        // Each cached entry is a raw List of scope records; all of them are flattened into
        // newRecords before the database results are added.
        for (List e : inCacheList) {
            newRecords.addAll(e);
        }

        // Loads the promotions that were not found in the cache and writes them back. The returned
        // list already leaves out medical-type-1 records unless the config flag is 1.
        List<PromotionScopeRecordPOExt> noCacheList = getNoCacheResultAndSetCache(storeId,channelCode,promotionIds,sortType,killType,notInCacheLst,viewResponse);

        List<Long> itemIds = newRecords.stream().map(PromotionScopeRecordPOExt::getItemId).collect(Collectors.toList());

        if (Collections3.isNotEmpty(noCacheList)){
            if (itemIds == null){
                itemIds = Lists.newArrayList();
            }
            // Ids from cache and database are concatenated without deduplication, so the remote
            // calls below may receive the same item id more than once.
            List<Long> noCacheitemIds = noCacheList.stream().map(PromotionScopeRecordPOExt ::getItemId).collect(Collectors.toList());
            logger.info(" ============> noCacheitemIds ---------------- " + JsonUtils.objectToJsonString(noCacheitemIds));
            if (Collections3.isNotEmpty(noCacheitemIds)){
                itemIds.addAll(noCacheitemIds);
            }
        }
        if (Collections3.isEmpty(itemIds)){
            return pageResult;
        }
        // 校验销售区域
        Map<Long, Boolean> resultMap = null;
        // The sale-area check runs only when an area code is given. Otherwise resultMap stays null
        // and canAreaSold is never set on the view objects.
        if (null != areaCode && Collections3.isNotEmpty(itemIds)) {
            resultMap = merchantProductRemoteService.checkMerchantProductSaleArea(itemIds, areaCode);
        }
        Map<Long, MerchantProductListByPageOutDTO> productBaseDtoMap = queryProductBaseMap(itemIds);
        // If no item has base info, the page is empty. A single missing item is dropped later
        // instead.
        if (MapUtils.isEmpty(productBaseDtoMap)){
            return pageResult;
        }
        Map<Long, MerchantProductPriceChannelVO> mpPriceMap = queryMpPriceMap(itemIds,channelCode);
        // Only a completely empty price map ends the query. An item that lacks a price just keeps
        // a null original price in buildMpResult.
        if (MapUtils.isEmpty(mpPriceMap)) {
            return pageResult;
        }


        if(Collections3.isNotEmpty(noCacheList)){
            // The TreeSet keyed on itemId keeps the first record for each item in encounter order
            // and yields them sorted by itemId. An item that appears in two uncached promotions is
            // therefore kept only once.
            List<PromotionScopeRecordPOExt> collect = noCacheList.stream().collect(Collectors.collectingAndThen(
                    Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PromotionScopeRecordPOExt::getItemId))), ArrayList::new));
            // Only database records are checked for base info here. Cached records are skipped in
            // buildMpResult after paging, but they are still counted in the total.
            for (PromotionScopeRecordPOExt scopeSku : collect) {
                Long itemId = scopeSku.getItemId();
                MerchantProductListByPageOutDTO productInfoDTO = productBaseDtoMap.get(itemId);
                if (null == productInfoDTO) {
                    continue;
                }
                newRecords.add(scopeSku);
            }
        }
        if(Collections3.isEmpty(newRecords)) {
            return pageResult;
        }

        //根据排序条件进行排序
        sortNewRecordsBySortType(newRecords,sortType);
        // The total counts all merged records before paging, so it can exceed the number of items
        // the pages actually return.
        pageResult.setTotal(newRecords.size());

        // Pages are 1-based. For example, with 25 records and a pageSize of 10, page 2 covers
        // indexes 10 to 20, page 3 covers 20 to 30 clamped to 25, and page 4 starts at 30 and
        // returns only the total.
        int start = (pageNo - 1)*pageSize;
        int end = pageNo*pageSize;
        if(start >= newRecords.size()) {
            return pageResult;
        }
        if(end >= newRecords.size()) {
            end = newRecords.size();
        }

        // subList returns a view over the LinkedList, and that view is what gets grouped below.
        newRecords = newRecords.subList(start,end);

        if(Collections3.isEmpty(newRecords)) {
            return pageResult;
        }
        // Groups the page's records by their promotionId property, so buildMpResult can stamp each
        // view object with its promotion.
        Map<Long, List<PromotionScopeRecordPOExt>> promotionScopeRecordMap = Collections3.partitionByProperty(newRecords
                , "promotionId");

        //组装VO对象
        List<MerchantProductVO> merchantProductList = buildMpResult(resultMap, productBaseDtoMap, mpPriceMap,promotionScopeRecordMap);
        pageResult.setListObj(merchantProductList);

        return pageResult;
    }

    /**
     * 获取没有进缓存的结果，并且缓存
     */
    private List<PromotionScopeRecordPOExt> getNoCacheResultAndSetCache(Long storeId, String channelCode, List<Long> promotionIds, Integer sortType, Integer killType, List<Long> notInCacheLst, PromotionConfViewResponse viewResponse) {
        // Stays empty when every promotion was cached or when the SKU or scope query finds
        // nothing; in those cases nothing is written to the cache either.
        List<PromotionScopeRecordPOExt> noCacheList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(notInCacheLst)) {
            List<PromotionSkuPO> noCachePromotionSkus = null;
            Map<Long , List<PromotionSkuPO>> promIdSkus = null;
            PromotionSkuPOExample example = new PromotionSkuPOExample();
            PromotionSkuPOExample.Criteria c = example.createCriteria();
            // The store filter applies only to the store kill type. Otherwise SKUs of every store
            // are loaded, and the caller passes no storeId, so they are cached under the shared key.
            if(storeId != null && PromotionDict.KILL_TYPE_STORE.equals(killType)) {
                c.andStoreMerchantIdEqualTo(storeId);
            }

            c.andPromotionIdIn(notInCacheLst);
            // A comma-separated channelCode matches rows in any of the listed channels; a null
            // channelCode throws here.
            List<String> channelCodes = Arrays.asList(channelCode.split(","));
            c.andChannelCodeIn(channelCodes);

            c.andTypeOfProductIn(Arrays.asList(3, 0));

            noCachePromotionSkus = promotionSkuDaoRead.selectByExample(example);

            if(CollectionUtils.isNotEmpty(noCachePromotionSkus)) {
                // The distinct mmpId values of the loaded SKUs are the keys used to match scope
                // records by their mpId.
                List<Long> mmpIds = Collections3.extractToListWithoutDuplication(noCachePromotionSkus,"mmpId");

                /**
                 * 根据活动查询范围
                 */
                PromotionScopeRecordPOExample psExample = new PromotionScopeRecordPOExample();
                PromotionScopeRecordPOExample.Criteria psCriteria = psExample.createCriteria();
                // This filter uses every requested promotion id, not only the uncached ones. The
                // promotion match in the loop below discards records of promotions that were
                // already cached.
                psCriteria.andPromotionIdIn(promotionIds).andMpIdIn(mmpIds);
                psCriteria.andIsAvailableEqualTo(1);
                psCriteria.andTypeOfProductIn(Arrays.asList(3, 0));
                List<PromotionScopeRecordPO> nocachePromotionScopeRrdList = promotionScopeRecordDaoRead.selectByExample(psExample);
                if(Collections3.isNotEmpty(nocachePromotionScopeRrdList)) {
                    // Only promotions with at least one SKU row become map keys, so a promotion
                    // without SKUs is never cached and is queried again on the next call.
                    promIdSkus = Collections3.partitionByProperty(noCachePromotionSkus,"promotionId");
                    /**
                     * 过滤掉不在活动范围内的商品，并按活动写入缓存
                     */
                    for(Map.Entry<Long,List<PromotionSkuPO>> entry : promIdSkus.entrySet()) {
                        List<PromotionScopeRecordPOExt> scopeCacheList = new ArrayList<>();
                        List<PromotionScopeRecordPOExt> scopeCacheListMedial = new ArrayList<>();
                        // Every scope record is compared with every SKU of the promotion. A scope
                        // record whose mpId matches several SKUs, such as the same product in
                        // several stores, produces one copy per SKU, each carrying that SKU's item
                        // and store.
                        for(PromotionScopeRecordPO scopeRecord : nocachePromotionScopeRrdList) {
                            for(PromotionSkuPO sku : entry.getValue()) {
                                if(sku.getPromotionId().equals(scopeRecord.getPromotionId()) && sku.getMmpId().equals(scopeRecord.getMpId())) {
                                    PromotionScopeRecordPOExt scopeRecordPoExt =
                                            (PromotionScopeRecordPOExt)BeanMapper.map(scopeRecord, PromotionScopeRecordPOExt.class);
                                    scopeRecordPoExt.setItemId(sku.getMpId());
                                    scopeRecordPoExt.setStoreId(sku.getStoreMerchantId());
                                    // 处方药单独缓存，仅在配置开启时返回
                                    if(null != sku.getMedicalType()){
                                        // A medical-type-1 record always goes into the medical
                                        // cache list but is returned only when the config flag is
                                        // 1. Records of any other or null medical type go into the
                                        // regular cache and are always returned.
                                        if(sku.getMedicalType() == MedicalTypeEnum.MEDICAL_TYPE_1.getType()){
                                            scopeCacheListMedial.add(scopeRecordPoExt);
                                            if (viewResponse != null && viewResponse.getFlag() != null && viewResponse.getFlag() == 1) {
                                                noCacheList.add(scopeRecordPoExt);
                                            }
                                        }else{
                                            scopeCacheList.add(scopeRecordPoExt);
                                            noCacheList.add(scopeRecordPoExt);
                                        }
                                    }else {
                                        scopeCacheList.add(scopeRecordPoExt);
                                        noCacheList.add(scopeRecordPoExt);
                                    }
                                }
                            }
                        }
                        // Each cache list is deduplicated by itemId before it is stored. The
                        // returned noCacheList is not deduplicated here; the caller does that.
                        List<PromotionScopeRecordPOExt> scopeCacheListNew = scopeCacheList.stream().collect(Collectors.collectingAndThen(
                                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PromotionScopeRecordPOExt::getItemId))), ArrayList::new));
                        List<PromotionScopeRecordPOExt> scopeCacheListMedialNew = scopeCacheListMedial.stream().collect(Collectors.collectingAndThen(
                                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PromotionScopeRecordPOExt::getItemId))), ArrayList::new));
                        // Both caches are written for each promotion even when a list is empty.
                        // storeId is null except for the store kill type, so other kill types
                        // share one key.
                        PromotionCache.setPromotionMpCache(entry.getKey(),storeId,scopeCacheListNew,channelCode);
                        PromotionCache.setPromotionMpCacheMedical(entry.getKey(),storeId,scopeCacheListMedialNew,channelCode);
                    }
                }
            }
        }

        return noCacheList;
    }

    /**
     * A null sortType uses sortIndex descending, then promPrice ascending, then createTime
     * ascending, then id. Any unmatched sortType value leaves the list in merge order, with cached
     * records first.
     */
    private void sortNewRecordsBySortType(List<PromotionScopeRecordPOExt> newRecords, Integer sortType){
        if(sortType == null) {
            Collections.sort(newRecords, new Comparator<PromotionScopeRecordPOExt>() {
                @Override
                public int compare(PromotionScopeRecordPOExt o1, PromotionScopeRecordPOExt o2) {
                    // A null element compares as equal to anything, so it keeps its relative
                    // position under the stable list sort.
                    if(o1 == null || o2 == null) {
                        return 0;
                    }
                    // sortIndex is compared as o2 against o1, so larger values come first. For
                    // example, 5 sorts before 3, and a null sortIndex sorts before any value.
                    if((o1.getSortIndex() == null && o2.getSortIndex() == null) || (o1.getSortIndex() != null && o2.getSortIndex() != null && o2.getSortIndex().compareTo(o1.getSortIndex()) == 0)) {
                        if((o1.getPromPrice() == null && o2.getPromPrice() == null) || (o1.getPromPrice() != null && o2.getPromPrice() != null && o1.getPromPrice().compareTo(o2.getPromPrice()) == 0)) {
                            if((o1.getCreateTime() == null && o2.getCreateTime() == null) || (o1.getCreateTime() != null && o2.getCreateTime() != null && o1.getCreateTime().compareTo(o2.getCreateTime()) == 0)) {
                                return o1.getId().compareTo(o2.getId());
                            }else if(o1.getCreateTime() == null) {
                                return 1;
                            }else if(o2.getCreateTime() == null) {
                                return -1;
                            }else {
                                return o1.getCreateTime().compareTo(o2.getCreateTime());
                            }
                        }else if(o1.getPromPrice() == null) {
                            return 1;
                        }else if(o2.getPromPrice() == null) {
                            return -1;
                        }else {
                            return o1.getPromPrice().compareTo(o2.getPromPrice());
                        }
                    }else if(o1.getSortIndex() == null) {
                        return -1;
                    }else if(o2.getSortIndex() == null) {
                        return 1;
                    }else {
                        return o2.getSortIndex().compareTo(o1.getSortIndex());
                    }
                }
            });
        }else if(PromotionDict.QUERY_SORT_TYPE_PRICE_0.equals(sortType))  {
            Collections.sort(newRecords, new Comparator<PromotionScopeRecordPOExt>() {
                @Override
                public int compare(PromotionScopeRecordPOExt o1, PromotionScopeRecordPOExt o2) {
                    if(o1 == null || o2 == null) {
                        return 0;
                    }
                    if((o1.getPromPrice() == null && o2.getPromPrice() == null) || (o1.getPromPrice() != null && o2.getPromPrice() != null && o1.getPromPrice().compareTo(o2.getPromPrice()) == 0)) {
                        if((o1.getCreateTime() == null && o2.getCreateTime() == null) || (o1.getCreateTime() != null && o2.getCreateTime() != null && o1.getCreateTime().compareTo(o2.getCreateTime()) == 0)) {
                            return o1.getId().compareTo(o2.getId());
                        }else if(o1.getCreateTime() == null) {
                            return 1;
                        }else if(o2.getCreateTime() == null) {
                            return -1;
                        }else {
                            return o1.getCreateTime().compareTo(o2.getCreateTime());
                        }
                    }else if(o1.getPromPrice() == null) {
                        return 1;
                    }else if(o2.getPromPrice() == null) {
                        return -1;
                    }else {
                        return o1.getPromPrice().compareTo(o2.getPromPrice());
                    }
                }
            });
        }else if(PromotionDict.QUERY_SORT_TYPE_INDEX_1.equals(sortType))  {
            Collections.sort(newRecords, new Comparator<PromotionScopeRecordPOExt>() {
                @Override
                public int compare(PromotionScopeRecordPOExt o1, PromotionScopeRecordPOExt o2) {
                    if(o1 == null || o2 == null) {
                        return 0;
                    }
                    if((o1.getSortIndex() == null && o2.getSortIndex() == null) || (o1.getSortIndex() != null && o2.getSortIndex() != null && o2.getSortIndex().compareTo(o1.getSortIndex()) == 0)) {
                        if((o1.getCreateTime() == null && o2.getCreateTime() == null) || (o1.getCreateTime() != null && o2.getCreateTime() != null && o1.getCreateTime().compareTo(o2.getCreateTime()) == 0)) {
                            return o1.getId().compareTo(o2.getId());
                        }else if(o1.getCreateTime() == null) {
                            return 1;
                        }else if(o2.getCreateTime() == null) {
                            return -1;
                        }else {
                            return o1.getCreateTime().compareTo(o2.getCreateTime());
                        }
                    }else if(o1.getSortIndex() == null) {
                        return -1;
                    }else if(o2.getSortIndex() == null) {
                        return 1;
                    }else {
                        return o2.getSortIndex().compareTo(o1.getSortIndex());
                    }
                }
            });
        }
    }

    /**
     * 组装VO对象
     * @param promotionScopeRecordMap key:活动id value：活动范围记录
     */
    private List<MerchantProductVO> buildMpResult(Map<Long, Boolean> resultMap, Map<Long, MerchantProductListByPageOutDTO> productBaseDtoMap, Map<Long, MerchantProductPriceChannelVO> mpPriceMap, Map<Long, List<PromotionScopeRecordPOExt>> promotionScopeRecordMap) {
        // Builds view objects promotion by promotion, following the iteration order of
        // promotionScopeRecordMap. Records without base info are skipped, so a page can hold fewer
        // items than pageSize.
        List<MerchantProductVO> merchantProductList = new ArrayList<>();
        // The default picture is fetched once per call and used only when neither the scope record
        // nor the product has a picture.
        String defaultPicUrl = oscManage.getDefaultProductPicUrl(InputDTOBuilder.getCompanyId(), null);
        for(Map.Entry<Long, List<PromotionScopeRecordPOExt>> entry : promotionScopeRecordMap.entrySet())  {
            Long promotionId = entry.getKey();
            List<MerchantProductVO> merchantProductNewList=Lists.newArrayList();
            for(PromotionScopeRecordPOExt scopeRecord : entry.getValue()) {
                MerchantProductVO productVO = new MerchantProductVO();
                productVO.setPromotionId(promotionId);
                productVO.setMmpId(scopeRecord.getMpId());//全国商品池id
                Long itemId = scopeRecord.getItemId();//商品池id
                productVO.setMpId(itemId);
                productVO.setPromotionPrice(scopeRecord.getPromPrice());
                productVO.setCategoryId(scopeRecord.getCategoryId());
                productVO.setCategoryName(scopeRecord.getCategoryName());
                productVO.setSortIndex(scopeRecord.getSortIndex());
                MerchantProductListByPageOutDTO productInfoDTO = productBaseDtoMap.get(itemId);
                if (null == productInfoDTO) {
                    continue;
                }
                // The language comes from the current thread's locale. Only "en" selects the
                // English name; any other language gets the Chinese name.
                String language = LocaleContextHolder.getLocale().getLanguage();
                // StringUtils判断字符串不是 null 或 空字符串
                if(StringUtils.isNotBlank(language) && "en".equals(language)){
                    productVO.setName(productInfoDTO.getEnglishName());
                }else{
                    productVO.setName(productInfoDTO.getChineseName());
                }
                productVO.setEngleshName(productInfoDTO.getEnglishName());
                productVO.setMedicalType(productInfoDTO.getMedicalType());
                productVO.setSubTitle(productInfoDTO.getSubtitle());
                productVO.setMerchantSeriesId(productInfoDTO.getParentId());
                // The picture chosen here is always overwritten by the chain below, which prefers
                // the scope record picture, then the product main picture, then the default.
                if (!StringUtil.isBlank(productInfoDTO.getMainPictureUrl())) {
                    productVO.setPicUrl(productInfoDTO.getMainPictureUrl());
                }
                productVO.setCode(productInfoDTO.getCode());
                if(StringUtils.isNotBlank(scopeRecord.getPicUrl())) {
                    productVO.setPicUrl(scopeRecord.getPicUrl());
                } else if(!StringUtil.isBlank(productInfoDTO.getMainPictureUrl())) {
                    productVO.setPicUrl(productInfoDTO.getMainPictureUrl());
                }else {
                    productVO.setPicUrl(defaultPicUrl);
                }
                // The original price is the channel sale price with tax; an item with no price
                // entry keeps a null original price.
                if (null != mpPriceMap.get(itemId)) {
                    productVO.setOriginalPrice(mpPriceMap.get(itemId).getSalePriceWithTax());
                }
                // canAreaSold is set only when the area check ran and returned an entry for this
                // item.
                if (!Collections3.isEmpty(resultMap) && null != resultMap.get(itemId)) {
                    productVO.setCanAreaSold(resultMap.get(itemId));
                }
                productVO.setMerchantId(scopeRecord.getMerchantId());
                productVO.setStoreId(scopeRecord.getStoreId());
                merchantProductNewList.add(productVO);
            }

            if(Collections3.isNotEmpty(merchantProductNewList)){
                merchantProductList.addAll(merchantProductNewList);
            }
        }
        return merchantProductList;
    }


    /**
     * 批量查询商品映射
     */
    private Map<Long, MerchantProductListByPageOutDTO> queryProductBaseMap(List<Long> mpIds) {
        // Returns an empty map when the remote call returns nothing, and the caller then ends with
        // an empty page.
        Map<Long, MerchantProductListByPageOutDTO> productBaseDtoMap = Maps.newHashMap();
        List<MerchantProductListByPageOutDTO>  productList = productInfoRemoteService.queryProductBaseList(mpIds, 1);
        if (CollectionUtils.isEmpty(productList)) {
            return productBaseDtoMap;
        }
        // Keys each product DTO by its id property; these ids are the item ids collected from the
        // scope records.
        productBaseDtoMap = Collections3.extractToMap(productList, "id");
        return productBaseDtoMap;
    }

    /**
     * 批量查询商品价格
     */
    private Map<Long, MerchantProductPriceChannelVO> queryMpPriceMap(List<Long> mpIdList,String channelCode) {
        Map<Long, MerchantProductPriceChannelVO> mpPriceMap = Maps.newHashMap();
        // Asks for prices in a single channel code using the online flag constant, and keys the
        // returned list by its id property.
        List<MerchantProductPriceChannelVO> mpPriceList = priceRemoteService.getPriceByChannelCode(mpIdList, PromotionDict.DEFAULT_ISONLINE_TURE, null, channelCode);
        if (CollectionUtils.isNotEmpty(mpPriceList)) {
            mpPriceMap = Collections3.extractToMap(mpPriceList, "id");
        }
        return mpPriceMap;
    }
}
