/*
 * Looks up available stock for merchant products, either through the remote stock service or by
 * making up unlimited stock when stock checking is switched off in configuration. getStockByMpIds
 * makes that choice via oscPageInfoManage. When checking, it builds one input per id with optional
 * area and channel codes, hands them with companyId to ParamInBatchUtils.commonParamInBatch, and
 * maps each response to a MerchantProductStockDTO. getStockMapByMpIds then reduces the list to an
 * id-to-stock map.
 */
package com.calvatro.basics.remote.product;

import com.google.gson.Gson;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MulStoreAvailableStockNumInDTO;
import com.calvatro.basics.common.model.input.BaseInputDTO;
import com.calvatro.basics.promotion.business.utils.InputDTOBuilder;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ody.soa.SoaSdk;
import ody.soa.product.request.StockListMulStoreAvailableStockNumByParamRequest;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;
import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StockRemoteService {

    private static final Gson GSON = new Gson();

    private static Logger logger = LogUtils.getLogger(StockRemoteService.class);

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * key --> mpId value--> realStockNum
     */
    public Map<Long, Long> getStockMapByMpIds(List<Long> mpIds, Long companyId, BaseInputDTO baseInputDTO) {
        // Each DTO maps its merchant product id to realStockNum, and a repeated id keeps the last
        // value.
        List<MerchantProductStockDTO> stocks = getStockByMpIds(mpIds, companyId, baseInputDTO);
        Map<Long, Long> stockMap = new HashMap<>();
        if (Collections3.isNotEmpty(stocks)) {
            for (MerchantProductStockDTO stock : stocks) {
                stockMap.put(stock.getMerchantProductId(), stock.getRealStockNum());
            }
        }
        return stockMap;
    }

    /**
     * 批量查询商品库存
     */
    public List<MerchantProductStockDTO> getStockByMpIds(List<Long> mpIds, Long companyId, BaseInputDTO baseInputDTO) {
        // A null or empty id list, or a missing baseInputDTO, returns an immutable empty list
        // without reading configuration.
        if (CollectionUtils.isEmpty(mpIds) || baseInputDTO == null) {
            return Collections.emptyList();
        }
        // 是否检查库存
        boolean needCheckStock = oscPageInfoManage.isValidConfig("api.check.stock");
        List<MerchantProductStockDTO> result = null;
        // With checking off, no remote call is made: every requested id, duplicates included, gets
        // Integer.MAX_VALUE (2147483647) available and 0 frozen, in request order.
        if (!needCheckStock) {
            result = new ArrayList<>();
            for (Long mpId : mpIds) {
                MerchantProductStockDTO stock = new MerchantProductStockDTO();
                stock.setMerchantProductId(mpId);
                stock.setRealStockNum(Long.valueOf(Integer.MAX_VALUE));
                stock.setRealFrozenStockNum(0l);
                result.add(stock);
            }
            return result;
        }
        // 检查库存
        List<MulStoreAvailableStockNumInDTO> stockInput = new ArrayList<>();
        for (Long mpId : mpIds) {
            MulStoreAvailableStockNumInDTO availableStockNumInDTO = new MulStoreAvailableStockNumInDTO();
            availableStockNumInDTO.setItemId(mpId);
            // areaCode is sent as its string form and only when present. channelCode must parse as
            // a number, since Long.valueOf throws NumberFormatException on text like "abc".
            if (baseInputDTO.getAreaCode() != null) {
                availableStockNumInDTO.setAreaCode(baseInputDTO.getAreaCode().toString());
            }
            if (StringUtils.isNotBlank(baseInputDTO.getChannelCode())) {
                availableStockNumInDTO.setChannelCode(Long.valueOf(baseInputDTO.getChannelCode()));
            }
            stockInput.add(availableStockNumInDTO);
        }
        // This InputDTOBuilder comes from the promotion utils package and also carries companyId;
        // the callback casts the data back to the input DTO list.
        InputDTO<List<MulStoreAvailableStockNumInDTO>> input = InputDTOBuilder.build(stockInput, companyId);
        result = ParamInBatchUtils.commonParamInBatch(
                "data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, input, new PageCallBack() {
                    @Override
                    public List<MerchantProductStockDTO> doRequest(InputDTO inputDTO) {
                        List<MulStoreAvailableStockNumInDTO> data = (List<MulStoreAvailableStockNumInDTO>) inputDTO.getData();
                        StockListMulStoreAvailableStockNumByParamRequest request = new StockListMulStoreAvailableStockNumByParamRequest();
                        // Each batch is deep-copied into the SOA request type and sent as a single
                        // request.
                        request.setValue(DeepCopier.copy(data, StockListMulStoreAvailableStockNumByParamDTO.class));
                        List<StockListMulStoreAvailableStockNumByParamResponse> invoke = SoaSdk.invoke(request);
                        List<MerchantProductStockDTO> stocks = new ArrayList<>();
                        // The loop walks the response directly, one DTO per returned item, so ids
                        // absent from the response are missing from the result.
                        for (StockListMulStoreAvailableStockNumByParamResponse availableStockNumOutDTO : invoke) {
                            MerchantProductStockDTO mpStock = new MerchantProductStockDTO();
                            mpStock.setMerchantProductId(availableStockNumOutDTO.getItemId());
                            // Frozen stock is always reported as 0. realStockNum is taken from the
                            // virtual available stock and is left unset when the service returns
                            // null for it.
                            mpStock.setRealFrozenStockNum(0l);
                            if (availableStockNumOutDTO.getVirtualAvailableStockNum() != null) {
                                mpStock.setRealStockNum(availableStockNumOutDTO.getVirtualAvailableStockNum().longValue());
                            }
                            stocks.add(mpStock);
                        }
                        return stocks;
                    }
                }
        );

        return result;
    }


}
