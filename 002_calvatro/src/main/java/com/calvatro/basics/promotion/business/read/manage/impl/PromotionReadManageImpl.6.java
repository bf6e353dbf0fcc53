package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionAndMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionInputVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.page.PageResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.promotion.request.ProductPromotionRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {

    @Resource
    private PromotionDAO promotionDaoRead;

    @Resource
    private PromotionExtManageImpl promotionExtManage;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDaoRead;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Override
    public PageResult<PromotionPO> getPromotionPage(PromotionInputDTO inputDTO) {
        PageResult<PromotionPO> pageResult = new PageResult<>();
        PromotionPOExample promotionExample = new PromotionPOExample();
        // 分页
        PromotionPOExample.Criteria promotionCriteria = getQueryConditionOfPromotion(inputDTO, promotionExample);
        // Scopes the page to the current company on top of the caller's filters.
        promotionCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        promotionExample.setOffset(inputDTO.getStartItem());
        promotionExample.setRows(inputDTO.getItemsPerPage());
        // Newest first, so offset paging stays stable as long as no rows are inserted between page
        // requests.
        promotionExample.setOrderByClause(" create_time desc");
        List<PromotionPO> promotionPoList = promotionDaoRead.selectByExample(promotionExample);
        pageResult.setListObj(promotionPoList);
        return pageResult;
    }

    @Override
    @Plugable
    public PageResult<MerchantPromotionOutputVO> queryMerchantPromotionList(MerchantPromotionInputVO merchantPromotionInputVO) {
        PageResult<MerchantPromotionOutputVO> pageResult = new PageResult<>();
        List<MerchantPromotionOutputVO> result = new ArrayList<>();
        int currentPage = merchantPromotionInputVO.getCurrentPage();
        int itemsPerPage = merchantPromotionInputVO.getItemsPerPage();
        // A page of 0 becomes 1, and a size of 0 or over 100 becomes 10. The local currentPage and
        // itemsPerPage keep the raw values, so the cache keys below use the unnormalized numbers.
        // For example, a size of 500 is queried as 10 but cached under 500.
        if (0 == currentPage) {
            merchantPromotionInputVO.setCurrentPage(1);
        }
        if (0 == itemsPerPage || itemsPerPage > 100) {
            merchantPromotionInputVO.setItemsPerPage(10);
        }

        Long storeMerchantId = merchantPromotionInputVO.getStoreMerchantId();
        // getIsNeedTotal is unboxed here, so a null flag throws NullPointerException.
        boolean isNeedTotal = merchantPromotionInputVO.getIsNeedTotal();
        int count = 0;
        Integer platformId=merchantPromotionInputVO.getPlatformId();
        List<Integer> promotionTypeList = merchantPromotionInputVO.getPromotionTypeList();
        if (isNeedTotal) {

            // The count is cached per store, page, size, platform and type list. On a miss the
            // count is computed and stored. A count of 0 returns an empty page before any list
            // lookup.
            Integer total = PromotionCache.readMerchantPromotionCountCache(storeMerchantId, itemsPerPage, currentPage,platformId,promotionTypeList);
            if (total != null) {
                count = total;
            } else {
                count = promotionExtManage.queryMerchantPromotionCount(merchantPromotionInputVO);
                PromotionCache.setMerchantPromotionCountCache(storeMerchantId, count, itemsPerPage, currentPage,platformId,promotionTypeList);
            }
            pageResult.setTotal(count);
            if (count == 0) {
                pageResult.setListObj(result);
                return pageResult;
            }
        }

        // A cached list, including a cached empty list, is returned as is. Only null counts as a
        // miss.
        result = PromotionCache.readMerchantPromotionCache(storeMerchantId, itemsPerPage, currentPage,platformId,promotionTypeList);
        if (result != null) {
            if (isNeedTotal) {
                pageResult.setTotal(count);
            } else {
                pageResult.setTotal(result.size());
            }
            pageResult.setListObj(result);
            return pageResult;
        }
        result = promotionExtManage.queryMerchantPromotionList(merchantPromotionInputVO);
        List<MerchantPromotionOutputVO> channelResult = Lists.newArrayList();
        // 主题配置关于渠道的过滤优惠活动列表
        for (MerchantPromotionOutputVO merPromotion : result) {
            MktThemeConfigPOExample example = new MktThemeConfigPOExample();
            example.createCriteria().andIsDeletedEqualTo(0).andRefThemeEqualTo(merPromotion.getPromotionId()).andTypeEqualTo(13).andCompanyIdEqualTo(SystemContext.getCompanyId()).andRefTypeEqualTo(2);
            List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);
            List<String> channelCodes = com.calvatro.back.common.business.utils.Collections3.extractToList(mktThemeConfigPoList, "value");
            if (channelCodes.contains(ChannelUtils.getChannelCode())) {
                channelResult.add(merPromotion);
            }
        }
        pageResult.setListObj(channelResult);
        // An empty filtered result is cached as an empty list. Later calls then hit the cache
        // rather than repeating the per-promotion queries.
        if(com.calvatro.back.common.business.utils.Collections3.isEmpty(channelResult)){
            pageResult.setTotal(0);
            PromotionCache.setMerchantPromotionCache(storeMerchantId, new ArrayList<>(), itemsPerPage, currentPage,platformId,promotionTypeList);
        }else{
            if (isNeedTotal) {
                // The total comes from the count query, taken before the channel filter, so it can
                // exceed the number of rows returned.
                pageResult.setTotal(count);
            } else {
                pageResult.setTotal(channelResult.size());
            }
            PromotionCache.setMerchantPromotionCache(storeMerchantId, channelResult, itemsPerPage, currentPage,platformId,promotionTypeList);
        }
        return pageResult;

    }

    /**
     * Adds shop-wide type 9 promotion rows to promotionSkuListAll for the requested products and
     * returns the list. It returns the list unchanged when inputDto is null or no type 9 promotion
     * matches. The caller's list may be mutated in place as well as returned.
     */
    private List<PromotionSkuPOExt> getConductPromotion(PromotionSkuInputDTO inputDto, List<PromotionSkuPOExt> promotionSkuListAll) {
        if (inputDto == null) {
            return promotionSkuListAll;
        }
        List<PromotionPO> conductPromotionData = getConductPromotionData();
        if (CollectionUtils.isEmpty(conductPromotionData)) {
            return promotionSkuListAll;
        }

        List<Long> storeIds = inputDto.getStoreIds();
        List<ProductPromotionRequest> productStoreList = inputDto.getProductStoreList();
        List<MerchantProductListMerchantProductByPageResponse> storeProductIdList = null;
        if (CollectionUtils.isNotEmpty(productStoreList)){
            storeProductIdList = productStoreList.stream().map(p -> {
                MerchantProductListMerchantProductByPageResponse response = new MerchantProductListMerchantProductByPageResponse();
                response.setId(p.getMpId());
                response.setStoreId(p.getStoreId());
                response.setMerchantId(p.getMerchantId());
                response.setChannelCode(p.getChannelCode());
                response.setTypeOfProduct(p.getTypeOfProduct());
                return response;
            }).collect(Collectors.toList());
        }else {
            // Products given explicitly carry their own store ids. Otherwise the stores are
            // derived from the remote product lookup, and storeIds is replaced so the store-scoped
            // promotion query below matches those stores.
            List<MerchantProductListStoreMerchantProductWithCacheResponse> productList = merchantProductRemoteService.queryProductStoreList(inputDto.getMpIds());
            storeProductIdList = productList.stream().map(p -> {
                MerchantProductListMerchantProductByPageResponse response = new MerchantProductListMerchantProductByPageResponse();
                response.copyFrom(p);
                return response;
            }).collect(Collectors.toList());
            storeIds = storeProductIdList.stream().map(MerchantProductListMerchantProductByPageResponse::getStoreId).collect(Collectors.toList());
        }



        Date now = new Date();
        List<PromotionPO> fullParticipationData = Lists.newArrayList();
        List<PromotionAndMerchantPO> specifyNoFreeData = Lists.newArrayList();
        // Loaded before the time filter and never checked against start or end time. Only the
        // status 4 condition in the query restricts these rows.
        specifyNoFreeData = getPromotionPOS(storeIds);
        for (PromotionPO conductPromotionDatum : conductPromotionData) {
            Date startTime = conductPromotionDatum.getStartTime();
            Date endTime = conductPromotionDatum.getEndTime();
            // Promotions outside [startTime, endTime] are skipped. Both ends are inclusive because
            // before and after are strict. A null start or end time would throw here.
            if (now.before(startTime) || now.after(endTime)) {
                continue;
            }
            // 获取当前正在生效的优惠
            if (conductPromotionDatum.getSelectionRange().intValue() == 1) {
                fullParticipationData.add(conductPromotionDatum);
                continue;
            }
        }

        if (CollectionUtils.isEmpty(fullParticipationData) && CollectionUtils.isEmpty(specifyNoFreeData)) {// 如果全场没有参与商品 则不影响其他优惠规则
            return promotionSkuListAll;
        } else {
            List<PromotionSkuPOExt> promotionSkuPOS = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(fullParticipationData)) {
                // Whole-range promotions take priority. When one exists, the store-specific
                // promotions are not applied at all, and only the first element of
                // fullParticipationData is used.
                List<PromotionSkuPOExt> promotionSkuPOExts = fullScaleProcessing(inputDto, promotionSkuListAll, fullParticipationData, storeProductIdList);
                return promotionSkuPOExts;
            }else {
                List<Long> promotionIds = specifyNoFreeData.stream().map(BasePO::getId).collect(Collectors.toList());
                // Drops any store promotion that has a scope record with isMutex 5 or 6 for the
                // requested mpIds. Such a promotion is removed for all products, not only for the
                // matching ones.
                List<PromotionScopeRecordPO> promotionScopeRecordPOList = getPromotionScopeRecordPOS(inputDto, promotionIds);//多个互斥
                if (CollectionUtils.isNotEmpty(promotionScopeRecordPOList)){
                    List<Long> promotionIdList = promotionScopeRecordPOList.stream().map(PromotionScopeRecordPO::getPromotionId).collect(Collectors.toList());
                    specifyNoFreeData = specifyNoFreeData.stream().filter(x->!promotionIdList.contains(x.getId())).collect(Collectors.toList());
                }
                if (CollectionUtils.isEmpty(specifyNoFreeData)){
                    return promotionSkuListAll;
                }
                // A store with several qualifying promotions keeps only the first one returned by
                // the query (merge keeps k1). The key is merchantId, and it is matched against the
                // product's storeId below.
                Map<Long, PromotionAndMerchantPO> promotionMerchantMap = specifyNoFreeData.stream().collect(Collectors.toMap(x -> x.getMerchantId(),a->a,(k1,k2)->k1));
                List<PromotionSkuPOExt> allParticipatingProduct = Lists.newArrayList();
                Map<Long, PromotionSkuPOExt> promotionSkuMap = new HashMap<>();
                if (CollectionUtils.isNotEmpty(promotionSkuListAll)){
                    // For duplicate mpIds the first entry wins, so only that entry's promotionType
                    // decides the skip check below.
                    promotionSkuMap = promotionSkuListAll.stream().collect(Collectors.toMap(x -> x.getMpId(),a->a,(k1,k2)->k1));
                }
                for (MerchantProductListMerchantProductByPageResponse paramsResponse : storeProductIdList) {
                    if (promotionMerchantMap != null && !promotionMerchantMap.isEmpty()) {
                        // A product is added only when its store has a promotion and the product
                        // does not already carry a type 9 entry. This keeps a product from
                        // receiving a second type 9 row.
                        if (promotionMerchantMap.get(paramsResponse.getStoreId()) != null) {
                            if (promotionSkuMap != null && !promotionSkuMap.isEmpty()
                                    && promotionSkuMap.get(paramsResponse.getId()) != null
                                    && promotionSkuMap.get(paramsResponse.getId()).getPromotionType() == 9) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    PromotionAndMerchantPO promotionPO = promotionMerchantMap.get(paramsResponse.getStoreId());
                    PromotionSkuPOExt promotionSkuPoExt = new PromotionSkuPOExt();
                    promotionSkuPoExt.setPromotionId(promotionPO.getId());
                    promotionSkuPoExt.setPromTitle(promotionPO.getPromTitle());
                    promotionSkuPoExt.setMpId(paramsResponse.getId());
                    promotionSkuPoExt.setCompanyId(SystemContext.getCompanyId());
                    promotionSkuPoExt.setTypeOfProduct(paramsResponse.getTypeOfProduct());
                    promotionSkuPoExt.setChannelCode(paramsResponse.getChannelCode());
                    promotionSkuPoExt.setMerchantId(paramsResponse.getMerchantId());
                    promotionSkuPoExt.setGiftLimit4Multy(promotionPO.getGiftLimit4Multy());
                    promotionSkuPoExt.setIsSuperposition(promotionPO.getIsSuperposition());
                    promotionSkuPoExt.setFrontPromotionType(promotionPO.getFrontPromotionType());
                    promotionSkuPoExt.setCanUseCoupon(promotionPO.getCanUseCoupon());
                    promotionSkuPoExt.setRuleDesc(promotionPO.getRuleDesc());
                    promotionSkuPoExt.setRuleDescLan2(promotionPO.getRuleDescLan2());
                    promotionSkuPoExt.setPromotionType(promotionPO.getPromType());
                    promotionSkuPoExt.setContentType(promotionPO.getContentType());
                    promotionSkuPoExt.setStartTime(promotionPO.getStartTime());
                    promotionSkuPoExt.setCreateTime(promotionPO.getCreateTime());
                    promotionSkuPoExt.setEndTime(promotionPO.getEndTime());
                    promotionSkuPoExt.setGiftRule(promotionPO.getGiftRule());
                    promotionSkuPoExt.setSelectionRange(promotionPO.getSelectionRange());
                    allParticipatingProduct.add(promotionSkuPoExt);
                }
                // Mutates the caller's list in place. A null or immutable promotionSkuListAll
                // fails here when rows are added.
                promotionSkuListAll.addAll(allParticipatingProduct);
                return promotionSkuListAll;
            }
        }
    }

    private List<PromotionScopeRecordPO> getPromotionScopeRecordPOS(PromotionSkuInputDTO inputDto,List<Long> promotionIds) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("promotionIds", promotionIds);
        queryMap.put("mpIds", inputDto.getMpIds());
        // Scope records with isMutex 5 or 6 count as exclusions for the store promotion filter
        // above.
        queryMap.put("isMutexList", Arrays.asList(5,6));
        List<PromotionScopeRecordPO> promotionScopeRecordPOList = promotionScopeRecordDaoRead.queryPromotionScopeRecordByParams(queryMap);
        return promotionScopeRecordPOList;
    }

    /**
     * Store-level type 9 promotions with status 4 and selectionProduct 1, limited to the given
     * store ids. An empty or null storeIds list is passed to the query unchanged.
     */
    private List<PromotionAndMerchantPO> getPromotionPOS(List<Long> storeIds) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("status", 4);
        queryMap.put("merchantType", MktConstant.MERCHANT_TYPE_STORE);
        queryMap.put("merchantIds", storeIds);
        queryMap.put("selectionProduct", 1);
        queryMap.put("promType", 9);
        List<PromotionAndMerchantPO> specifyNoFreeData = promotionDaoRead.queryPromotionAndByMerchant(queryMap);
        return specifyNoFreeData;
    }

    /**
     * Applies only the first promotion in specifyNoFreeData to the products whose id is in mpIds.
     * It returns the input list, mutated in place.
     */
    private List<PromotionSkuPOExt> specifyNoFreeShipping(List<PromotionSkuPOExt> promotionSkuPo, List<PromotionPO> specifyNoFreeData, List<MerchantProductListMerchantProductByPageResponse> storeProductIdList, List<Long> mpIds,PromotionSkuInputDTO inputDto) {
        if (CollectionUtils.isEmpty(specifyNoFreeData)) {
            return promotionSkuPo;
        }
        List<MerchantProductListMerchantProductByPageResponse> storeProductList = storeProductIdList.stream().filter(x -> mpIds.contains(x.getId())).collect(Collectors.toList());
        extractedPromotionSku(promotionSkuPo, specifyNoFreeData.get(0), storeProductList);
        return promotionSkuPo;
    }

    /**
     * Leaves at most one type 9 row with selectionRange 1 or 2 per mpId, keeping the one with the
     * earliest createTime. On a tie, the merge keeps o2. Other rows are kept as they are, and the
     * list is rewritten in place with those rows first. A null createTime or selectionRange
     * throws.
     */
    private void deleteList(List<PromotionSkuPOExt> promotionSkuPo) {
        List<PromotionSkuPOExt> fullParticipationList = Lists.newArrayList();
        List<PromotionSkuPOExt> fullNotList = Lists.newArrayList();
        for (PromotionSkuPOExt promotionSkuPoExt : promotionSkuPo) {
            if (promotionSkuPoExt.getPromotionType() == 9 && (promotionSkuPoExt.getSelectionRange() == 1 || promotionSkuPoExt.getSelectionRange() == 2)) {
                fullParticipationList.add(promotionSkuPoExt);
            }else {
                fullNotList.add(promotionSkuPoExt);
            }
        }
        Map<Long, PromotionSkuPOExt> poExtMap = fullParticipationList.stream().collect(Collectors.toMap(PromotionSkuPOExt::getMpId, Function.identity(), (o1, o2) -> {
            return o1.getCreateTime().compareTo(o2.getCreateTime()) < 0 ? o1 : o2;
        }));

        List<PromotionSkuPOExt> poExtList = Lists.newArrayList(poExtMap.values());
        fullNotList.addAll(poExtList);
        promotionSkuPo.clear();
        promotionSkuPo.addAll(fullNotList);
    }

    private List<PromotionSkuPOExt> fullScaleProcessing(PromotionSkuInputDTO inputDto, List<PromotionSkuPOExt> promotionSkuListAll, List<PromotionPO> fullParticipationData, List<MerchantProductListMerchantProductByPageResponse> storeProductIdList) {
        if (CollectionUtils.isEmpty(fullParticipationData)) {
            return promotionSkuListAll;
        }
        extractedPromotionSku(promotionSkuListAll, fullParticipationData.get(0), storeProductIdList);
        return promotionSkuListAll;
    }

    /**
     * Appends one row per product, copied from promotionPO, except for products already holding a
     * type 9 entry. A product that appears twice in storeProductIdList gets two rows, because the
     * map is not updated inside the loop.
     */
    private void extractedPromotionSku(List<PromotionSkuPOExt> promotionSkuListAll, PromotionPO promotionPO, List<MerchantProductListMerchantProductByPageResponse> storeProductIdList) {
        List<PromotionSkuPOExt> allParticipatingProduct = Lists.newArrayList();
        List<PromotionSkuPOExt> afterFilter = Lists.newArrayList();
        Map<Long, PromotionSkuPOExt> promotionSkuMap  = new HashMap<>();
        if (CollectionUtils.isNotEmpty(promotionSkuListAll)){
            promotionSkuMap = promotionSkuListAll.stream().collect(Collectors.toMap(x -> x.getMpId(),a->a,(k1,k2)->k1));
        }
        for (MerchantProductListMerchantProductByPageResponse paramsResponse : storeProductIdList) {
            if (promotionSkuMap != null && !promotionSkuMap.isEmpty()
                    && promotionSkuMap.get(paramsResponse.getId()) != null
            && promotionSkuMap.get(paramsResponse.getId()).getPromotionType() == 9) {
                continue;
            }

            PromotionSkuPOExt promotionSkuPoExt = new PromotionSkuPOExt();
            promotionSkuPoExt.setPromotionId(promotionPO.getId());
            promotionSkuPoExt.setPromTitle(promotionPO.getPromTitle());
            promotionSkuPoExt.setMpId(paramsResponse.getId());
            promotionSkuPoExt.setCompanyId(SystemContext.getCompanyId());
            promotionSkuPoExt.setTypeOfProduct(paramsResponse.getTypeOfProduct());
            promotionSkuPoExt.setChannelCode(paramsResponse.getChannelCode());
            promotionSkuPoExt.setMerchantId(paramsResponse.getMerchantId());
            promotionSkuPoExt.setGiftLimit4Multy(promotionPO.getGiftLimit4Multy());
            promotionSkuPoExt.setIsSuperposition(promotionPO.getIsSuperposition());
            promotionSkuPoExt.setFrontPromotionType(promotionPO.getFrontPromotionType());
            promotionSkuPoExt.setCanUseCoupon(promotionPO.getCanUseCoupon());
            promotionSkuPoExt.setRuleDesc(promotionPO.getRuleDesc());
            promotionSkuPoExt.setRuleDescLan2(promotionPO.getRuleDescLan2());
            promotionSkuPoExt.setPromotionType(promotionPO.getPromType());
            promotionSkuPoExt.setContentType(promotionPO.getContentType());
            promotionSkuPoExt.setStartTime(promotionPO.getStartTime());
            promotionSkuPoExt.setCreateTime(promotionPO.getCreateTime());
            promotionSkuPoExt.setEndTime(promotionPO.getEndTime());
            promotionSkuPoExt.setGiftRule(promotionPO.getGiftRule());
            promotionSkuPoExt.setSelectionRange(promotionPO.getSelectionRange());
            allParticipatingProduct.add(promotionSkuPoExt);
        }
        promotionSkuListAll.addAll(allParticipatingProduct);
    }

    /**
     * Active type 9 promotions for any company, since there is no companyId condition. The date
     * range is checked later by the caller.
     */
    private List<PromotionPO> getConductPromotionData() {
        PromotionPOExample poExample = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andPromTypeIn(Collections.singletonList(9));
        criteria.andStatusEqualTo(4);
        criteria.andIsDeletedEqualTo(0);
        criteria.andIsAvailableEqualTo(1);
        return promotionDaoRead.selectByExample(poExample);
    }
}
