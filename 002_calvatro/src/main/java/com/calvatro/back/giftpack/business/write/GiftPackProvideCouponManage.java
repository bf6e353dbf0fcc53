/*
 * Declares the gift-pack coupon operations: giving a gift pack's coupons to a user's mobile,
 * revoking coupons issued for an order, and listing a disease center's gift packs with their
 * coupon themes and rules. DiseaseAutoProvideCoupon implements it, and the SOA service below
 * delegates issuing and revoking to it.
 */
package com.calvatro.back.giftpack.business.write;

import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackProvideCouponsDto;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackRevokeProvideDto;
import com.calvatro.basics.giftpack.model.vo.DiseaseQueryResultVO;

public interface GiftPackProvideCouponManage {

    /**
     * 赠送优惠券
     * @param giftPackProvideCouponsDto
     * @return
     */
    ApiResponse provideCoupons(GiftPackProvideCouponsDto giftPackProvideCouponsDto);

    /**
     * 撤回赠送优惠券
     * @param giftPackRevokeProvideDto
     * @return
     */
    ApiResponse revokeProvide(GiftPackRevokeProvideDto giftPackRevokeProvideDto);

    /**
     * 疾病中心查询，返回优惠券主题及规则
     * @param diseaseCenterId
     * @return
     */
    DiseaseQueryResultVO diseaseQueryTheme( Long diseaseCenterId);

}
