/*
 * Declares promotion lookups for products. These cover promotions meeting given conditions, batch
 * lists for multi-merchant and single-merchant products, merchant promotions, special activity
 * limits, all promotions per product, and promotion main pictures. The first five methods wrap
 * their input in CommonInputDTO. The per-product and main picture lookups use the soa InputDTO
 * instead. The multi-merchant and single-merchant batch methods take the same
 * MPPromotionListInputDTO and differ only in their output type.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MerchantPromListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInfoInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionMainPictureInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPSinglePromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MerchantPromListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMainPictureOutputDTO;
import com.calvatro.soa.InputDTO;

import java.util.List;
import java.util.Map;

import ody.soa.promotion.request.ProductPromotionRequest;
import ody.soa.promotion.response.ProductPromotionResponse;

public interface PromotionSearchPageManage1 {
    /**
     *获取满足条件的促销列表，基于会员经济模型-MM
     * @param promotionInfoInputDTOCommonInputDTO
     * @return
     */
    List<PromotionDTO> getPromotionInfoByCondition(CommonInputDTO<PromotionInfoInputDTO> promotionInfoInputDTOCommonInputDTO);

    /**
     *  获取多商家商品满足条件的促销列表（已过滤按关联关系过滤后的列表），基于会员经济模型-MM
     * @param promotionInfoInputDTOCommonInputDTO
     * @return
     */
    MPPromotionListOutputDTO batchGetMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> promotionInfoInputDTOCommonInputDTO);
    /**
     * 批量获取县市商家商品的满足条件的活动
     * @param promotionInfoInputDTOCommonInputDTO
     * @return
     */
    MerchantPromListOutputDTO batchGetMerchantPromotions1(CommonInputDTO<MerchantPromListInputDTO> promotionInfoInputDTOCommonInputDTO);
    /**
     * 获取单个商家商品满足条件的活动列表（已过滤按关联关系过滤后的列表），基于会员经济模型-MM
     * @param promotionInfoInputDTOCommonInputDTO
     * @return
     */

    MPSinglePromotionListOutputDTO batchGetSingleMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> promotionInfoInputDTOCommonInputDTO);
    /**
     *批量获取参加特殊活动信息，基于会员经济模型-MM
     * @param promotionInfoInputDTOCommonInputDTO
     * @return
     */

    PromotionLimitListOutputDTO batchGetPromotionLimitInfo(CommonInputDTO<PromotionLimitListInputDTO> promotionInfoInputDTOCommonInputDTO);

    /**
     * Takes a list of product requests and returns a map from a Long id to lists of promotion
     * responses, so several promotions can come back under one key.
     */
    Map<Long, List<ProductPromotionResponse>> queryProductAllPromotion(InputDTO<List<ProductPromotionRequest>> inputDTO);
    /**
     * 查询商品在订单搜索匹配的活动的商品主图信息
     * @param promotionMainPictureInputDTOCommonInputDTO
     * @return
     */
    List<PromotionMainPictureOutputDTO> getPromotionMainPicture(InputDTO<PromotionMainPictureInputDTO> promotionMainPictureInputDTOCommonInputDTO);
}
