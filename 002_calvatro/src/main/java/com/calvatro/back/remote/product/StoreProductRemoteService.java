/*
 * Fetches store product and store organisation data from remote services. Every public query
 * returns an empty list at once when it gets no ids or codes. The two id-based queries send one
 * filtered request through ParamInBatchUtils.commonParamInBatch. Its callback puts each list it is
 * handed into that request and pages through results with queryMerchantProductList. The code-based
 * query does the same with the caller's StoreProductQueryRequest, paging through
 * productReadService, and then puts the caller's code list back.
 */
package com.calvatro.back.remote.product;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.product.backend.ProductReadService;
import ody.soa.product.backend.request.StoreProductQueryRequest;
import ody.soa.product.backend.response.StoreProductResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;
import ody.soa.util.PageResult;

import org.jsoup.helper.StringUtil;
import org.springframework.stereotype.Service;

@Service
public class StoreProductRemoteService {
    /**
     * Only the code-based paging helper uses this bean; the other queries call SoaSdk.invoke
     * directly.
     */
    @Resource
    private ProductReadService productReadService;


    /**
     * 根据mpId列表、渠道code列表、店铺ID列表、上下架状态，返回相应的商品信息
     * 传入的mpId作为itemId查询
     *
     * @param queryDTO storeIds：商品所在店铺列表，channelCode：渠道编码列表
     */
    public List<MerchantProductListByPageOutDTO> queryStoreProductListFromStoreMpId(StoreProductQueryDTO queryDTO) {
        // Nothing is sent remotely when the query or its mpIds are missing; the caller gets a new,
        // mutable empty list.
        if (queryDTO == null || Collections3.isEmpty(queryDTO.getMpIds())) {
            return new ArrayList<>();
        }

        // This one request object is shared by every callback call, and only its ids and paging
        // fields change, so the channel, store and status filters are the same for every call.
        MerchantProductListMerchantProductByPageRequest inDTO = new MerchantProductListMerchantProductByPageRequest();
        inDTO.setChannelCodes(queryDTO.getChannelCodes());
        inDTO.setStoreIds(queryDTO.getStoreIds());
        inDTO.setStatus(queryDTO.getStatus());
        // The type list 37, 38 and data type 3 are fixed filters shared with
        // queryStoreProductList.
        inDTO.setTypeList(Arrays.asList(37, 38));
        inDTO.setDataType(3);

        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(null);
        // Passing the ids through a HashSet removes duplicates, so [5, 5, 9] is sent as two ids,
        // in the set's order rather than the caller's.
        inputDTO.setData(Lists.newArrayList(Sets.newHashSet(queryDTO.getMpIds())));
        List<MerchantProductListByPageOutDTO> result = ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
            @Override
            public List<MerchantProductListByPageOutDTO> doRequest(InputDTO input) {
                // The mpIds are sent as itemIds here, which is the only difference from
                // queryStoreProductList, which sets mpIds.
                inDTO.setItemIds((List<Long>)input.getData());
                return queryMerchantProductList(inDTO);
            }

        });
        return result;
    }

    /**
     * 根据mpId列表、渠道code列表、店铺ID列表、上下架状态，返回相应的商品信息
     *
     * @param queryDTO storeIds：商品所在店铺列表，channelCode：渠道编码列表
     */
    public List<MerchantProductListByPageOutDTO> queryStoreProductList(StoreProductQueryDTO queryDTO) {
        if (queryDTO == null || Collections3.isEmpty(queryDTO.getMpIds())) {
            return new ArrayList<>();
        }

        MerchantProductListMerchantProductByPageRequest inDTO = new MerchantProductListMerchantProductByPageRequest();
        inDTO.setChannelCodes(queryDTO.getChannelCodes());
        inDTO.setStoreIds(queryDTO.getStoreIds());
        inDTO.setStatus(queryDTO.getStatus());
        inDTO.setTypeList(Arrays.asList(37, 38));
        inDTO.setDataType(3);

        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(null);
        inputDTO.setData(Lists.newArrayList(Sets.newHashSet(queryDTO.getMpIds())));
        List<MerchantProductListByPageOutDTO> result = ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
            @Override
            public List<MerchantProductListByPageOutDTO> doRequest(InputDTO input) {
                inDTO.setMpIds((List<Long>) input.getData());
                return queryMerchantProductList(inDTO);
            }
        });
        return result;
    }

    /**
     * 分页获取数据 returns List<MerchantProductListByPageOutDTO>
     */
    private List<MerchantProductListByPageOutDTO> queryMerchantProductList(MerchantProductListMerchantProductByPageRequest inDTO) {
        // The loop below also overwrites the caller's currentPage and itemsPerPage on this
        // request.
        if (inDTO == null) {
            return Collections.emptyList();
        }

        List<MerchantProductListByPageOutDTO> result = new ArrayList<>();
        //分页查询结果
        int times = 1;
        while(true) {
            // Pages are numbered from 1, and the page size is always DEFAULT_BATCH_SIZE, replacing
            // any value set earlier.
            inDTO.setCurrentPage(times);
            inDTO.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
            PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inDTO);
            // A null response or an empty page ends paging, keeping the rows already collected.
            if (invoke == null || !Collections3.isNotEmpty(invoke.getListObj())) {
                break;
            }

            result.addAll(DeepCopier.copy(invoke.getListObj(),MerchantProductListByPageOutDTO.class));
            // For example, with batch size B and a total of 2B + 1, pages 1 and 2 are full, page 3
            // holds one row and is short, so paging stops after three calls; with a total of
            // exactly 2B it stops after page 2 because the collected size equals the total.
            if (invoke.getListObj().size() < ParamInBatchUtils.DEFAULT_BATCH_SIZE || invoke.getTotal() == result.size()) {
                break;
            }

            times++;
        }

        return result;
    }

    /**
     * 根据MP商品ID查询商城商品
     * @param mpIdList
     * @param channelCodeInput
     * @param storeIds
     */
    public List<MerchantProductListByPageOutDTO> queryStoreProductByMerchantProductList (List<Long> mpIdList, String channelCodeInput, final List<Long> storeIds) {
        // An empty id list returns Collections.emptyList(), which cannot be added to, unlike the
        // empty result of queryStoreProductList.
        if (com.calvatro.basics.utils.Collections3.isEmpty(mpIdList)) {
            return Collections.emptyList();
        }

        //若未指定渠道,则取默认未知渠道(该渠道未对应任何店铺,保证不能查出任何数据)
        if (StringUtil.isBlank(channelCodeInput)) {
            channelCodeInput = "-1";
        }
        // The single channel code becomes a one-element list; storeIds is passed on as given.
        StoreProductQueryDTO queryDTO =  StoreProductQueryDTO.newInstance(mpIdList, Lists.newArrayList(channelCodeInput), storeIds);
        return queryStoreProductList(queryDTO);
    }

    /**
     *货主信息查询
     * @param storeIds
     */
    public List<StoreQueryStoreOrgPageByParamsResponse> queryStoreOrgPageByParams(List<Long> storeIds) {
        if (Collections3.isEmpty(storeIds)) {
            return Lists.newArrayList();
        }
        StoreQueryStoreOrgPageByParamsRequest inData = new StoreQueryStoreOrgPageByParamsRequest();
        inData.setStoreIds(storeIds);
        // The page size equals the number of store ids so that one page can hold them all; only
        // that first page is requested.
        inData.setItemsPerPage(storeIds.size());
        PageResponse<StoreQueryStoreOrgPageByParamsResponse> invoke = SoaSdk.invoke(inData);
        return DeepCopier.copy(invoke.getList(),StoreQueryStoreOrgPageByParamsResponse.class);
    }

    /**
     * Splits the caller's code list through ParamInBatchUtils and pages each list it is handed
     * through productReadService.
     */
    public List<StoreProductResponse> queryStoreProductListByCode(StoreProductQueryRequest queryDTO) {
        if (queryDTO == null || Collections3.isEmpty(queryDTO.getCodeList())) {
            return new ArrayList<>();
        }
        InputDTO<List<String>> inputDTO = InputDTOBuilder.build(null);
        // The caller's original list is saved so that the finally block can restore it.
        List<String> codeList = queryDTO.getCodeList();
        inputDTO.setData(codeList);
        try {
            return ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
                @Override
                public List<StoreProductResponse> doRequest(InputDTO input) {
                    // The callback replaces the code list on the caller's own request object
                    // before each paged query.
                    queryDTO.setCodeList((List<String>) input.getData());
                    return queryMerchantProductListByCode(queryDTO);
                }
            });
        } finally {
            // This runs even when a call throws, so the caller's code list is always put back; the
            // paging fields set later stay changed.
            queryDTO.setCodeList(codeList);
        }
    }

    /**
     * 分页获取数据 returns List<StoreProductResponse>
     */
    private List<StoreProductResponse> queryMerchantProductListByCode(StoreProductQueryRequest inDTO) {
        if (inDTO == null) {
            return Collections.emptyList();
        }

        List<StoreProductResponse> result = new ArrayList<>();
        //分页查询结果
        int times = 1;
        while(true) {
            inDTO.setCurrentPage(times);
            inDTO.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
            // Each page wraps the same request, now at its new page number, in a fresh InputDTO.
            InputDTO<StoreProductQueryRequest> inputDTO = InputDTOBuilder.build(null);
            inputDTO.setData(inDTO);
            OutputDTO<PageResult<StoreProductResponse>> pageResultOutputDTO = productReadService.storeProductPage(inputDTO);
            PageResult<StoreProductResponse> data = pageResultOutputDTO.getData();
            if (data == null || !Collections3.isNotEmpty(data.getData())) {
                break;
            }

            result.addAll(data.getData());
            // Paging stops on the same rules as queryMerchantProductList: a short page, or a
            // collected size equal to the reported total.
            if (data.getData().size() < ParamInBatchUtils.DEFAULT_BATCH_SIZE || data.getTotal() == result.size()) {
                break;
            }

            times++;
        }

        return result;
    }

}
