/*
 * Handles coupon receipt for the registered activity write interface. The request data is copied
 * into a send-coupons DTO, and the manager issues coupons to the user named in that DTO. A second
 * manager call then reads back coupon code information for the same DTO, and that result is
 * deep-copied into the response type. The read runs only after the send call has returned.
 */
package com.calvatro.back.coupon.service.write;

import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.vo.CouponUserVO;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.soa.SoaUtil;
import com.calvatro.soa.annotation.SoaServiceRegister;

import java.util.List;

import ody.soa.promotion.CouponActivityWrite;
import ody.soa.promotion.request.CouponActivityReceiveCouponRequest;
import ody.soa.promotion.response.CouponActivityReceiveCouponResponse;
import ody.soa.util.DeepCopier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@SoaServiceRegister(interfaceClass = CouponActivityWrite.class)
public class CouponActivityWriteImpl implements CouponActivityWrite{

    @Autowired
    private CouponWriteManage couponWriteManage;

    @Override
    public OutputDTO<List<CouponActivityReceiveCouponResponse>> receiveCoupon(InputDTO<CouponActivityReceiveCouponRequest> inputDTO) {
        SendCouponsToAUserDTO sendCouponsToAUserDTO = inputDTO.getData().copyTo(new SendCouponsToAUserDTO());
        // A null copy result produces an error result rather than an exception.
        if (sendCouponsToAUserDTO == null)
            return SoaUtil.resultError("请求参数不能为空");
        // The user id comes from the copied DTO itself, so coupons go to the user named in the
        // request.
        couponWriteManage.sendCouponsToUser1WithTx(sendCouponsToAUserDTO, sendCouponsToAUserDTO.getUserId(), true, true);
        List<CouponUserVO> result= couponWriteManage.getUserCouponCodeInfo1(sendCouponsToAUserDTO);
        // DeepCopier maps each CouponUserVO in the list to a response element of the declared
        // type.
        return SoaUtil.resultSucess(DeepCopier.copy(result, CouponActivityReceiveCouponResponse.class));
    }
}
