/*
 * Loads merchant product base data from the remote product service via SoaSdk and reshapes it for
 * callers. There are two fetch paths. queryProductWithCacheBaseList sends one request for the
 * distinct ids to the cached store-product endpoint. queryProductBaseList and
 * queryMerchantProductBaseList hand the ids to ParamInBatchUtils.commonParamInBatch and issue one
 * paged request per id list the callback receives. The map builders, picture lookups and
 * getMpMapByMpIds sit on top of these paths, and getMerchantProductPictures also caches a single
 * picture URL in GrouponCache.
 */
package com.calvatro.basics.remote.product;

import com.google.common.collect.Lists;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ody.soa.SoaSdk;
import ody.soa.product.backend.request.ResultSwitch;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.social.request.model.ProductPriceStockVO;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.jsoup.helper.StringUtil;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service("productInfoRemoteService")
public class ProductInfoRemoteService implements InitializingBean{



    /**
     * 缓存的批量查询mp基本信息
     */
    public Map<Long, MerchantProductListByPageOutDTO> getProductWithCacheBaseInfo(List<Long> mpIdList, Integer canSale) {
        // Results are keyed through Collections3.extractToMap on the "id" property; an empty fetch
        // gives a new mutable HashMap instead.
        List<MerchantProductListByPageOutDTO> productBaseList = queryProductWithCacheBaseList(mpIdList, canSale);
        Map<Long, MerchantProductListByPageOutDTO> productBaseMap;
        if (Collections3.isEmpty(productBaseList)) {
            return new HashMap<>();
        }
        productBaseMap = Collections3.extractToMap(productBaseList, "id");
        return productBaseMap;
    }


    /**
     * 从缓存批量查询mp基本信息
     */
    public List<MerchantProductListByPageOutDTO> queryProductWithCacheBaseList(List<Long> mpIdList, Integer canSale) {
        if (Collections3.isEmpty(mpIdList)) {
            return Collections.emptyList();
        }
        MerchantProductListStoreMerchantProductWithCacheRequest request = new MerchantProductListStoreMerchantProductWithCacheRequest();
        request.setCanSale(canSale);
        // Ids are de-duplicated before the call, e.g. [5, 7, 5] is sent as [5, 7]; no batching is
        // applied, so the whole list goes in one request.
        request.setItemIds(mpIdList.stream().distinct().collect(Collectors.toList()));
        List<MerchantProductListStoreMerchantProductWithCacheResponse> invoke = SoaSdk.invoke(request);
        return DeepCopier.copy(invoke, MerchantProductListByPageOutDTO.class);
    }

    /**
     * 批量查询商品信息
     *
     * @return key---> mpId value--> MerchantProductListByPageOutDTO
     */
    public Map<Long, MerchantProductListByPageOutDTO> getProductBaseInfo(List<Long> mpIdList, Integer canSale) {
        // Same mapping as getProductWithCacheBaseInfo, but the data comes from the batched paged
        // query with status 2 rather than the cached endpoint.
        List<MerchantProductListByPageOutDTO> productBaseList = queryProductBaseList(mpIdList, canSale);
        Map<Long, MerchantProductListByPageOutDTO> productBaseMap;
        if (Collections3.isEmpty(productBaseList)) {
            return new HashMap<>();
        }
        productBaseMap = Collections3.extractToMap(productBaseList, "id");
        return productBaseMap;
    }

    public Map<Long, MerchantProductVO> getMpMapByMpIds(List<Long> mpIdList, Integer canSale) {
        // Uses the same batched query as getProductBaseInfo, but maps each DTO into a
        // MerchantProductVO keyed by its id. specList, instructions and the medical target disease
        // (as indication) are carried over.
        List<MerchantProductListByPageOutDTO> productBaseList = queryProductBaseList(mpIdList, canSale);
        if (Collections3.isEmpty(productBaseList)) {
            return new HashMap<>();
        }
        Map<Long, MerchantProductVO> res = new HashMap<>();
        for (MerchantProductListByPageOutDTO out : productBaseList) {
            MerchantProductVO vo = new MerchantProductVO();
            vo.setMpId(out.getId());
            // seriesId depends on typeOfProduct: 3 uses the product's own id, 2 uses its parentId,
            // and any other value or null leaves seriesId unset. Integer.valueOf(...).equals
            // avoids unboxing a null type.
            if (Integer.valueOf(3).equals(out.getTypeOfProduct())) {
                vo.setSeriesId(out.getId());
            } else if (Integer.valueOf(2).equals(out.getTypeOfProduct())) {
                vo.setSeriesId(out.getParentId());
            }
            vo.setPicUrl(out.getMainPictureUrl());
            vo.setMpCode(out.getCode());
            vo.setType(out.getType());
            vo.setProductId(out.getProductId());
            vo.setName(out.getChineseName());
            vo.setMerchantId(out.getMerchantId());
            vo.setStoreId(out.getStoreId());
            vo.setSpecList(out.getSpecList()); // 规格字段
            vo.setInstructions(out.getInstructions());
            vo.setIndication(out.getMedicalTargetDisease());
            // A repeated id in the response overwrites the earlier entry.
            res.put(out.getId(), vo);
        }
        return res;
    }

    /**
     * 查询单个商品图片
     */
    public List<String> getMerchantProductPictures(Long mpId, Integer canSale) {
        String cacheKey = PatchGrouponCacheKey.MPID_CACHE_DB_KEY.getKey(mpId);
        // A cache hit, even an empty string, skips the remote call entirely, and its toString() is
        // returned as the single URL.
        Object object = GrouponCache.getObject(cacheKey);
        String picUrl = "";
        if (null == object) {
            // On a miss, the single id goes through the batched getProductBaseInfo path with the
            // caller's canSale.
            Map<Long, MerchantProductListByPageOutDTO> productBaseMap = getProductBaseInfo(Arrays.asList(mpId), canSale);
            // Nothing is cached when no product comes back or its main picture is blank, so these
            // cases query again on every call.
            if (Collections3.isEmpty(productBaseMap)) {
                return null;
            }
            if (productBaseMap.get(mpId) != null) {
                MerchantProductListByPageOutDTO mpDTO = productBaseMap.get(mpId);
                if (StringUtil.isBlank(mpDTO.getMainPictureUrl())) {
                    return null;
                }
                picUrl = mpDTO.getMainPictureUrl();
            }
            // If the map lacks this mpId, picUrl is still the empty string here, so "" is cached
            // and later returned as the only list element.
            GrouponCache.setObject(cacheKey, picUrl, PatchGrouponCacheKey.MPID_CACHE_DB_KEY.getExpireMins());
        } else {
            picUrl = object.toString();
        }
        // The result is a mutable one-element list holding the URL.
        return Lists.newArrayList(picUrl);
    }

    /**
     * 批量查询商品图片
     */
    public Map<Long, String> getMerchantProductPicturesBatch(List<Long> mpIds, Integer canSale) {
        Map<Long, MerchantProductListByPageOutDTO> productBaseMap = getProductBaseInfo(mpIds, canSale);
        // Null, not an empty map, is returned when no product is found; products with a blank main
        // picture are left out of the result.
        if (Collections3.isEmpty(productBaseMap)) {
            return null;
        }
        Map<Long, String> map = new HashMap<>();
        for (Map.Entry<Long, MerchantProductListByPageOutDTO> product : productBaseMap.entrySet()) {
            MerchantProductListByPageOutDTO mpDTO = product.getValue();
            if (StringUtil.isBlank(mpDTO.getMainPictureUrl())) {
                continue;
            }
            map.put(product.getKey(), mpDTO.getMainPictureUrl());
        }
        return map;
    }

    /**
     * 批量查询商品信息
     */
    public List<MerchantProductListByPageOutDTO> queryProductBaseList(List<Long> mpIdList, Integer canSale) {
        if (Collections3.isEmpty(mpIdList)) {
            return Collections.emptyList();
        }

        // The callback casts input.getData() to List<Long>, so the DTO built here must carry the
        // id list as its data.
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIdList);
        return ParamInBatchUtils.commonParamInBatch(
                "data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
                    @Override
                    public List<MerchantProductListByPageOutDTO> doRequest(InputDTO input) {
                        MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
                        ResultSwitch none = ResultSwitch.None();
                        none.setQueryCategory(Boolean.TRUE);
                        none.setQuerySpu(Boolean.TRUE);
                        none.setQueryBrand(Boolean.TRUE);
                        none.setQueryExtInfo(Boolean.TRUE);
                        none.setQueryCalc(Boolean.TRUE);
                        // Item ids are the query filter. Page 1 is requested with itemsPerPage
                        // equal to DEFAULT_BATCH_SIZE, so one page is expected to hold the whole
                        // id list the callback got.
                        inputDto.setItemIds((List<Long>) input.getData());
                        inputDto.setCurrentPage(1);
                        // canSale is set only when given, so null leaves that filter off.
                        if (canSale!=null){
                            inputDto.setCanSale(canSale);
                        }
                        inputDto.setStatus(2);
                        inputDto.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
                        inputDto.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
                        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto);
                        // invoke.getList() holds the page's items, which are deep-copied into
                        // MerchantProductListByPageOutDTO.
                        return DeepCopier.copy(invoke.getList(), MerchantProductListByPageOutDTO.class);
                    }
                }
        );
    }

    /**
     * 批量查询商家商品信息
     */
    public List<MerchantProductListByPageOutDTO> queryMerchantProductBaseList(List<Long> mpIdList, boolean isSync) {
        // As in queryProductBaseList, a null or empty id list returns an empty list before any
        // remote call.
        if (Collections3.isEmpty(mpIdList)) {
            return Collections.emptyList();
        }

        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIdList);
        return ParamInBatchUtils.commonParamInBatch(
                "data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
                    @Override
                    public List<MerchantProductListByPageOutDTO> doRequest(InputDTO input) {
                        MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
                        // Unlike queryProductBaseList, this filters by mpIds with the
                        // merchant-product data type and channel code "-1". Type 1 and status 2
                        // are added only when isSync is true.
                        inputDto.setMpIds((List<Long>) input.getData());
                        inputDto.setCurrentPage(1);
                        if (isSync) {
                            inputDto.setType(1);
                            inputDto.setStatus(2);
                        }
                        inputDto.setDataType(PromotionDict.DATA_TYPE_MERCHANT_MP);
                        inputDto.setChannelCode("-1");
                        inputDto.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
                        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto);
                        return DeepCopier.copy(invoke.getList(), MerchantProductListByPageOutDTO.class);
                    }
                }

        );
    }

    public List<ProductPriceStockVO> getProductPromotionDetail(List<Long> mpIds, String ut, String channelCodes){
        return new ArrayList<>();
    }


    @Override
    public void afterPropertiesSet() {
    }
}
