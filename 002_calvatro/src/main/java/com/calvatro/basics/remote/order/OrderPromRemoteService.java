/*
 * Wraps the order system's promotion-item query by order code and reshapes each returned item for
 * two uses. One is gift and coupon lookups keyed by promotion, rule and times; the other is
 * per-product promotion quantities. Both methods send the same request, built only from orderCode,
 * and walk the returned list in order, producing one output element per item.
 */
package com.calvatro.basics.remote.order;

import com.calvatro.basics.coupon.model.vo.PromotionGiftCouponVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpNumVO;
import com.calvatro.common.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.oms.request.PromotionItemQuerySoPromotionItemListRequest;
import ody.soa.oms.response.PromotionItemQuerySoPromotionItemListResponse;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 订单相关RPC服务
 */
@Service("orderRemoteService")
public class OrderPromRemoteService {

    private static final Logger logger = LogUtils.getLogger(OrderPromRemoteService.class);

    /**
     * 通过订单号查询销售单的赠品
     * @param orderCode
     */
    public List<PromotionGiftCouponVO> getPromotionInfoByOrderCode(String orderCode, Long companyId) {
        // Empty when the query returns no items; the loop expects invoke to return a list rather
        // than null.
        List<PromotionGiftCouponVO> result = new ArrayList<>();

        PromotionItemQuerySoPromotionItemListRequest soPromotionInputDTO = new PromotionItemQuerySoPromotionItemListRequest();
        soPromotionInputDTO.setOrderCode(orderCode);
        // The invoke result is cast to the response list type; each element becomes one gift VO
        // carrying promotion id, rule id and promotion times.
        List<PromotionItemQuerySoPromotionItemListResponse> invoke = (List<PromotionItemQuerySoPromotionItemListResponse>) SoaSdk.invoke(soPromotionInputDTO);
        for (PromotionItemQuerySoPromotionItemListResponse m: invoke) {
            PromotionGiftCouponVO temp = new PromotionGiftCouponVO();
            temp.setPromotionId(m.getPromotionId());
            temp.setPromotionRuleId(m.getRuleId());
            temp.setPromotionTimes(m.getPromotionTimes());
            result.add(temp);
        }

        return result;
    }

    /**
     * 通过订单号查询销售单的促销商品
     * @param orderCode
     */
    public List<PromotionMpNumVO> getSoPromotionItemsByOrderCode(String orderCode, Long companyId) {
        List<PromotionMpNumVO> result = new ArrayList<>();

        PromotionItemQuerySoPromotionItemListRequest soPromotionInputDTO = new PromotionItemQuerySoPromotionItemListRequest();
        soPromotionInputDTO.setOrderCode(orderCode);
        // This is the same query as getPromotionInfoByOrderCode, so both methods see the same item
        // list for an order.
        List<PromotionItemQuerySoPromotionItemListResponse> invoke = (List<PromotionItemQuerySoPromotionItemListResponse>) SoaSdk.invoke(soPromotionInputDTO);

        for (PromotionItemQuerySoPromotionItemListResponse m: invoke) {
            PromotionMpNumVO promotionMpNumVO = new PromotionMpNumVO();
            promotionMpNumVO.setPromotionId(m.getPromotionId());
            promotionMpNumVO.setMpId(m.getMpId());
            // The front promotion type is passed through unchanged from the item's promotion type.
            promotionMpNumVO.setFrontPromotionType(m.getPromotionType());//PromotionTypeEnum
            // The item quantity is unboxed with intValue, so every item must carry a non-null
            // quantity or the loop throws NullPointerException.
            promotionMpNumVO.setNum(m.getProductItemNum().intValue());

            result.add(promotionMpNumVO);
        }

        return result;
    }

}
