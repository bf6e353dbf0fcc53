/*
 * Declares the ways coupons are sent to users. Callers can send from a CouponVO and a list of
 * users, from a DoSendCouponDTO in one call or one by one, or as birthday coupons. Registered and
 * unregistered recipients go through separate methods that each return a list of MobilePhone.
 */
package com.calvatro.back.coupon.business.write.manage.coupon;

import com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.dto.input.DoSendCouponDTO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SendCouponManage {

    /**
     * sendUsers is a raw List, so the element type is not fixed by this signature; userPartSetMap
     * is keyed by String.
     */
    public void sendCoupon(CouponVO couponVO, Long sendRuleType, List sendUsers, Long userId,
                           Long couponId, String batchNumber, Map<String, UserInfoVO> userPartSetMap);

    /**
     * 发送优惠券
     *
     * @param dto
     */
    void doSendCoupon(DoSendCouponDTO dto);
    /**
     * 发送优惠券优化
     *
     * @param dto
     */
    void  sendCouponForSingle(DoSendCouponDTO dto);

    /**
     * Takes a typed list of SendUserDTO and no batch number, unlike sendCoupon.
     */
    public void sendBirthCoupon(CouponVO couponVO, Long sendRuleType, List<SendUserDTO> sendUsers2);
    /**
     * Unregistered recipients arrive as MobilePhone entries, and the user-info map is keyed by
     * String.
     */
    List<MobilePhone> sendCouponForUnregisteredWithTxNew(CouponVO couponVO, Long sendRuleType,
                                                         Long couponLogId, Long couponId, Date startTime, Date endTime,
                                                         BigDecimal maxAmount, List<MobilePhone> sendUsers, Map<String,
                                                         UserInfoVO> userPartSetMap, String batchNumber);

    /**
     * Registered recipients arrive as Long ids, with the user-info map keyed by Long, yet the
     * result is still a list of MobilePhone.
     */
    List<MobilePhone> sendCouponForRegisteredWithTxNew(CouponVO couponVO, Long sendRuleType, Long couponLogId,
                                        Long couponId, Date startTime, Date endTime, BigDecimal maxAmount,
                                        List<Long> sendUsers, Map<Long, UserInfoVO> userPartSetMap, String batchNumber);


}
