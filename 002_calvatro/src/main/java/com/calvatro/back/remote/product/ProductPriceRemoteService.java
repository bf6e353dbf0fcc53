/*
 * Fetches merchant product prices through SoaSdk. getPriceByChannelCode is the shared core used by
 * the other two methods. It passes the id list to ParamInBatchUtils.commonParamInBatch with the
 * default batch size, and that utility invokes the callback's doRequest. Each doRequest turns its
 * list of ids into one price request for the given data type and copies the responses into
 * MerchantProductPriceChannelVO. querySalePrice picks the data type from refType and reduces the
 * results to an id-to-sale-price map. getMerchantProductPriceByMpId always asks for store product
 * prices. Failures are logged and yield an empty list rather than an exception.
 */
package com.calvatro.back.remote.product;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelInputDataVO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelInputVO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.product.request.MerchantProductListMerchantProductPriceByChannelCodeRequest;
import ody.soa.product.response.MerchantProductListMerchantProductPriceByChannelCodeResponse;
import ody.soa.util.DeepCopier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ProductPriceRemoteService {
    private static final Logger logger = LoggerFactory.getLogger(ProductPriceRemoteService.class);

    /**
     * 销售价（渠道价）
     *
     * @param mpIds
     * @param refType
     * @return
     */
    public Map<Long, BigDecimal> querySalePrice(List<Long> mpIds, Integer refType) {
        // refType must be non-null because the comparison unboxes it. A refType of 0 or 1 selects
        // the store product data type, and any other value selects the merchant product data type.
        Integer dataType = (refType == 0 || refType == 1) ? PromotionDict.DATA_TYPE_STORE_MP : PromotionDict.DATA_TYPE_MERCHANT_MP;
        List<MerchantProductPriceChannelVO> res = getPriceByChannelCode(mpIds, dataType);
        Map<Long, BigDecimal> priceMp = new HashMap<>();
        if (res != null && !res.isEmpty()) {
            for (MerchantProductPriceChannelVO pdto : res) {
                // A missing sale price with tax becomes zero. If an id appears twice, the later
                // entry overwrites the earlier one.
                priceMp.put(pdto.getId(), pdto.getSalePriceWithTax() == null ? new BigDecimal(0) : pdto.getSalePriceWithTax());
            }
            return priceMp;
        }
        // An empty or failed lookup is logged at debug level with the ids and still returns the
        // empty map.
        LogUtils.getLogger(MerchantProductRemoteService.class).debug("查询促销主品salePrice异常：" + JsonUtils.objectToJsonString(mpIds));
        return priceMp;
    }

    public List<MerchantProductPriceChannelVO> getPriceByChannelCode(List<Long> mpIds, final Integer dataType) {
        List<MerchantProductPriceChannelVO> res = Lists.newArrayList();
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIds);
        try {
            // The batches are cut from the "data" field of inputDTO, which holds mpIds.
            res = ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
                @Override
                public List<MerchantProductPriceChannelVO> doRequest(InputDTO input) {
                    MerchantProductPriceChannelInputVO merchantProductPriceChannelInputVO = new MerchantProductPriceChannelInputVO();
                    List<MerchantProductPriceChannelInputDataVO> priceList = Lists.newArrayList();
                    for (Long mpId : (List<Long>) input.getData()) {
                        MerchantProductPriceChannelInputDataVO dto = new MerchantProductPriceChannelInputDataVO();
                        dto.setMerchantProductId(mpId);
                        dto.setDataType(dataType);
                        priceList.add(dto);
                    }
                    merchantProductPriceChannelInputVO.setChannelCode("-1");
                    merchantProductPriceChannelInputVO.setIsOnLine(PromotionDict.DEFAULT_ISONLINE_TURE);
                    merchantProductPriceChannelInputVO.setMerchantProductList(priceList);
                    merchantProductPriceChannelInputVO.setDataType(dataType);
                    List<MerchantProductListMerchantProductPriceByChannelCodeResponse> invoke = SoaSdk.invoke(new MerchantProductListMerchantProductPriceByChannelCodeRequest().copyFrom(merchantProductPriceChannelInputVO));
                    return DeepCopier.copy(invoke, MerchantProductPriceChannelVO.class);
                }
            });

        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("调用价格接口异常, inputDTO={}", JSON.toJSONString(inputDTO), e);
        }
        return res;
    }

    public List<MerchantProductPriceChannelVO> getMerchantProductPriceByMpId(List<Long> mpIds) {
        // A null or empty id list returns an immutable empty list without calling the remote
        // service.
        if (Collections3.isEmpty(mpIds)) {
            return Collections.emptyList();
        }
        List<MerchantProductPriceChannelVO> res = getPriceByChannelCode(mpIds, PromotionDict.DATA_TYPE_STORE_MP);

        // A null or empty result is normalised to an immutable empty list.
        if (Collections3.isNotEmpty(res)) {
            return res;
        } else {
            return Collections.emptyList();
        }
    }
}
