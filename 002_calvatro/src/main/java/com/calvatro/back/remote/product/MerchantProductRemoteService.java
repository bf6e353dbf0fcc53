/*
 * Wraps the remote product services that promotions use. It checks whether merchant products may
 * be sold in an area and reads merchant and store product base data, prices, child products and
 * series products, then builds view objects from them. Several lookups split id lists into
 * batches. The sale-area check does this by hand with 20 ids per call, and the others go through
 * ParamInBatchUtils with a PageCallBack. Some lookups read through the groupon or cut-price caches
 * first and write misses back. Calls go through SoaSdk.invoke or the injected services, and the
 * class keeps no state of its own beyond those collaborators.
 */
package com.calvatro.back.remote.product;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.activityapply.model.result.ActivityAttendMpDTO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttributeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.common.model.facade.product.po.PicturePO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.mkt.cache.cut.CutPriceCache;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.model.SeriesStock;
import com.calvatro.global.model.SeriesStockRequestByMpId;
import com.calvatro.global.model.SeriesStockResponse;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.IsRestrictedAreaForMerchantRequest;
import ody.soa.product.MerchantProductReadWithCacheService;
import ody.soa.product.backend.request.ResultSwitch;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.MerchantProductListMpAttributesRequest;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.request.ProductCheckSaleAreaRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListMpAttributesResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.ProductCheckSaleAreaResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.jsoup.helper.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose only fields are the logger and the injected services, so calls share
 * nothing else between them.
 */
@Component
public class MerchantProductRemoteService {

    private static final Logger logger = LoggerFactory.getLogger(MerchantProductRemoteService.class);

    /**
     * Source of base product rows for queryStoreProductListByItemIds, queryMerchantProductBaseList
     * and getMpWithMainPic.
     */
    @Autowired
    private ProductInfoRemoteService productReadService;

    /**
     * Used only by getMpMapForOnePage, which calls a different price method for each data type.
     */
    @Autowired
    private ProductPriceRemoteService productPriceRemoteService;

    /**
     * Used only by getVisualMpSeris to load series stock.
     */
    @Autowired
    private SeriesBusinessService seriesBusinessService;

    /**
     * Cached read service that queryProductStoreList calls directly with a company-scoped
     * InputDTO, not through SoaSdk.invoke.
     */
    @Resource
    private MerchantProductReadWithCacheService merchantProductReadWithCacheService;

    /**
     * 条件：
     * 1.查询所有商戶，排除商户限售区域内商品
     * 2.商品销售区域
     *
     * @param mpIds
     * @param areaCode
     * @return
     */
    public Map<Long, Boolean> getProductAndMerChantSaleAre(List<Long> mpIds, Long areaCode) {
        // The map holds only the ids the product service answered for. A null or empty id list, a
        // null area or an empty response all give an empty map, and ids missing from the response
        // are simply absent.
        Map<Long, Boolean> resultMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(mpIds) && areaCode != null) {
            // 根据区域编码,查询商品不在销售区域的mpId
            ProductCheckSaleAreaRequest productCheckSaleAreaRequest = new ProductCheckSaleAreaRequest();
            // Duplicate ids are removed before the request is sent.
            productCheckSaleAreaRequest.setMpIds(mpIds.stream().distinct().collect(Collectors.toList()));
            productCheckSaleAreaRequest.setAreaCode(areaCode.toString());
            List<ProductCheckSaleAreaResponse> responseList = SoaSdk.invoke(productCheckSaleAreaRequest);
            if (CollectionUtils.isNotEmpty(responseList)) {
                // 3.最后校验商户的限售区域
                Map<Long, Boolean> merchantCheck = new HashMap<>();
                List<Long> merchantIds = Collections3.extractToList(responseList, "merchantId");
                // The restricted-area check runs once per distinct merchant, not once per product,
                // so 20 products from 3 merchants cost 3 calls.
                merchantIds.stream().distinct().forEach(item -> {
                    IsRestrictedAreaForMerchantRequest merchantRequest = new IsRestrictedAreaForMerchantRequest();
                    merchantRequest.setMerchantId(item);
                    // The same area code goes out as a string in the product check and is narrowed
                    // with intValue for the merchant check.
                    merchantRequest.setAreaCode(areaCode.intValue());
                    // Every merchant id in the response gets an entry here, and the loop below
                    // reads these entries back with get.
                    merchantCheck.put(item, SoaSdk.invoke(merchantRequest));
                });
                responseList.forEach(product -> {
                    // 商户未限售时取商品销售区域校验结果，否则不可售
                    if (!merchantCheck.get(product.getMerchantId())) {
                        resultMap.put(product.getMpId(), product.getCheck());
                    } else {
                        resultMap.put(product.getMpId(), false);
                    }
                });
            }
        }
        return resultMap;
    }


    /**
     * Splits the ids into runs of 20 and merges each run's result from
     * getProductAndMerChantSaleAre. For 45 ids, part = 45 / 20 = 2, so two calls of 20 are made
     * and the 5 left over go in a last call. For exactly 20 ids the else branch makes a single
     * call, and for 40 ids the remainder is empty and no third call is made. An exception in any
     * batch throws away the results gathered so far and yields an empty map.
     */
    public Map<Long, Boolean> checkMerchantProductSaleArea(List<Long> mpIds, Long areaCode) {
        if (com.calvatro.basics.utils.Collections3.isEmpty(mpIds) || areaCode == null) {
            return new HashMap<>();
        }
        Map<Long, Boolean> resultMap = new HashMap<>();
        int batchSize = 20;
        Integer size = mpIds.size();
        try {
            if (batchSize < size) {
                // The copy lets the removal below work even when the input is fixed-size, such as
                // a list from Arrays.asList.
                mpIds = new ArrayList<>(mpIds);
                int part = size / batchSize;
                for (int i = 0; i < part; i++) {
                    // tempMpIds is a view of the working list, so it must be used before the clear
                    // below changes that list.
                    List<Long> tempMpIds = mpIds.subList(0, batchSize);
                    Map<Long, Boolean> tempResultMap = this.getProductAndMerChantSaleAre(tempMpIds, areaCode);
                    resultMap.putAll(tempResultMap);
                    // Drops the batch just sent from the working copy of the list, so the next pass
                    // again takes the first 20. The caller's list is not changed.
                    mpIds.subList(0, batchSize).clear();
                }
                // Holds the fewer than 20 ids left after the full batches.
                if (!mpIds.isEmpty()) {
                    Map<Long, Boolean> tempResultMap = this.getProductAndMerChantSaleAre(mpIds, areaCode);
                    resultMap.putAll(tempResultMap);
                }
            } else {
                resultMap = this.getProductAndMerChantSaleAre(mpIds, areaCode);
            }
            return resultMap;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            return new HashMap<>();
        }
    }

    /**
     * Asks the cached store-product service for the given ids, filtered to saleable ones with
     * canSale = 1, and returns the id of each row sent back. A null or empty answer gives an empty
     * list.
     */
    public List<Long> queryMpCanSale(List<Long> mpIds, String channelCode, Long companyId) {
        List<Long> result = new ArrayList<Long>();
        MerchantProductListStoreMerchantProductWithCacheRequest request = new MerchantProductListStoreMerchantProductWithCacheRequest();
        request.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
        request.setItemIds(mpIds);
        request.setCanSale(1);
        List<MerchantProductListStoreMerchantProductWithCacheResponse> invoke = SoaSdk.invoke(request);
        if (CollectionUtils.isNotEmpty(invoke)) {
            result = com.calvatro.basics.utils.Collections3.extractToList(invoke, "id");
        }
        return result;
    }

    /**
     * Loads store products by id and keys them by response id. When two rows share an id the first
     * one wins, and a null response gives an empty map.
     */
    public Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> searchByIdWithCache(List<Long> mpIdList, Long companyId) {

        MerchantProductListStoreMerchantProductWithCacheRequest request = new MerchantProductListStoreMerchantProductWithCacheRequest();
        request.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
        request.setItemIds(mpIdList);
        List<MerchantProductListStoreMerchantProductWithCacheResponse> invoke = SoaSdk.invoke(request);
        Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> collect = new HashMap<>();
        if (invoke != null) {
            collect = invoke.stream().collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getId, response -> response, (k1, k2) -> k1));
        }
        return collect;
    }


    /**
     * Asks for category and price data along with the store products. The company id comes from
     * SystemContext.
     */
    public List<MerchantProductListStoreMerchantProductWithCacheResponse> queryProductStoreList(List<Long> mpIdList) {
        InputDTO<MerchantProductListStoreMerchantProductWithCacheRequest> inputDTO = new InputDTO<>();
        MerchantProductListStoreMerchantProductWithCacheRequest request = new MerchantProductListStoreMerchantProductWithCacheRequest();
        request.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
        request.setItemIds(mpIdList);
        ResultSwitch resultSwitch = ResultSwitch.None();
        resultSwitch.setQueryCategory(true);
        resultSwitch.setQueryPrice(true);
        request.setResultSwitch(resultSwitch);
        inputDTO.setCompanyId(SystemContext.getCompanyId());
        inputDTO.setData(request);
        // Returns whatever the service puts in the data field of the output.
        OutputDTO<List<MerchantProductListStoreMerchantProductWithCacheResponse>> outputDTO = merchantProductReadWithCacheService.listStoreMerchantProductWithCache(inputDTO);
        return outputDTO.getData();
    }


    /**
     * 根据商家商品id批量查询商品信息
     *
     * @param mpIds
     * @return
     */
    public Map<Long, ActivityAttendRecordMpVO> getMpCodeMapByMpIds(List<Long> mpIds) {
        // Sends the ids from the input's data property in batches of
        // ParamInBatchUtils.DEFAULT_BATCH_SIZE. Each batch becomes merchant-type records through
        // getMpMapForOnePage, and the joined list is keyed by mpId.
        Map<Long, ActivityAttendRecordMpVO> result = new HashMap<>();
        if (Collections3.isEmpty(mpIds)) {
            return result;
        }
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIds);
        List<ActivityAttendRecordMpVO> resultList = ParamInBatchUtils.commonParamInBatch(
                "data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {

                    @Override
                    public List<ActivityAttendRecordMpVO> doRequest(InputDTO inputDTO) {
                        return getMpMapForOnePage(inputDTO, PromotionDict.DATA_TYPE_MERCHANT_MP);
                    }
                });
        if (Collections3.isEmpty(resultList)) {
            return result;
        }
        result = Collections3.extractToMap(resultList, "mpId");
        return result;
    }

    /**
     * 仓库商品信息查询
     */
    public Map<Long, ActivityAttendRecordMpVO> getMpMapByStoreMpIds(List<Long> mpIds) {
        // Same flow as getMpCodeMapByMpIds, except that each batch is read as store products, so
        // base data and prices come from the store-specific lookups.
        Map<Long, ActivityAttendRecordMpVO> result = new HashMap<>(16);
        if (Collections3.isEmpty(mpIds)) {
            return result;
        }
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIds);
        List<ActivityAttendRecordMpVO> resultList = ParamInBatchUtils.commonParamInBatch(
                "data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {

                    @Override
                    public List<ActivityAttendRecordMpVO> doRequest(InputDTO inputDTO) {
                        return getMpMapForOnePage(inputDTO, PromotionDict.DATA_TYPE_STORE_MP);
                    }
                });
        if (Collections3.isEmpty(resultList)) {
            return result;
        }
        result = Collections3.extractToMap(resultList, "mpId");
        return result;
    }

    /**
     * 根据仓库商品的id获取子商品的详情（商品编码、商品名称、商品条码）
     *
     * @param mpIds
     * @return
     */
    public List<MerchantProductListByPageOutDTO> getSubMerchantProductInfo(List<Long> mpIds, final Integer dataType) {
        // Empty or null input returns null rather than an empty list, so callers must check for
        // it.
        if (Collections3.isEmpty(mpIds)) {
            return null;
        }
        InputDTO<List<Long>> inputDto = InputDTOBuilder.build(mpIds);
        return ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDto,
                new PageCallBack() {
                    @Override
                    public List<MerchantProductListByPageOutDTO> doRequest(InputDTO input) {
                        MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
                        inputDto.setParentIds((List<Long>) input.getData());
                        inputDto.setCurrentPage(1);
                        // Pages sized to the batch are requested one after another until a short
                        // page comes back, so all children of the batch of parents are returned.
                        inputDto.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
                        inputDto.setDataType(dataType);
                        // This limits the children to typeOfProduct 2, whereas
                        // getSubMerchantProductsInfo below sets no type and returns children of
                        // any type.
                        inputDto.setTypeOfProduct(2);//查普通商品

                        // listAllPages changes this request's page number, and a fresh request is
                        // built for each batch, so batches never share paging state.
                        return DeepCopier.copy(listAllPages(inputDto), MerchantProductListByPageOutDTO.class);
                    }
                }
        );
    }
    /**
     * 根据仓库商品的id获取子商品的详情（商品编码、商品名称、商品条码）
     *
     * @param mpIds
     * @return
     */
    public List<MerchantProductListByPageOutDTO> getSubMerchantProductsInfo(List<Long> mpIds, final Integer dataType) {
        // Same as getSubMerchantProductInfo, except that no product-type filter is set on the
        // request.
        if (Collections3.isEmpty(mpIds)) {
            return null;
        }
        InputDTO<List<Long>> inputDto = InputDTOBuilder.build(mpIds);
        return ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDto,
                new PageCallBack() {
                    @Override
                    public List<MerchantProductListByPageOutDTO> doRequest(InputDTO input) {
                        MerchantProductListMerchantProductByPageRequest inputDto  = new MerchantProductListMerchantProductByPageRequest();
                        inputDto.setParentIds((List<Long>) input.getData());
                        inputDto.setCurrentPage(1);
                        inputDto.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
                        inputDto.setDataType(dataType);
                        return DeepCopier.copy(listAllPages(inputDto), MerchantProductListByPageOutDTO.class);
                    }
                }
        );
    }

    /**
     * Fetches pages 1, 2, 3 and so on until a page holds fewer than DEFAULT_BATCH_SIZE rows,
     * appending each non-empty page. With a batch size of N and 2.5N matching rows, pages return
     * N, N and N/2, and the loop stops after the third. With exactly 2N rows, a third call returns
     * 0 rows and ends the loop. The stop test relies on the request's page size being
     * DEFAULT_BATCH_SIZE, which both callers set.
     */
    private List<Object> listAllPages(MerchantProductListMerchantProductByPageRequest request) {
        List<Object> all = new ArrayList<>();
        int page = 1;
        int count;
        do {
            // page++ stores the current value and then advances it, so the first call always asks
            // for page 1 whatever the caller set.
            request.setCurrentPage(page++);
            PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(request);
            // A null list counts as zero rows, which ends the loop.
            count = invoke.getList() == null ? 0 : invoke.getList().size();
            if (count > 0) {
                all.addAll(invoke.getList());
            }
        } while (count >= ParamInBatchUtils.DEFAULT_BATCH_SIZE);
        return all;
    }

    /**
     * 获取一页商品并封装成商品对象
     *
     * @param input
     * @return
     */
    public List<ActivityAttendRecordMpVO> getMpMapForOnePage(InputDTO<List<Long>> input, Integer dataType) {
        // Builds one ActivityAttendRecordMpVO per base record of the batch, and dataType picks
        // both sources. Merchant type reads queryProductBaseList and channel prices, while store
        // type reads queryStoreProductListByItemIds and merchant-product prices. Any other value
        // leaves the list null and returns an empty result.
        List<Long> mpIds = input.getData();
        List<ActivityAttendRecordMpVO> result = new ArrayList<>();
        List<MerchantProductListByPageOutDTO> merchantProductDtoList = null;
        if (PromotionDict.DATA_TYPE_MERCHANT_MP.equals(dataType)) {
            // 调用商品服务接口批量根据id获取商品的信息
            merchantProductDtoList = queryProductBaseList(mpIds);
        } else if (PromotionDict.DATA_TYPE_STORE_MP.equals(dataType)) {
            merchantProductDtoList = queryStoreProductListByItemIds(mpIds);
        }

        if (Collections3.isEmpty(merchantProductDtoList)) {
            return result;
        }
        Map<Long, MerchantProductListByPageOutDTO> merchantProductDtoMap = Collections3.extractToMap(merchantProductDtoList, "mpId");
        // 调用商品服务接口批量根据id获取商品的价格
        List<MerchantProductPriceChannelVO> productPriceDtoList = new ArrayList<>();

        if (PromotionDict.DATA_TYPE_MERCHANT_MP.equals(dataType)) {
            productPriceDtoList = productPriceRemoteService.getPriceByChannelCode(mpIds, PromotionDict.DATA_TYPE_MERCHANT_MP);
        } else if (PromotionDict.DATA_TYPE_STORE_MP.equals(dataType)) {
            productPriceDtoList = productPriceRemoteService.getMerchantProductPriceByMpId(mpIds);
        }

        // 将上述商品价格信息转换为map集合
        Map<Long, MerchantProductPriceChannelVO> priceDtoMap = new HashMap<>();
        if (Collections3.isNotEmpty(productPriceDtoList)) {
            priceDtoMap = Collections3.extractToMap(productPriceDtoList, "id");
        }

        for (MerchantProductListByPageOutDTO dto : merchantProductDtoList) {
            ActivityAttendRecordMpVO mpRecord = new ActivityAttendRecordMpVO();
            mpRecord.setMpId(dto.getId());
            mpRecord.setName(dto.getChineseName());
            mpRecord.setCode(dto.getCode());
            mpRecord.setProductId(dto.getProductId());
            mpRecord.setBrand(dto.getBrandName());
            mpRecord.setCategroy(dto.getCategoryName());//所属类目
            mpRecord.setBarCode(dto.getBarcode());
            mpRecord.setMainUnitName(dto.getMainUnitName());
            // Every built record is marked available, and no availability check is made here.
            mpRecord.setIsAvailable(1);
            MerchantProductPriceChannelVO priceDto = priceDtoMap.get(dto.getId());
            if (priceDto != null) {
                // 设置商品售价及成交价格
                mpRecord.setSalePrice(priceDto.getSalePriceWithTax());
                // Both the sale price and the merchant product price take the tax-inclusive sale
                // price.
                mpRecord.setMerchantProductPrice(priceDto.getSalePriceWithTax());
            }
            MerchantProductListByPageOutDTO merchantInfo = merchantProductDtoMap.get(dto.getId());
            if (merchantInfo != null) {
                // 设置主单位
                mpRecord.setMainUnitName(merchantInfo.getMainUnitName());
            }
            result.add(mpRecord);
        }
        return result;
    }


    /**
     * Reads merchant-type base rows in batches. Each batch asks for page 1 only, with a page size
     * equal to the batch size, so a batch whose ids match more rows than that gets only the first
     * page. Empty or null input returns the immutable Collections.emptyList.
     */
    public List<MerchantProductListByPageOutDTO> queryProductBaseList(List<Long> mpIdList) {
        if (com.calvatro.basics.utils.Collections3.isEmpty(mpIdList)) {
            return Collections.emptyList();
        }
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIdList);
        return ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
            @Override
            public List<MerchantProductListByPageOutDTO> doRequest(InputDTO inputDTO) {
                MerchantProductListMerchantProductByPageRequest inputDto  = new MerchantProductListMerchantProductByPageRequest();
                inputDto.setMpIds((List<Long>) inputDTO.getData());
                inputDto.setCurrentPage(1);
                inputDto.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
                inputDto.setChannelCode("-1");
                inputDto.setDataType(PromotionDict.DATA_TYPE_MERCHANT_MP);
                PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto);
                return DeepCopier.copy(invoke.getList(), MerchantProductListByPageOutDTO.class);
            }
        });
    }


    /**
     * Store-product base rows come from the injected product info service, with null passed as its
     * second argument.
     */
    public List<MerchantProductListByPageOutDTO> queryStoreProductListByItemIds(List<Long> mpIdList) {
        return productReadService.queryProductBaseList(mpIdList, null);
    }

    /**
     * 商家商品信息获取
     * @param mpIdList
     * @param isSync
     * @return
     */
    public List<MerchantProductListByPageOutDTO> queryMerchantProductBaseList(List<Long> mpIdList, boolean isSync) {
        // Delegates unchanged, passing isSync through to the product info service.
        return productReadService.queryMerchantProductBaseList(mpIdList,isSync);
    }

    /**
     * Single-id form of getMpWithMainPic. Returns the first row, or null when the list is null or
     * empty, which includes the case where the product is not saleable.
     */
    public ProductBaseDTO getMpInfoById(Long mpId, Long companyId, String channelCode) {
        List<ProductBaseDTO> returnList = getMpWithMainPic(Arrays.asList(mpId), companyId, channelCode);
        if (returnList == null || returnList.isEmpty() || returnList.size() <= 0) {
            return null;
        }
        return returnList.get(0);
    }

    /**
     * Loads base rows, then the saleable subset of the same ids, and converts the rows through
     * transferOutToResult. Empty input returns null. An empty list comes back when there are no
     * base rows or none of the ids is saleable. Otherwise every base row is returned with a flag
     * for whether its id is saleable, so ids [1, 2] with only 1 saleable give two DTOs flagged
     * true and false.
     */
    public List<ProductBaseDTO> getMpWithMainPic(List<Long> mpIds, Long companyId, String channelCode) {
        if (Collections3.isEmpty(mpIds)) {
            return null;
        }
        List<ProductBaseDTO> productList = Lists.newArrayList();
        // 查询商品的基本信息
        List<MerchantProductListByPageOutDTO> output = productReadService.queryProductBaseList(mpIds, null);
        if (Collections3.isEmpty(output)) {
            return productList;
        }
        // 商品可售标
        List<Long> onSaleMpIds = this.queryMpCanSale(mpIds, channelCode, SystemContext.getCompanyId());
        if (Collections3.isEmpty(onSaleMpIds)) {
            return productList;
        }
        this.transferOutToResult(output, productList, onSaleMpIds);
        return productList;
    }

    /**
     * Builds a MerchantProductVO for each merchant-type base row and keys it by that row's id.
     */
    public Map<Long, MerchantProductVO> getMpMapByMpIds(List<Long> mpIdList) {
        List<MerchantProductListByPageOutDTO> merchantProductDtoList = queryProductBaseList(mpIdList);
        if (Collections3.isEmpty(merchantProductDtoList)) {
            return new HashMap<>();
        }

        Map<Long, MerchantProductVO> res = new HashMap<>();
        for (MerchantProductListByPageOutDTO merchantProductDTO : merchantProductDtoList) {
            MerchantProductVO merchantProductVO = new MerchantProductVO();
            merchantProductVO.setMpId(merchantProductDTO.getId());
            // typeOfProduct 3 makes the product its own series, and 2 points the series at the
            // parent id. Any other type leaves seriesId unset.
            if (Integer.valueOf(3).equals(merchantProductDTO.getTypeOfProduct())) {
                merchantProductVO.setSeriesId(merchantProductDTO.getId());
            } else if (Integer.valueOf(2).equals(merchantProductDTO.getTypeOfProduct())) {
                merchantProductVO.setSeriesId(merchantProductDTO.getParentId());
            }
            merchantProductVO.setPicUrl(merchantProductDTO.getMainPictureUrl());
            merchantProductVO.setMpCode(merchantProductDTO.getCode());
            merchantProductVO.setProductId(merchantProductDTO.getProductId());
            merchantProductVO.setName(merchantProductDTO.getChineseName());
            merchantProductVO.setMerchantId(merchantProductDTO.getMerchantId());
            res.put(merchantProductDTO.getId(), merchantProductVO);
        }
        return res;
    }

    /**
     * Returns a one-element list holding the main picture URL, read from the groupon cache when
     * present. On a miss it loads the base row and returns null, without caching, when no row
     * comes back or the URL is blank. Otherwise it caches the URL for the key's expiry time. If
     * rows come back but none matches this id, the empty picUrl is cached and returned.
     */
    public List<String> getMerchantProductPictures(Long mpId) {
        String cacheKey = PatchGrouponCacheKey.MPID_CACHE_DB_KEY.getKey(mpId);
        Object object = GrouponCache.getObject(cacheKey);
        String picUrl = "";
        if (null == object) {
            Map<Long, MerchantProductListByPageOutDTO> productBaseMap = getProductBaseInfo(Arrays.asList(mpId));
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
            GrouponCache.setObject(cacheKey, picUrl, PatchGrouponCacheKey.MPID_CACHE_DB_KEY.getExpireMins());
        } else {
            // The cached value is turned back into text with String.valueOf.
            picUrl = String.valueOf(object);
        }
        return Lists.newArrayList(picUrl);
    }

    /**
     * Keys the merchant-type base rows by their id property, returning an empty map when nothing
     * comes back.
     */
    public Map<Long, MerchantProductListByPageOutDTO> getProductBaseInfo(List<Long> mpIdList) {
        List<MerchantProductListByPageOutDTO> productBaseList = queryProductBaseList(mpIdList);
        if (Collections3.isEmpty(productBaseList)) {
            return new HashMap<>();
        }
        Map<Long, MerchantProductListByPageOutDTO> productBaseMap = Collections3.extractToMap(productBaseList, "id");
        return productBaseMap;
    }

    //============================商品关联系列=================================
    private List<MerchantProductAttributeOutDTO> getMerchantProductAttributesBatch(List<Long> mpIds) {
        // Sends all the given ids in one call, limited to attribute type 2. Its only caller passes
        // just the cache misses.
        MerchantProductListMpAttributesRequest input = new MerchantProductListMpAttributesRequest();
        input.setMpIds(mpIds);
        input.setAttTypes(Collections.singletonList(2));
        List<MerchantProductListMpAttributesResponse> invoke = SoaSdk.invoke(input);
        return DeepCopier.copy(invoke, MerchantProductAttributeOutDTO.class);

    }

    /**
     * Reads store products whose parent is the given series id, taking the first page only, and
     * keeps the children with typeOfProduct 2, converted through copyTo. Before copying, any
     * attribute that has a name id but no value id gets a value id taken from the attribute
     * object's hashCode. This changes the response objects in place.
     */
    public List<MerchantProductListByPageOutDTO> querySeriesProductList(Long serisId, String channelCode) {
        if (serisId == null) {
            return Collections.emptyList();
        }

        MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
        inputDto.setParentId(serisId);
        inputDto.setChannelCode(channelCode);
        inputDto.setCurrentPage(1);
        inputDto.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
        inputDto.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto);


        List<MerchantProductListByPageOutDTO> resultList = Lists.newArrayList();
        for (MerchantProductListMerchantProductByPageResponse i : invoke.getListObj()) {
            if (CollectionUtils.isNotEmpty(i.getAttributeList())) {
                for (MerchantProductListMerchantProductByPageResponse.MerchantProductListByPageAttributeOutDTO j : i.getAttributeList()) {
                    if (j.getAttNameId() != null && j.getAttValueId() == null) {
                        j.setAttValueId(Long.valueOf(j.hashCode()));
                    }
                }
            }
            if (Objects.equals(i.getTypeOfProduct(), 2)) {
                resultList.add(i.copyTo(new MerchantProductListByPageOutDTO()));
            }
        }

        return resultList;
    }

    /**
     * Reads through the cut-price mp info cache, which is keyed by mp id and company. Cache hits
     * are lists of DTOs and are flattened into the result. Misses are loaded through
     * getMpWithMainPic, grouped by DTO id, and each group is cached under its id. Ids that load
     * nothing are not cached, so they are looked up again on the next call. Rows from the cache
     * come before loaded rows.
     */
    public List<ProductBaseDTO> getMpInfoWithCache(List<Long> mpIds, Long companyId, String channelCode) {
        List<ProductBaseDTO> resultList = new ArrayList<>();
        MultiCacheResult<Long, List> multiCacheResult = CutPriceCache.readCutMpInfoCache(mpIds, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheIds = multiCacheResult.getNotInCacheList();
        for (List e : inCacheList) {
            resultList.addAll(e);
        }
        if (com.calvatro.basics.utils.Collections3.isEmpty(notInCacheIds)) {
            return resultList;
        }
        List<ProductBaseDTO> noInCache = getMpWithMainPic(notInCacheIds, companyId, channelCode);
        if (com.calvatro.basics.utils.Collections3.isEmpty(noInCache)) {
            return resultList;
        }
        Map<Long, List<ProductBaseDTO>> mpStockResultMap = com.calvatro.basics.utils.Collections3.partitionByProperty(noInCache, "id");
        for (Map.Entry<Long, List<ProductBaseDTO>> entry : mpStockResultMap.entrySet()) {
            resultList.addAll(entry.getValue());
            CutPriceCache.setCutMpInfoCache(entry.getKey(), companyId, entry.getValue());
        }
        return resultList;
    }

    /**
     * Reads through the groupon series cache. Cached attribute DTOs are used as they are, misses
     * are fetched in one call to getMerchantProductAttributesBatch, and each fetched DTO is cached
     * under its merchantProductId.
     */
    public List<MerchantProductAttributeOutDTO> getMpSeris(List<Long> mpIds, Long companyId) {
        if (com.calvatro.basics.utils.Collections3.isEmpty(mpIds)) {
            return new ArrayList<>();
        }
        List<MerchantProductAttributeOutDTO> result = Lists.newArrayList();
        // 先从缓存读取系列信息
        MultiCacheResult<Long, MerchantProductAttributeOutDTO> multiCacheResult =
                GrouponCache.readPatchGrouponMpSeriesCache(mpIds);
        List<MerchantProductAttributeOutDTO> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(inCacheList)) {
            result.addAll(inCacheList);
        }
        if (com.calvatro.basics.utils.Collections3.isEmpty(notInCacheLst)) {
            return result;
        }

        // 调用商品读取服务 批量取系列信息
        List<MerchantProductAttributeOutDTO> notInCacheDTOList = getMerchantProductAttributesBatch(notInCacheLst);

        // 写入缓存
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(notInCacheDTOList)) {
            for (MerchantProductAttributeOutDTO seriesDTO : notInCacheDTOList) {
                GrouponCache.setPatchGrouponMpSeriesCache(seriesDTO.getMerchantProductId(), seriesDTO);
            }
            result.addAll(notInCacheDTOList);
        }
        return result;
    }

    /**
     * 查询的系列商品，直接返回库存信息
     *
     * @param mpIds
     * @param companyId
     * @return
     */
    public Map<Long, SeriesStock> getVisualMpSeris(List<Long> mpIds, Long companyId) {
        // Returns null for empty input, when the series service throws, or when it returns
        // nothing. Otherwise it returns the service's series-stock map.
        if (com.calvatro.basics.utils.Collections3.isEmpty(mpIds)) {
            return null;
        }
        // The HashSet drops duplicate ids, and the ids are sent in the set's order rather than the
        // caller's.
        Set<Long> temp = new HashSet<>();
        for (Long mpId : mpIds) {
            temp.add(mpId);
        }
        SeriesStockResponse output = null;
        SeriesStockRequestByMpId input = new SeriesStockRequestByMpId(new ArrayList<>(temp));
        input.setNoCache(true);
        try {
            output = seriesBusinessService.querySeriesStockByMpId2(input);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            // The exception is logged and not rethrown, so output stays null and the check below
            // logs again and returns null.
            logger.error("获取商品系列信息异常, inputDTO={}", JSON.toJSONString(input), e);
        }
        if (output == null) {
            logger.error("获取商品系列信息异常, inputDTO={}", JSON.toJSONString(input));
            return null;
        }
        return output.getSeriesStockMap();
    }

    /**
     * Uses two cache layers. The cut-price series cache is checked first, then getMpSeris covers
     * the remaining ids through the groupon series cache and the service. Each DTO loaded that way
     * is cached here as a one-element list under its merchantProductId and the company.
     */
    public List<MerchantProductAttributeOutDTO> getMpSerisWithCache(List<Long> mpIds, Long companyId) {
        List<MerchantProductAttributeOutDTO> resultList = new ArrayList<>();
        MultiCacheResult<Long, List> multiCacheResult = CutPriceCache.readCutMpSeriesCache(mpIds, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheIds = multiCacheResult.getNotInCacheList();
        for (List e : inCacheList) {
            resultList.addAll(e);
        }
        if (com.calvatro.basics.utils.Collections3.isEmpty(notInCacheIds)) {
            return resultList;
        }
        List<MerchantProductAttributeOutDTO> noInCache = getMpSeris(notInCacheIds, companyId);
        if (com.calvatro.basics.utils.Collections3.isEmpty(noInCache)) {
            return resultList;
        }
        for (MerchantProductAttributeOutDTO dto : noInCache) {
            resultList.add(dto);
            CutPriceCache.setCutMpSeriesCache(dto.getMerchantProductId(), companyId, Lists.newArrayList(dto));
        }
        return resultList;
    }

    //============================商品关联系列=================================
    public Map<Long, ActivityAttendMpDTO> getMpCodeMapByMpIds(List<Long> mpIds, Long companyId) {
        return new HashMap<>();
    }

    /**
     * Appends one ProductBaseDTO per output row to the caller's productList. serialCanSale is true
     * only when the row's id is in onSaleMpIds, and a row with a null main picture URL gets an
     * empty picture list rather than null.
     */
    private void transferOutToResult(List<MerchantProductListByPageOutDTO> output,
                                     List<ProductBaseDTO> productList, List<Long> onSaleMpIds) {
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(output)) {
            for (MerchantProductListByPageOutDTO mp : output) {
                ProductBaseDTO productBase = new ProductBaseDTO();
                // List.contains scans the list each time, so the cost is the number of rows times
                // the number of saleable ids.
                productBase.setSerialCanSale(onSaleMpIds.contains(mp.getId()));

                productBase.setProductId(mp.getProductId());
                productBase.setId(mp.getId());
                productBase.setCode(mp.getCode());
                productBase.setChineseName(mp.getChineseName());
                productBase.setSubtitle(mp.getSubtitle());
                productBase.setType(mp.getType());
                productBase.setMerchantId(mp.getMerchantId());
                List<PicturePO> picturePOs = new ArrayList<>();
                if (mp.getMainPictureUrl() != null) {
                    PicturePO po = new PicturePO();
                    po.setUrl(mp.getMainPictureUrl());
                    picturePOs.add(po);
                }
                productBase.setPicturePOs(picturePOs);
                productList.add(productBase);
            }
        }
    }
}
