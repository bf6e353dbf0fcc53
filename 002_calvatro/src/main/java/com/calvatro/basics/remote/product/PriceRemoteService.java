/*
 * Fetches merchant product prices from the remote price service through SoaSdk.
 * getPriceByChannelCode is the only method that builds and sends requests: it hands the id list to
 * ParamInBatchUtils.commonParamInBatch with DEFAULT_BATCH_SIZE. Its callback turns each id list it
 * receives into one channel price request and deep-copies the responses into
 * MerchantProductPriceChannelVO. getMerchantProductPriceByMpId and
 * getMemberProductPromotionPricesBatch wrap it with different empty-result conventions, and
 * getMpPrice reduces the batch result to an id-to-price map.
 */
package com.calvatro.basics.remote.product;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.facade.price.QueryPriceSheet;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelInputDataVO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelInputVO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductPriceByChannelCodeRequest;
import ody.soa.product.response.MerchantProductListMerchantProductPriceByChannelCodeResponse;
import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class PriceRemoteService {

    private static Logger logger = LogUtils.getLogger(PriceRemoteService.class);

    /**
     * 按照指定的规则调价格接口
     */
    public List<MerchantProductPriceChannelVO> getMerchantProductPriceByMpId(List<Long> mpIds, Integer isOnLine, Long storeId, String channelCode) {
        // Null or empty ids return an empty list, but an empty price result returns null, so
        // callers must handle both.
        if(Collections3.isEmpty(mpIds)){
            return Collections.emptyList();
        }
        // Remote errors do not propagate from this call because getPriceByChannelCode catches
        // them.
        List<MerchantProductPriceChannelVO> res = getPriceByChannelCode(mpIds, isOnLine, storeId,channelCode);
        if(Collections3.isEmpty(res)){
            return null;
        }
        return res;
    }

    /**
     * 批量查询商品价格
     */
    public List<MerchantProductPriceChannelVO> getPriceByChannelCode(List<Long> mpIds, final Integer isOnLine, final Long storeId, final String channelCode){
        // res starts empty so that a failure inside the batch call, which is caught below, yields
        // an empty list rather than null.
        List<MerchantProductPriceChannelVO> res=Lists.newArrayList();
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIds);
        try {
            res=ParamInBatchUtils.commonParamInBatch(
                    "data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
                        @Override
                        public List<MerchantProductPriceChannelVO> doRequest(InputDTO input) {
                            //调价格中心接口
                            MerchantProductPriceChannelInputVO merchantProductPriceChannelInputVO=new MerchantProductPriceChannelInputVO();
                            List<MerchantProductPriceChannelInputDataVO> priceList = Lists.newArrayList();
                            // Every id in the batch becomes one entry with the store-product data
                            // type; the same data type is also set on the request itself.
                            for (Long mpId : (List<Long>)input.getData()) {
                                MerchantProductPriceChannelInputDataVO dto=new MerchantProductPriceChannelInputDataVO();
                                dto.setMerchantProductId(mpId);
                                dto.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
                                priceList.add(dto);
                            }
                            // The channel code is set on the request, so it narrows the lookup.
                            merchantProductPriceChannelInputVO.setChannelCode(channelCode);
                            merchantProductPriceChannelInputVO.setIsOnLine(isOnLine);
                            merchantProductPriceChannelInputVO.setStoreId(storeId);
                            merchantProductPriceChannelInputVO.setMerchantProductList(priceList);
                            merchantProductPriceChannelInputVO.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
                            // The SOA request is filled by copyFrom from the input VO, and the
                            // SoaSdk response list is deep-copied into
                            // MerchantProductPriceChannelVO.
                            List<MerchantProductListMerchantProductPriceByChannelCodeResponse> invoke =SoaSdk.invoke( new MerchantProductListMerchantProductPriceByChannelCodeRequest().copyFrom(merchantProductPriceChannelInputVO));
                            return DeepCopier.copy(invoke,MerchantProductPriceChannelVO.class);
                        }
                    }
            );
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            logger.error("调用价格接口异常, inputDTO={}", JSON.toJSONString(inputDTO), e);
        }
        return res;
    }


    /**
     * 获取商品价格
     *
     * @param userInfo 可以为null
     */
    public Map<Long, BigDecimal> getMpPrice(List<Long> mpIds, UserIdentityInfoOutputDTO userInfo, Long userId,
                                            Integer isOnLine,Long storeId,String channelCode) {

        List<MerchantProductPriceChannelVO> merchantProductPriceDTOList = getMemberProductPromotionPricesBatch(mpIds, userInfo,
                userId, isOnLine,storeId,channelCode);
        Map<Long, BigDecimal> priceMap = new HashMap<>();
        // Each VO adds its id and tax-inclusive sale price; a repeated id keeps the last value,
        // and a null price is stored as null. The list is never null here because the batch method
        // returns an empty list instead.
        for (MerchantProductPriceChannelVO merchantProductPriceDTO : merchantProductPriceDTOList) {
            BigDecimal merchantProductPrice = merchantProductPriceDTO.getSalePriceWithTax();
            priceMap.put(merchantProductPriceDTO.getId(), merchantProductPrice);
        }
        return priceMap;
    }

    public List<MerchantProductPriceChannelVO> getMemberProductPromotionPricesBatch(List<Long> merchantProductIdList, UserIdentityInfoOutputDTO userInfo,
                                                                                 Long userId, Integer isOnLine, Long storeId, String channelCode) {
        QueryPriceSheet queryPriceSheet = null;
        if (null != userId) {
            queryPriceSheet = new QueryPriceSheet();
            queryPriceSheet.setMemberId(userId);
        }
        if (userInfo != null) {
            MemberInfoOutputDTO user = userInfo.getMemberInfo();
            if (user != null) {
                Integer memberType = user.getMemberType();
                String memberLevel = user.getMemberLevelCode();
                if (null == queryPriceSheet) {
                    queryPriceSheet = new QueryPriceSheet();
                }
                queryPriceSheet.setMemberLevel(memberLevel);
                // memberType is stored as its string form, e.g. 2 -> "2", and a null type stays
                // null.
                queryPriceSheet.setMemberType(memberType == null ? null : memberType.toString());
            }
        }
        // An empty id list and an empty price result both return the immutable
        // Collections.emptyList(), never null, which getMpPrice relies on.
        if (CollectionUtils.isEmpty(merchantProductIdList)) {
            return Collections.emptyList();
        }
        List<MerchantProductPriceChannelVO> res = getPriceByChannelCode(merchantProductIdList,isOnLine, storeId, channelCode);
        if (CollectionUtils.isEmpty(res)) {
            return Collections.emptyList();
        }
        return res;
    }

}
