/*
 * Declares write operations on coupons users already hold: binding coupons, binding received
 * coupons for new customers, replacing a stored phone number and voiding coupons issued for an
 * order code. It also covers gifting and receiving shared coupons, voiding overdue unused coupons
 * and order-share coupons. Four methods take a CommonInputDTO wrapper. The rest take plain VOs or,
 * for the phone update, the old and new numbers with a companyId.
 */
package com.calvatro.basics.coupon.business.write.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.ShareInfoVO;
import com.calvatro.basics.coupon.model.dto.input.MyCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.dto.input.ShareDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponInvalidDTO;
import com.calvatro.basics.coupon.model.vo.CouponInvalidVO;
import com.calvatro.basics.coupon.model.vo.CouponReceiveInputVO;
import com.calvatro.basics.coupon.model.vo.CouponShareInputVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;

/**
 * 已领取优惠券 写接口
 */
public interface MyCouponWriteManage {

    /**
     * 绑定优惠券
     * @param inputDTO
     */
    void bindCouponWithTx(CommonInputDTO<MyCouponInputDTO> inputDTO);

    /**
     * 新老客户绑定优惠券
     * @param InputDTO
     */
    void bindReceivedCouponForNewCustomerWithTx(CommonInputDTO<SendUserDTO> InputDTO);

    /**
     * 根据标志(老手机号或者新手机号) 更新优惠券表中的手机号。
      */
    void updateTellPhoneWithTx(String orignTellPhone,String newTellPhone,Long companyId);

    /**
     * 通过订单号，作废掉已发放优惠券
     * @param inputDTO
     */
    void invalidCouponWithOrderCodeWithTx(CommonInputDTO<String> inputDTO);

    /**
     * 分享转赠优惠券
     */
     ShareInfoVO shareCouponPluginWithTx(CouponShareInputVO couponShareInputVO);

    /**
     * Pairs with shareCouponPluginWithTx: sharing returns a ShareInfoVO, and receiving takes a
     * CouponReceiveInputVO and returns a CouponVO. Unlike
     * CouponWriteManage.receiveSharedCouponWithTx, it takes no CouponVO argument.
     */
    CouponVO receiveSharedCouponPluginWithTx(CouponReceiveInputVO couponReceiveInputVO);

    /**
     * 作废过期未被使用优惠券
     */
    CouponInvalidDTO invalidOverdueCouponWithTx(CouponInvalidVO couponInvalidOutputVO);

    /**
     * 订单分享得优惠券
     */
    ShareInfoVO ordersShareCouponWithTx (CommonInputDTO<ShareDTO> inputDTO);


}
